/*
 * Pins down the task-library rules that the app's jobs depend on: how map, chain, onSuccess,
 * recover, whenComplete and then pass values and failures along, which thread runs each step, when
 * ExpiringCache reuses a load, and how TaskHandler.awaitAll gathers several tasks. AppTest.await
 * returns a finished task's value, or the exception of a failed one, so failures are checked with
 * assertSame against the single BOOM instance.
 */
package tasks;

import static com.welvinia.channelapp.AppTest.await;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import java.io.IOException;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** The task library rules the jobs rest on (notes/tasks.md §2). */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class TasksTest {
    private static final IOException BOOM = new IOException("boom");

    @Test
    public void stepsAdoptTasksAndFailuresSkipToRecovery() {
        // The step returns a task, and map adopts it: the chain yields 2, not the inner task.
        assertEquals(2, await(Tasks.forResult(1).map(v -> Tasks.forResult((Integer) v + 1))));
        List<String> ran = new ArrayList<>();
        Task<Object> failed = Tasks.forResult(1).map(v -> { throw BOOM; });
        // On a failed task, map and onSuccess are skipped and the failure passes through
        // unchanged; the final list shows that neither "map" nor "onSuccess" ran.
        assertSame(BOOM, await(failed.map(v -> ran.add("map")).onSuccess(v -> ran.add("onSuccess"))));
        // recover receives the original exception, even after the map in between was skipped.
        assertEquals("r", await(failed.map(v -> "skipped").recover(e -> e == BOOM ? "r" : "?")));
        assertEquals(5, await(Tasks.forResult(5).recover(e -> 0)));
        assertNull(await(Tasks.forResult(5).onSuccess(v -> ran.add("consumer " + v))));
        // whenComplete runs on both outcomes and keeps the outcome it was given.
        assertSame(BOOM, await(failed.whenComplete(() -> ran.add("after failure"))));
        assertEquals(7, await(Tasks.forResult(7).whenComplete(() -> ran.add("after success"))));
        assertEquals("e", await(failed.then(v -> "v", e -> "e")));
        assertEquals(Arrays.asList("consumer 5", "after failure", "after success"), ran);
    }

    @Test
    public void chainRunsOffMainAndContinuationsOnMain() {
        // Each step writes its thread here; the array is read only after the awaits below have
        // seen the steps finish.
        Thread[] on = new Thread[3];
        Task<Object> t = Tasks.forResult(1).chain(v -> { on[0] = Thread.currentThread(); return v; })
                .map(v -> { on[1] = Thread.currentThread(); return v; });
        Task<Object> r = TaskHandler.run(() -> { on[2] = Thread.currentThread(); return 3; });
        assertEquals(1, await(t));
        assertEquals(3, await(r));
        Thread main = Looper.getMainLooper().getThread();
        // chain and TaskHandler.run work off the main thread, while the map continuation runs on
        // the main looper's thread.
        assertNotSame(main, on[0]);
        assertSame(main, on[1]);
        assertNotSame(main, on[2]);
    }

    @Test
    public void expiringCacheReusesYoungEntriesOnly() {
        int[] loads = {0};
        // Entries live for 60000 ms. The loader counts its calls, throws for "bad" and returns a
        // failing task for null.
        ExpiringCache<Object, String> cache = new ExpiringCache<>(60000L, k -> {
            loads[0]++;
            if ("bad".equals(k)) {
                throw BOOM;
            }
            return k == null ? Tasks.create((ok, err) -> err.accept(BOOM)) : Tasks.forResult(loads[0]);
        });
        Task<Object> first = cache.get("k");
        assertSame(first, cache.get("k"));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(59));
        assertSame(first, cache.get("k"));
        // After two more seconds the entry is 61 s old, past 60, so get reloads: loads becomes 2
        // and the new task holds 2.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals(2, await(cache.get("k")));
        assertSame(BOOM, await(cache.get("bad")));
        assertSame(BOOM, await(cache.get(null)));
        // Failures are not kept. Counting "k" (1), its reload (2), "bad" (3), null (4) and these
        // two repeats (5, 6) gives 6, whether the loader threw or its task failed.
        cache.get("bad");
        cache.get(null);
        assertEquals(6, loads[0]);
    }

    @Test
    public void awaitAllGivesValuesInOrderOrFirstFailureOnce() {
        // Holds each task's success and failure callbacks so the test can settle them by hand, in
        // any order.
        Operation[] sinks = new Operation[4];
        Task<Object> a = Tasks.create((ok, err) -> { sinks[0] = ok; sinks[1] = err; });
        Task<Object> b = Tasks.create((ok, err) -> { sinks[2] = ok; sinks[3] = err; });
        List<Object> got = new ArrayList<>();
        ArrayList deps = new ArrayList();
        TaskHandler.awaitAll(deps, 2, new Task[] {a, b}, got::add, got::add);
        assertEquals(Arrays.asList(a, b), deps);
        sinks[2].accept("B");
        // b finishing first reports nothing while a is still pending.
        assertTrue(got.isEmpty());
        sinks[0].accept("A");
        sinks[1].accept(BOOM);
        // Values come in task order, not arrival order, and a's failure after its success adds
        // nothing.
        assertEquals(Arrays.asList(Arrays.asList("A", "B")), got);

        got.clear();
        Task<Object> c = Tasks.create((ok, err) -> { sinks[0] = err; });
        Task<Object> d = Tasks.create((ok, err) -> { sinks[1] = err; });
        TaskHandler.awaitAll(new ArrayList(), 2, new Task[] {c, d}, got::add, got::add);
        sinks[1].accept(BOOM);
        sinks[0].accept(new IOException("second"));
        // Only the first failure is reported: d's BOOM is kept, c's later failure is dropped, and
        // the values callback is never called.
        assertEquals(Arrays.asList(BOOM), got);
    }
}
