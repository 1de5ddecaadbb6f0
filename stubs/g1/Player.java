// Stand-in for ExoPlayer's Player interface: a plain version for this project's build and tests.
package g1;

import java.util.List;

public interface Player {
    /** Content position, ms. */
    long getContentPosition();

    /** Current timeline. */
    Timeline getCurrentTimeline();

    /** Current period index. */
    int getCurrentPeriodIndex();

    /** Playback state: 1 idle, 2 buffering, 3 ready, 4 ended. */
    int getPlaybackState();

    /** Prepares the media that was set. */
    void prepare();

    boolean getPlayWhenReady();

    void setPlayWhenReady(boolean playWhenReady);

    void seekTo(int windowIndex, long positionMs);

    int getCurrentWindowIndex();

    long getCurrentPosition();

    /** Media length, ms, or C.TIME_UNSET while unknown or live. */
    long getDuration();

    void addListener(EventListener listener);

    /** Player listener: each event does nothing unless overridden; PlayerEventListenerDefaults holds
     * the bodies the app's listeners hand on to. */
    interface EventListener {
        default void onPlayerError(ExoPlaybackException error) {
        }

        default void onEvents(Player player, Events events) {
        }

        default void onRepeatModeChanged(int repeatMode) {
        }

        default void onPositionDiscontinuity(int reason) {
        }

        default void onAvailableCommandsChanged(Commands commands) {
        }

        default void onTracksChanged(i2.TrackGroupArray trackGroups, x2.TrackSelectionArray trackSelections) {
        }

        default void onTimelineChanged(Timeline timeline, Object manifest, int reason) {
        }

        default void onLoadingChanged(boolean isLoading) {
        }

        default void onSeekProcessed() {
        }

        default void onMediaItemTransition(MediaItem mediaItem, int reason) {
        }

        default void onPlaybackParametersChanged(PlaybackParameters playbackParameters) {
        }

        default void onIsPlayingChanged(boolean isPlaying) {
        }

        default void onTimelineChanged(Timeline timeline, int reason) {
        }

        default void onPlaybackSuppressionReasonChanged(int suppressionReason) {
        }

        default void onShuffleModeEnabledChanged(boolean shuffleModeEnabled) {
        }

        default void onPlayWhenReadyChanged(boolean playWhenReady, int reason) {
        }

        default void onPlaybackStateChanged(int state) {
        }

        default void onStaticMetadataChanged(List metadata) {
        }

        default void onPositionDiscontinuity(PositionInfo oldPosition, PositionInfo newPosition, int reason) {
        }

        default void onIsLoadingChanged(boolean isLoading) {
        }

        default void onMediaMetadataChanged(MediaMetadata mediaMetadata) {
        }

        default void onPlayerStateChanged(boolean playWhenReady, int state) {
        }
    }

    /** The events of one round (a flag per event kind). */
    final class Events {
        /**
         * The flags are dropped, so unlike ExoPlayer's Events nothing can ask which events
         * happened in the round.
         */
        public Events(a3.FlagSet flags) {
        }
    }

    /** Available commands (a type only here). */
    final class Commands {
    }

    /** A playback position (a type only here). */
    final class PositionInfo {
    }

    /** Text and metadata output listener (a type only here). */
    interface Listener {
    }
}
