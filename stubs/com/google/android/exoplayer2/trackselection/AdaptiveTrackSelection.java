// Stand-in for ExoPlayer's AdaptiveTrackSelection: only its factory type is used.
package com.google.android.exoplayer2.trackselection;

public final class AdaptiveTrackSelection {
    /**
     * Empty, unlike ExoPlayer's factory, which creates the adaptive track selections.
     */
    public static final class Factory {
    }
}
