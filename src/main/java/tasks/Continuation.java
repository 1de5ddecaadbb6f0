/*
 * A checked exception thrown by apply fails the derived task.
 */
package tasks;

/** A step that turns a value (or a failure) into a result; a returned Task is adopted. */
public interface Continuation<A, R> extends Callback {
	R apply(A value) throws Exception;
}
