// Stand-in for ExoPlayer's PlayerView: a frame holding the PlayerControlView; the player is handed on to the controls.
package com.google.android.exoplayer2.ui;

import android.content.Context;
import android.os.Looper;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import g1.y0_2;

public class PlayerView extends FrameLayout {
    public final PlayerControlView controller;

    public PlayerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        controller = new PlayerControlView(context);
        addView(controller);
    }

    public void setPlayer(y0_2 player) {
        if (Looper.myLooper() != Looper.getMainLooper()) {
            throw new IllegalStateException("setPlayer off the main thread");
        }
        controller.setPlayer(player);
    }
}
