/*
 * Task.onSuccess and the TaskHandler and Tasks sinks call accept.
 */
package tasks;

/** A step that consumes a value. */
public interface Operation<T> extends Callback {
	void accept(T value);
}
