/*
 * Task.whenComplete and thenRun call run and then pass the outcome on unchanged.
 */
package tasks;

/** A step that takes and gives nothing. */
public interface Action extends Callback {
	void run();
}
