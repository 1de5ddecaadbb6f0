// Stand-in for ExoPlayer's ControlDispatcher: the control view's actions on a player.
package com.google.android.exoplayer2;

import g1.Player;

/**
 * Declares no dispatchStop, which ExoPlayer's ControlDispatcher has alongside these methods.
 */
public interface ControlDispatcher {
    boolean dispatchPrepare(Player player);

    boolean dispatchSetPlayWhenReady(Player player, boolean playWhenReady);

    boolean dispatchSeekTo(Player player, int windowIndex, long positionMs);

    boolean dispatchPrevious(Player player);

    boolean dispatchNext(Player player);

    boolean dispatchRewind(Player player);

    boolean dispatchFastForward(Player player);

    boolean dispatchSetRepeatMode(Player player, int repeatMode);

    boolean dispatchSetShuffleModeEnabled(Player player, boolean shuffleModeEnabled);

    boolean isRewindEnabled();

    boolean isFastForwardEnabled();
}
