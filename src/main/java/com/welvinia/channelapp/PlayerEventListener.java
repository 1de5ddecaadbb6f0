/*
 * Receives ExoPlayer events for VideoPlayerActivity and drives the activity from them. Most
 * callbacks do nothing or forward to PlayerEventListenerDefaults, and errors go to
 * showPlaybackError. The real work is in onPlayerStateChanged. It keeps the screen on while play
 * is requested and finishes first-time setup when the player becomes ready: resume seek, progress
 * dismissal, schedule sync, captions toggle and cast enabling. On end it either starts nextSource
 * when ads are showing, releases the player and reports playback, or resyncs the schedule. It
 * reads and writes the activity's ready, adsSuppressed, player and trackSelector fields directly.
 */
package com.welvinia.channelapp;

import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import g1.MultiCallback;
import g1.Timeline;
import g1.ExoPlaybackException;
import g1.PlaybackParameters;
import g1.Player;
import g1.PlayerEventListenerDefaults;

import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector;

import i2.TrackGroup;
import i2.TrackGroupArray;

import java.util.List;
import java.util.regex.Pattern;

import video.gideo.charliemoore.R;

public class PlayerEventListener implements Player.EventListener {
    public final VideoPlayerActivity activity;

    public PlayerEventListener(VideoPlayerActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onPlayerError(ExoPlaybackException error) {
        Log.e("MESSAGE", "Playback exception: " + error.toString());
        // Logs first and then leaves all handling of the error to the activity.
        this.activity.showPlaybackError(error);
    }

    @Override
    public void onEvents(Player player, Player.Events events) {
        // Forwarding overrides pass this listener as the receiver to the shared default
        // implementation.
        PlayerEventListenerDefaults.onEvents(this, player, events);
    }

    @Override
    public void onRepeatModeChanged(int repeatMode) {
    }

    @Override
    public void onPositionDiscontinuity(int reason) {
    }

    @Override
    public void onAvailableCommandsChanged(Player.Commands commands) {
        PlayerEventListenerDefaults.onAvailableCommandsChanged(this, commands);
    }

    /**
     * Track changes are not handled here. Caption availability is checked instead when the player
     * first becomes ready.
     */
    @Override
    public void onTracksChanged(TrackGroupArray trackGroups, x2.TrackSelectionArray trackSelections) {
    }

    @Override
    public void onTimelineChanged(Timeline timeline, Object manifest, int reason) {
    }

    @Override
    public void onLoadingChanged(boolean isLoading) {
    }

    @Override
    public void onSeekProcessed() {
    }

    @Override
    public void onMediaItemTransition(g1.MediaItem mediaItem, int reason) {
        PlayerEventListenerDefaults.onMediaItemTransition(this, mediaItem, reason);
    }

    @Override
    public void onPlaybackParametersChanged(PlaybackParameters playbackParameters) {
    }

    @Override
    public void onIsPlayingChanged(boolean isPlaying) {
    }

    @Override
    public void onTimelineChanged(Timeline timeline, int reason) {
        PlayerEventListenerDefaults.onTimelineChanged(this, timeline, reason);
    }

    @Override
    public void onPlaybackSuppressionReasonChanged(int suppressionReason) {
        PlayerEventListenerDefaults.onPlaybackSuppressionReasonChanged(this, suppressionReason);
    }

    @Override
    public void onShuffleModeEnabledChanged(boolean shuffleModeEnabled) {
        PlayerEventListenerDefaults.onShuffleModeEnabledChanged(this, shuffleModeEnabled);
    }

    @Override
    public void onPlayWhenReadyChanged(boolean playWhenReady, int reason) {
        PlayerEventListenerDefaults.onPlayWhenReadyChanged(this, playWhenReady, reason);
    }

    @Override
    public void onPlaybackStateChanged(int state) {
        PlayerEventListenerDefaults.onPlaybackStateChanged(this, state);
    }

    @Override
    public void onStaticMetadataChanged(List metadata) {
        PlayerEventListenerDefaults.onStaticMetadataChanged(this, metadata);
    }

    @Override
    public void onPositionDiscontinuity(Player.PositionInfo oldPosition, Player.PositionInfo newPosition, int reason) {
        PlayerEventListenerDefaults.onPositionDiscontinuity(this, oldPosition, newPosition, reason);
    }

    @Override
    public void onIsLoadingChanged(boolean isLoading) {
        PlayerEventListenerDefaults.onIsLoadingChanged(this, isLoading);
    }

    @Override
    public void onMediaMetadataChanged(g1.MediaMetadata mediaMetadata) {
        PlayerEventListenerDefaults.onMediaMetadataChanged(this, mediaMetadata);
    }

    // State 3 is "ready", state 4 is "ended".
    @Override
    public void onPlayerStateChanged(boolean playWhenReady, int playbackState) {
        Pattern pattern = VideoPlayerActivity.BRACKET_TOKEN_PATTERN;
        Window window = this.activity.getWindow();
        if (playWhenReady) {
            // The screen stays on only while playback is requested.
            window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        } else {
            window.clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        }

        Log.v("MESSAGE", "Keep screen on: " + playWhenReady);
        // In the ready state, the activity's ready flag separates the first ready after preparing
        // from later ready events.
        if (playbackState == 3) {
            // ready is cleared at once, so this setup block runs only once per preparation, until
            // the activity sets ready to true again.
            if (this.activity.ready) {
                this.activity.ready = false;
                String message;
                // Only playMode 3 is logged as resuming. Every other mode is logged as playing
                // from the beginning.
                if (this.activity.playMode == 3) {
                    message = "Resuming...";
                } else {
                    message = "Playing from beginning...";
                }

                Log.v("MESSAGE", message);
                // The seek happens only for playMode 3 and only when no ads are shown. seekTo
                // takes milliseconds: for example, resumeIndex 90000 moves the current window to
                // 90 seconds.
                if (!this.activity.shouldShowAds() && this.activity.playMode == 3) {
                    SimpleExoPlayer player = this.activity.player;
                    player.seekTo(player.getCurrentWindowIndex(), this.activity.resumeIndex);
                }

                this.activity.dismissProgress();
                Log.v("MESSAGE", "Evaluating (state ready, done preparing)");
                // The schedule is synced before playback is switched on.
                this.activity.syncSchedule();
                this.activity.player.setPlayWhenReady(true);

                // The captions toggle is shown only when a usable text track exists.
                boolean hasCaptions = false;
                DefaultTrackSelector trackSelector = this.activity.trackSelector;
                if (trackSelector != null) {
                    DefaultTrackSelector.MappedTrackInfo trackInfo = trackSelector.currentMappedTrackInfo;
                    if (trackInfo != null) {
                        // Index 2 is used as the text renderer. The same index is passed to
                        // setRendererDisabled below, so both must change together.
                        TrackGroupArray textGroups = trackInfo.rendererTrackGroups[2];
                        // CEA-608 tracks count only when usesCC608Captions is true, while any
                        // other track always counts. Example: a single group holding only a
                        // CEA-608 track gives no captions with the flag false, and captions with
                        // it true.
                        boolean usesCC608 = this.activity.getResources().getBoolean(R.bool.usesCC608Captions);
                        search:
                        for (int groupIndex = 0; groupIndex < textGroups.b; groupIndex++) {
                            TrackGroup group = textGroups.c[groupIndex];
                            for (int trackIndex = 0; trackIndex < group.b; trackIndex++) {
                                if (usesCC608 || !"application/cea-608".equals(group.c[trackIndex].m)) {
                                    hasCaptions = true;
                                    // The labeled break leaves both loops at the first usable
                                    // track.
                                    break search;
                                }
                            }
                        }
                    }
                }

                if (hasCaptions) {
                    this.activity.subtitleToggle.setVisibility(View.VISIBLE);
                    // trackSelector is non-null here, because hasCaptions can only become true
                    // inside the null check. An unchecked toggle disables the text renderer.
                    trackSelector.setRendererDisabled(2, !this.activity.subtitleToggle.isChecked());
                } else {
                    this.activity.subtitleToggle.setVisibility(View.GONE);
                }

                if (!this.activity.shouldShowAds()) {
                    // Casting is enabled only when no ads are shown.
                    this.activity.castController.setEnabled(true);
                }
            } else if (playWhenReady) {
                Log.v("MESSAGE", "Evaluating (state ready, playing)");
                this.activity.syncSchedule();
            }
        } else if (playbackState == 4) {
            // When ads are showing, their end starts the queued nextSource instead of ending
            // playback.
            if (this.activity.shouldShowAds()) {
                // adsSuppressed is set before createSourceTask, so it is already true when nextSource
                // begins.
                this.activity.adsSuppressed = true;
                this.activity.createSourceTask(this.activity.nextSource);
            } else if (this.activity.video.scheduleId == 0L) {
                // The player is released before the field is cleared. Afterwards
                // activity.player is null, so later code must check it.
                this.activity.player.release();
                this.activity.player = null;
                // The activity reports playback with true, and once that task completes,
                // MultiCallback runs with this listener.
                this.activity.reportPlayback(true).whenComplete(new MultiCallback(this));
            } else {
                // Items with a nonzero scheduleId resync on end instead of stopping.
                Log.v("MESSAGE", "Evaluating (state ended)");
                this.activity.syncSchedule();
            }
        }

        // Runs in every playback state: whenever play is not requested, the periodic task is
        // stopped.
        if (!playWhenReady) {
            this.activity.stopPeriodicTask();
        }

    }
}
