// Stand-in for ExoPlayer's DefaultControlDispatcher: runs each action on the player
// (rewind 5 s, fast forward 15 s).
package com.google.android.exoplayer2;

import g1.Timeline;
import g1.Player;

public class DefaultControlDispatcher implements ControlDispatcher {
    @Override
    public boolean dispatchPrepare(Player player) {
        player.prepare();
        return true;
    }

    @Override
    public boolean dispatchSetPlayWhenReady(Player player, boolean playWhenReady) {
        player.setPlayWhenReady(playWhenReady);
        return true;
    }

    @Override
    public boolean dispatchSeekTo(Player player, int windowIndex, long positionMs) {
        player.seekTo(windowIndex, positionMs);
        return true;
    }

    /** The previous window, or the start of this one when there is none or 3 s have played. */
    @Override
    public boolean dispatchPrevious(Player player) {
        Timeline timeline = player.getCurrentTimeline();
        int window = player.getCurrentWindowIndex();
        int previous = timeline.isEmpty() ? -1 : timeline.l(window, 0, false);
        player.seekTo(previous == -1 || player.getCurrentPosition() > 3000 ? window : previous, 0);
        return true;
    }

    @Override
    public boolean dispatchNext(Player player) {
        Timeline timeline = player.getCurrentTimeline();
        int next = timeline.isEmpty() ? -1 : timeline.e(player.getCurrentWindowIndex(), 0, false);
        if (next != -1) {
            player.seekTo(next, 0);
        }
        return true;
    }

    @Override
    public boolean dispatchRewind(Player player) {
        player.seekTo(player.getCurrentWindowIndex(), Math.max(0, player.getCurrentPosition() - 5000));
        return true;
    }

    @Override
    public boolean dispatchFastForward(Player player) {
        // Unlike ExoPlayer, which seeks only in a seekable window and caps the target at a known
        // duration, this always adds 15 s, so the target can pass the end.
        player.seekTo(player.getCurrentWindowIndex(), player.getCurrentPosition() + 15000);
        return true;
    }

    @Override
    public boolean dispatchSetRepeatMode(Player player, int repeatMode) {
        ((SimpleExoPlayer) player).player.setRepeatMode(repeatMode);
        return true;
    }

    /** The player plays one item at a time, so shuffling changes nothing. */
    @Override
    public boolean dispatchSetShuffleModeEnabled(Player player, boolean shuffleModeEnabled) {
        // Ignores the flag, unlike ExoPlayer, which sets the player's shuffle mode and returns
        // true.
        return false;
    }

    @Override
    public boolean isRewindEnabled() {
        return true;
    }

    @Override
    public boolean isFastForwardEnabled() {
        return true;
    }
}
