// Stand-in for ExoPlayer's SimpleExoPlayer: the app's player. The state lives in d (g1.ExoPlayerImpl);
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
    public final ExoPlayerImpl d;
    public float volume = 1f;

    public SimpleExoPlayer(Builder builder) {
        this.d = new ExoPlayerImpl(builder.trackSelector, this);
    }

    public void verifyApplicationThread() {
        if (Looper.myLooper() != d.p) {
            throw new IllegalStateException("The player is used off the thread that made it");
        }
    }

    @Override
    public void addListener(Player.EventListener listener) {
        d.addListener(listener);
    }

    @Override
    public void prepare() {
        d.prepare();
    }

    @Override
    public boolean getPlayWhenReady() {
        return d.playWhenReady;
    }

    @Override
    public void setPlayWhenReady(boolean playWhenReady) {
        d.setPlayWhenReady(playWhenReady);
    }

    @Override
    public void seekTo(int windowIndex, long positionMs) {
        d.seekTo(windowIndex, positionMs);
    }

    @Override
    public int getCurrentWindowIndex() {
        return d.R();
    }

    @Override
    public long getCurrentPosition() {
        return d.O();
    }

    @Override
    public long getDuration() {
        return d.live ? g1.C.TIME_UNSET : d.durationMs;
    }

    @Override
    public long getContentPosition() {
        return d.O();
    }

    @Override
    public Timeline getCurrentTimeline() {
        return d.B.a;
    }

    @Override
    public int getCurrentPeriodIndex() {
        return d.periodIndex();
    }

    @Override
    public int getPlaybackState() {
        return d.B.e;
    }

    public boolean isCurrentWindowSeekable() {
        Timeline timeline = getCurrentTimeline();
        return !timeline.q() && !timeline.getWindow(getCurrentWindowIndex(), window).isDynamic;
    }

    public void stop(boolean reset) {
        d.stop(reset);
    }

    public void release() {
        d.release();
    }

    public void setVolume(float volume) {
        this.volume = volume;
    }

    /** The media item of the current window (each playlist entry has one window), or null. */
    public MediaItem getCurrentMediaItem() {
        return d.l.isEmpty() ? null : ((i2.MaskingMediaSource.MaskingTimeline) d.l.get(d.R()).b).mediaItem;
    }
}
