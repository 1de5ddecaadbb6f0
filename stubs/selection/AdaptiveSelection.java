// Stand-in for ExoPlayer's AdaptiveTrackSelection: only its factory type is used.
package selection;

public final class AdaptiveSelection {
    private AdaptiveSelection() {
    }

    public static final class Factory {
        public Factory() {
        }
    }
}
