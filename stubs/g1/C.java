// Stand-in for ExoPlayer's C constants: the time conversion the player code uses.
package g1;

public final class C {
    /** Unknown or unset time. */
    public static final long TIME_UNSET = -9223372036854775807L;

    /** Milliseconds to microseconds; TIME_UNSET stays unset. */
    public static long a(long timeMs) {
        // ExoPlayer's msToUs also passes TIME_END_OF_SOURCE through, while this multiplies it.
        return timeMs == TIME_UNSET ? TIME_UNSET : timeMs * 1000;
    }
}
