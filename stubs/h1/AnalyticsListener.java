// Stand-in for ExoPlayer's analytics listener: the one event hook MultiTask kind 1 calls.
package h1;

public interface AnalyticsListener {
    void m();

    /** When an event happened (a type only here). */
    final class EventTime {
    }
}
