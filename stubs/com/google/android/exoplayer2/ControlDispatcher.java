// Stand-in for ExoPlayer's ControlDispatcher: the control view's actions on a player.
package com.google.android.exoplayer2;

import g1.y0_2;

public interface ControlDispatcher {
    boolean dispatchPrepare(y0_2 player);

    boolean dispatchSetPlayWhenReady(y0_2 player, boolean playWhenReady);

    boolean dispatchSeekTo(y0_2 player, int windowIndex, long positionMs);

    boolean dispatchPrevious(y0_2 player);

    boolean dispatchNext(y0_2 player);

    boolean dispatchRewind(y0_2 player);

    boolean dispatchFastForward(y0_2 player);

    boolean dispatchSetRepeatMode(y0_2 player, int repeatMode);

    boolean dispatchSetShuffleModeEnabled(y0_2 player, boolean shuffleModeEnabled);

    boolean isRewindEnabled();

    boolean isFastForwardEnabled();
}
