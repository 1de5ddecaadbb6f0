// Stand-in for ExoPlayer's DefaultTrackSelector: the player fills currentMappedTrackInfo with the tracks it found
// (renderer 0 video, 1 audio, 2 text); renderers can be disabled (the captions toggle uses 2).
package com.google.android.exoplayer2.trackselection;

import android.content.Context;
import android.util.SparseBooleanArray;

public class DefaultTrackSelector {
    /** Mapped track info: rendererTrackGroups[renderer] are that renderer's track groups. */
    public static final class MappedTrackInfo {
        public final i2.TrackGroupArray[] rendererTrackGroups;

        public MappedTrackInfo(i2.TrackGroupArray[] rendererTrackGroups) {
            this.rendererTrackGroups = rendererTrackGroups;
        }
    }

    /** Null until the player knows the tracks. */
    public MappedTrackInfo currentMappedTrackInfo;
    private final SparseBooleanArray disabled = new SparseBooleanArray();

    /**
     * Both arguments are ignored, while ExoPlayer's selector uses the factory to build its
     * adaptive selections.
     */
    public DefaultTrackSelector(Context context, AdaptiveTrackSelection.Factory factory) {
    }

    public void setRendererDisabled(int rendererIndex, boolean disabled) {
        this.disabled.put(rendererIndex, disabled);
    }

    public boolean getRendererDisabled(int rendererIndex) {
        return disabled.get(rendererIndex);
    }
}
