// Stand-in for ExoPlayer's ProgressiveMediaExtractor holder: only its nested factory type is used.
package i2;

public final class ProgressiveMediaExtractor {
    /** Progressive media extractor factory (a type only here). */
    public interface Factory {
    }
}
