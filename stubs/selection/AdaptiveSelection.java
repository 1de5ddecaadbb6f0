// Stand-in for ExoPlayer's AdaptiveTrackSelection: only its factory type is used.
package selection;

public final class AdaptiveSelection {
    public static final class Factory {
    }
}
