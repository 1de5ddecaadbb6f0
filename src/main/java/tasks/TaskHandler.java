/*
 * Joins Tasks through listeners rather than steps. run starts a Processor on the IO executor.
 * awaitAll gathers several outcomes into a shared OperationOptions under the deps list's lock.
 * replace forwards one outcome to two sinks.
 */
package tasks;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Objects;

import shared.Dispatcher;

public final class TaskHandler {
	/** Runs p on the IO executor. */
	public static <T> Task<T> run(Processor<T> p) {
		Task<T> t = new Task<>();
		Dispatcher.IO.execute(() -> t.settle(p));
		return t;
	}

	/**
	 * Adds tasks to deps and waits for the first n: when all succeed, result gets their values in
	 * array order; the first failure goes to error, once.
	 */
	public static void awaitAll(ArrayList deps, int n, Task[] tasks, Operation result, Operation error) {
		OperationOptions state = new OperationOptions();
		// Only the first n tasks are listened to, though all of them are added to deps; with n 0,
		// result never fires.
		Object[] values = new Object[n];
		Collections.addAll(deps, tasks);
		for (int i = 0; i < n; i++) {
			Task task = tasks[i];
			int index = i;
			task.listen(() -> {
				if (task.error != null) {
					reportError(error, state, deps, task.error);
					return;
				}
				boolean all;
				synchronized (deps) {
					values[index] = task.value;
					// With n 2, the first success gives count 1 and the second gives count 2, so
					// result fires once; once a failure has set done, all stays false.
					all = ++state.count == n && !state.done;
					state.done |= all;
				}
				if (all) {
					// Runs outside the lock on the thread that completed the last task; the list
					// is a fixed-size view of values.
					result.accept(Arrays.asList(values));
				}
			});
		}
	}

	/** Hands e to error unless the join in state is already done. */
	public static void reportError(Operation error, OperationOptions state, ArrayList deps, Exception e) {
		// Locks deps just as awaitAll does, so a failure and the last success can't both report.
		synchronized (deps) {
			if (state.done) {
				return;
			}
			state.done = true;
		}
		error.accept(e);
	}

	/** Pipes source's outcome into the two sinks. */
	public static void replace(Task source, Operation result, Operation error) {
		source.listen(() -> {
			if (source.error == null) {
				result.accept(source.value);
			} else {
				error.accept(source.error);
			}
		});
	}

	public static void check(Object value) {
		Objects.requireNonNull(value);
	}
}
