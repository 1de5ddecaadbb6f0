// Stand-in for ExoPlayer's binary-search seeker: only its time converter interface.
package n1;

public final class BinarySearchSeeker {
    /** Turns a time in microseconds into the seeker's search value. */
    public interface SeekTimestampConverter {
        long d(long timeUs);
    }
}
