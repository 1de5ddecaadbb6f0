// Stand-in for ExoPlayer's codec utilities: the profile pattern, query failure and codec scoring.
package y1;

import java.util.regex.Pattern;

public final class p_2 {
    /** A codec profile string such as "L120" or "5": optional letter, then the number. */
    public static final Pattern a = Pattern.compile("^\\D?(\\d+)$");

    /** Querying a codec failed. */
    public static final class c_2 extends Exception {
        public c_2(String message) {
            super(message);
        }
    }

    /** Scores a codec; negative for unusable. */
    public interface g_2 {
        int f(Object codec);
    }
}
