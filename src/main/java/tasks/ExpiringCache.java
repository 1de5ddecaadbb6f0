/*
 * Caches one Task per key; a still-pending task does not count as failed, so concurrent callers
 * share one load.
 */
package tasks;

import android.os.SystemClock;

import java.util.HashMap;
import java.util.Map;

/** Tasks by key, reused for ttlMs unless they failed; loader.apply(key) makes a new one. */
public final class ExpiringCache<V, K> {
	private static final class Entry {
		final Task task;
		final long time;

		Entry(Task task, long time) {
			this.task = task;
			this.time = time;
		}
	}

	public final Map<K, Entry> entries = new HashMap<>();
	private final long ttlMs;
	private final Continuation loader;

	public ExpiringCache(long ttlMs, Continuation loader) {
		this.ttlMs = ttlMs;
		this.loader = loader;
	}

	public Task<V> get(K key) {
		synchronized (entries) {
			long now = SystemClock.elapsedRealtime();
			Entry entry = entries.get(key);
			// With ttlMs 60000, an entry made at 1000 is reused until now reaches 61000.
			if (entry == null || now - entry.time >= ttlMs || entry.task.failed()) {
				Task<V> task = new Task<>();
				// settle calls the loader at once on this thread while the map is locked, so a
				// slow loader blocks every other get.
				task.settle(() -> loader.apply(key));
				entry = new Entry(task, now);
				entries.put(key, entry);
			}
			return entry.task;
		}
	}
}
