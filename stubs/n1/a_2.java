// Stand-in for ExoPlayer's binary-search seeker: only its time converter interface.
package n1;

public final class a_2 {
    /** Turns a time in microseconds into the seeker's search value. */
    public interface d_2 {
        long d(long timeUs);
    }
}
