// Stand-in for ExoPlayer's analytics listener: the one event hook MultiTask kind 1 calls.
package h1;

public interface w_2 {
    void m();

    /** When an event happened (a type only here). */
    final class a_2 {
    }
}
