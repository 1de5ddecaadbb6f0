// Stand-in for the default bodies of ExoPlayer's Player.EventListener; the listener comes first.
package g1;

import java.util.List;

public final class PlayerEventListenerDefaults {
    public static void onAvailableCommandsChanged(Player.EventListener l, Player.Commands commands) {
    }

    public static void onEvents(Player.EventListener l, Player player, Player.Events events) {
    }

    /** isLoading changed: reaches the older onLoadingChanged(boolean). */
    public static void onIsLoadingChanged(Player.EventListener l, boolean isLoading) {
        l.onLoadingChanged(isLoading);
    }

    public static void onShuffleModeEnabledChanged(Player.EventListener l, boolean shuffleModeEnabled) {
    }

    public static void onLoadingChanged(Player.EventListener l, boolean isLoading) {
    }

    public static void onMediaItemTransition(Player.EventListener l, MediaItem mediaItem, int reason) {
    }

    public static void onMediaMetadataChanged(Player.EventListener l, MediaMetadata mediaMetadata) {
    }

    public static void onPlayWhenReadyChanged(Player.EventListener l, boolean playWhenReady, int reason) {
    }

    public static void onPlaybackParametersChanged(Player.EventListener l, PlaybackParameters parameters) {
    }

    public static void onPlaybackSuppressionReasonChanged(Player.EventListener l, int suppressionReason) {
    }

    public static void onPlaybackStateChanged(Player.EventListener l, int state) {
    }

    public static void onPlayerError(Player.EventListener l, ExoPlaybackException error) {
    }

    /** Position discontinuity: reaches the older onPositionDiscontinuity(reason). */
    public static void onPositionDiscontinuity(Player.EventListener l, Player.PositionInfo oldPosition, Player.PositionInfo newPosition, int reason) {
        l.onPositionDiscontinuity(reason);
    }

    public static void onRepeatModeChanged(Player.EventListener l, int repeatMode) {
    }

    public static void onIsPlayingChanged(Player.EventListener l, boolean isPlaying) {
    }

    public static void onStaticMetadataChanged(Player.EventListener l, List metadata) {
    }

    /** Timeline changed: reaches the older onTimelineChanged(timeline, manifest, reason). */
    public static void onTimelineChanged(Player.EventListener l, Timeline timeline, int reason) {
        // Always passes a null manifest. ExoPlayer passes the only window's manifest when the
        // timeline has exactly one window.
        l.onTimelineChanged(timeline, null, reason);
    }

    public static void onTimelineChanged(Player.EventListener l, Timeline timeline, Object manifest, int reason) {
    }

    public static void onTracksChanged(Player.EventListener l, i2.TrackGroupArray trackGroups, x2.TrackSelectionArray trackSelections) {
    }
}
