// Stand-in for ExoPlayer's SimpleExoPlayer: the app's player. The state lives in player (g1.ExoPlayerImpl);
// the media is told by the URL it is given (see g1.ExoPlayerImplInternal). Tests read getCurrentMediaItem().
package com.google.android.exoplayer2;

import android.content.Context;
import android.os.Looper;

import g1.ExoPlayerImpl;
import g1.MediaItem;
import g1.Timeline;
import g1.Player;

import com.google.android.exoplayer2.trackselection.DefaultTrackSelector;

public class SimpleExoPlayer implements Player {
    public static final class Builder {
        public boolean buildCalled;
        public DefaultTrackSelector trackSelector;

        public Builder(Context context) {
        }
    }

    /** Scratch window for timeline lookups. */
    public final Timeline.Window window = new Timeline.Window();
    public final ExoPlayerImpl player;
    public float volume = 1f;

    public SimpleExoPlayer(Builder builder) {
        this.player = new ExoPlayerImpl(builder.trackSelector, this);
    }

    public void verifyApplicationThread() {
        // Throws on the wrong thread, where ExoPlayer by default only logs a warning.
        if (Looper.myLooper() != player.p) {
            throw new IllegalStateException("The player is used off the thread that made it");
        }
    }

    @Override
    public void addListener(Player.EventListener listener) {
        player.addListener(listener);
    }

    @Override
    public void prepare() {
        player.prepare();
    }

    @Override
    public boolean getPlayWhenReady() {
        return player.playWhenReady;
    }

    @Override
    public void setPlayWhenReady(boolean playWhenReady) {
        player.setPlayWhenReady(playWhenReady);
    }

    @Override
    public void seekTo(int windowIndex, long positionMs) {
        player.seekTo(windowIndex, positionMs);
    }

    @Override
    public int getCurrentWindowIndex() {
        return player.R();
    }

    @Override
    public long getCurrentPosition() {
        return player.O();
    }

    @Override
    public long getDuration() {
        return player.live ? g1.C.TIME_UNSET : player.durationMs;
    }

    @Override
    public long getContentPosition() {
        return player.O();
    }

    @Override
    public Timeline getCurrentTimeline() {
        return player.B.a;
    }

    @Override
    public int getCurrentPeriodIndex() {
        return player.periodIndex();
    }

    @Override
    public int getPlaybackState() {
        return player.B.e;
    }

    public boolean isCurrentWindowSeekable() {
        Timeline timeline = getCurrentTimeline();
        // Treats any non-dynamic window as seekable, where ExoPlayer reads the window's isSeekable
        // flag.
        return !timeline.isEmpty() && !timeline.getWindow(getCurrentWindowIndex(), window).isDynamic;
    }

    public void stop(boolean reset) {
        player.stop(reset);
    }

    public void release() {
        player.release();
    }

    /**
     * Only stores the value, while ExoPlayer clamps it to 0..1 and applies it to its audio
     * renderers.
     */
    public void setVolume(float volume) {
        this.volume = volume;
    }

    /** The media item of the current window (each playlist entry has one window), or null. */
    public MediaItem getCurrentMediaItem() {
        return player.l.isEmpty() ? null : ((i2.MaskingMediaSource.MaskingTimeline) player.l.get(player.R()).b).mediaItem;
    }
}
