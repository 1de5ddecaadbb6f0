// Stand-in for ExoPlayer's ListenerSet: events are delivered in order; when the queue drains, each
// listener that heard events gets IterationFinishedEvent.c(listener, its flags).
package a3;

import android.util.SparseBooleanArray;

import java.util.ArrayDeque;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

public final class ListenerSet<T> {
    public interface IterationFinishedEvent {
        void c(Object listener, FlagSet flags);
    }

    private final List<T> listeners = new CopyOnWriteArrayList<>();
    private final ArrayDeque<Runnable> queue = new ArrayDeque<>();
    private final Map<T, SparseBooleanArray> heard = new LinkedHashMap<>();
    private final IterationFinishedEvent roundFinished;
    private boolean flushing;

    public ListenerSet(IterationFinishedEvent roundFinished) {
        this.roundFinished = roundFinished;
    }

    public void add(T listener) {
        listeners.add(listener);
    }

    public void clear() {
        listeners.clear();
        queue.clear();
        heard.clear();
    }

    /** Queues an event for every current listener; flag -1 marks an event outside the flag set. */
    public void queue(int flag, java.util.function.Consumer<T> event) {
        for (T listener : listeners) {
            queue.add(() -> {
                if (!listeners.contains(listener)) {
                    return;
                }
                SparseBooleanArray flags = heard.computeIfAbsent(listener, k -> new SparseBooleanArray());
                if (flag >= 0) {
                    flags.put(flag, true);
                }
                event.accept(listener);
            });
        }
    }

    /** Delivers the queued events, unless a delivery is already running (it picks them up). */
    public void flush() {
        if (flushing) {
            return;
        }
        flushing = true;
        try {
            while (!queue.isEmpty()) {
                queue.poll().run();
                // Each round ends right here, inside flush, once the queue runs dry; ExoPlayer's
                // ListenerSet instead posts the iteration-finished callbacks as a message to its
                // handler's looper.
                if (queue.isEmpty()) {
                    Map<T, SparseBooleanArray> round = new LinkedHashMap<>(heard);
                    heard.clear();
                    for (Map.Entry<T, SparseBooleanArray> entry : round.entrySet()) {
                        roundFinished.c(entry.getKey(), new FlagSet(entry.getValue()));
                    }
                }
            }
        } finally {
            flushing = false;
        }
    }
}
