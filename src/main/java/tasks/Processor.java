/*
 * Task.settle calls process; what it returns or throws completes the task.
 */
package tasks;

/** A step that produces a value from nothing (typically on the IO executor). */
public interface Processor<T> extends Callback {
	T process() throws Exception;
}
