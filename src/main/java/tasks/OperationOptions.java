/*
 * done lets only the first finish report; count tallies the successes so far.
 */
package tasks;

/** Join state shared by the steps awaited together in TaskHandler.awaitAll. */
public final class OperationOptions {
	public boolean done;
	public int count;
}
