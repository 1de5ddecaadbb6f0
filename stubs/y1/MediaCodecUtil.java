// Stand-in for ExoPlayer's codec utilities: the profile pattern, query failure and codec scoring.
package y1;

import java.util.regex.Pattern;

public final class MediaCodecUtil {
    /** A codec profile string such as "L120" or "5": optional letter, then the number. */
    public static final Pattern a = Pattern.compile("^\\D?(\\d+)$");

    /** Querying a codec failed. */
    public static final class DecoderQueryException extends Exception {
        public DecoderQueryException(String message) {
            super(message);
        }
    }

    /** Scores a codec; negative for unusable. */
    public interface ScoreProvider {
        int f(Object codec);
    }
}
