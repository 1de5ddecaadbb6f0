/*
 * Builds tasks that are completed from outside any step: one already done, one completed by a
 * body's sinks, or two tasks joined into a caller's sink.
 */
package tasks;

import java.util.ArrayList;

public final class Tasks {
	/** The body of a task completed from outside: call result.accept(value) or error.accept(exception). */
	public interface Observer {
		void onChanged(Operation result, Operation error);
	}

	public static <T> Task<T> forResult(T value) {
		Task<T> t = new Task<>();
		t.complete(value, null);
		return t;
	}

	/** Calls body at once with two sinks; the first call to either completes the task. */
	public static <T> Task<T> create(Observer body) {
		Task<T> t = new Task<>();
		// body runs synchronously on the caller's thread; a runtime exception from it propagates
		// out of create.
		body.onChanged(v -> t.complete(v, null), e -> t.complete(null, (Exception) e));
		return t;
	}

	/** Completes sink with [first value, second value], or with the first failure; returns sink. */
	public static Task combine(Task first, Task second, Task sink) {
		// The fresh list serves only as awaitAll's lock; on success the sink gets a two-element
		// List.
		TaskHandler.awaitAll(new ArrayList(), 2, new Task[] {first, second}, v -> sink.complete(v, null), e -> sink.complete(null, (Exception) e));
		return sink;
	}
}
