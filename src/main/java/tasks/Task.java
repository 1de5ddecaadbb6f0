/*
 * complete records the single outcome under the lock and then runs the queued listeners; listen
 * queues a listener or runs it at once. next links a derived task: its listener either copies this
 * outcome straight through or hands the step to an executor. There settle runs the step and adopt
 * unwraps a returned Task.
 */
package tasks;

import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executor;

import shared.Dispatcher;

/**
 * A value or failure that arrives later. Steps run once, posted to the main looper unless named
 * otherwise (chain: the IO executor; after onExecutor(e): e). A Task returned by a
 * step is adopted, a throw fails the derived task, and a failure skips success steps.
 */
public final class Task<T> {
	/**
	 * Posts even when already on the main thread, so a step always runs on a later looper turn.
	 */
	static final Executor MAIN = r -> new Handler(Looper.getMainLooper()).post(r);

	private interface Step {
		Object run(Object value, Exception error) throws Exception;
	}

	/** Where this task's steps run unless a method names another executor. */
	private final Executor executor;
	private boolean done;
	Object value;
	Exception error;
	/**
	 * Set to null on completion, so any add must check done under the same lock.
	 */
	private List<Runnable> waiting = new ArrayList<>();

	Task() {
		this(MAIN);
	}

	private Task(Executor executor) {
		this.executor = executor;
	}

	/** Completes once; later calls are ignored. */
	void complete(Object value, Exception error) {
		List<Runnable> listeners;
		synchronized (this) {
			// A second completion, such as a call to Tasks.create's other sink, is dropped.
			if (done) {
				return;
			}
			done = true;
			this.value = value;
			this.error = error;
			listeners = waiting;
			waiting = null;
		}
		// Listeners run outside the lock on the completing thread, so a listener that calls listen
		// here runs at once.
		for (Runnable r : listeners) {
			r.run();
		}
	}

	/** Completes with the outcome of result when it is a Task, else with result itself. */
	void adopt(Object result) {
		if (result instanceof Task) {
			Task<?> t = (Task<?>) result;
			// The outer task completes on whichever thread completes t.
			t.listen(() -> complete(t.value, t.error));
		} else {
			complete(result, null);
		}
	}

	/** Completes with what body returns (a returned Task is adopted), or with what it throws. */
	void settle(Processor<?> body) {
		try {
			adopt(body.process());
		} catch (Exception e) {
			complete(null, e);
		}
	}

	/** Runs r (on the completing thread) once this task is done. */
	void listen(Runnable r) {
		synchronized (this) {
			if (!done) {
				waiting.add(r);
				return;
			}
		}
		r.run();
	}

	synchronized boolean failed() {
		// A pending task is not failed, so ExpiringCache keeps reusing a load that is still in
		// flight.
		return done && error != null;
	}

	private <R> Task<R> next(Executor on, boolean onValue, boolean onError, Step step) {
		// The derived task always uses MAIN, so the executor chosen by onExecutor reaches only
		// steps attached directly to that task.
		Task<R> next = new Task<>();
		listen(() -> {
			// For example, recover on a success and map on a failure both copy the outcome and
			// skip the step.
			if (error == null ? !onValue : !onError) {
				next.complete(value, error);
				return;
			}
			on.execute(() -> next.settle(() -> step.run(value, error)));
		});
		return next;
	}

	/** After success: f(value). */
	public <R> Task<R> map(Continuation f) {
		return next(executor, true, false, (v, e) -> f.apply(v));
	}

	/** After success: f(value) on the IO executor (network and disk work). */
	public <R> Task<R> chain(Continuation f) {
		return next(Dispatcher.IO, true, false, (v, e) -> f.apply(v));
	}

	/** After success: consumer.accept(value); the derived task holds null. */
	public <R> Task<R> onSuccess(Operation consumer) {
		return next(executor, true, false, (v, e) -> {
			consumer.accept(v);
			return null;
		});
	}

	/** After failure: f(exception) becomes the value. */
	public <R> Task<R> recover(Continuation f) {
		return next(executor, false, true, (v, e) -> f.apply(e));
	}

	/** success(value) or failure(exception), whichever fits the outcome. */
	public <R> Task<R> then(Continuation success, Continuation failure) {
		return next(executor, true, true, (v, e) -> e == null ? success.apply(v) : failure.apply(e));
	}

	/** After either outcome: a.run(); the outcome passes on. */
	public Task<T> whenComplete(Action a) {
		return next(executor, true, true, (v, e) -> {
			a.run();
			// this is already done, so adopt copies its value or failure; if a throws, the derived
			// task fails with that throw instead.
			return this;
		});
	}

	/** After success only: a.run(); the value passes on. */
	public Task<T> thenRun(Action a) {
		return next(executor, true, false, (v, e) -> {
			a.run();
			return this;
		});
	}

	/** The same outcome, with the steps derived from the returned task run on e. */
	public Task<T> onExecutor(Executor e) {
		Task<T> t = new Task<>(e);
		// The copy happens on the thread that completes this task.
		listen(() -> t.complete(value, error));
		return t;
	}
}
