// Stand-in for ExoPlayer's analytics listener: the one event hook MultiTask kind 1 calls.
package h1;

public interface w_2 {
    void m();

    /** When an event happened: the realtime clock and the window it concerns. */
    final class a_2 {
        public final long a; // realtime, ms
        public final int b; // window index

        public a_2(long realtimeMs, int windowIndex) {
            a = realtimeMs;
            b = windowIndex;
        }
    }
}
