// Stand-in for ExoPlayer's PlayerView: a frame holding the PlayerControlView; the player and media keys are handed on
// to the controls. It takes the focus when it gets a player, so that the keys reach it.
package com.google.android.exoplayer2.ui;

import android.content.Context;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.widget.FrameLayout;

import g1.Player;

public class PlayerView extends FrameLayout {
    public final PlayerControlView controller;

    public PlayerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        controller = new PlayerControlView(context);
        addView(controller);
        setFocusable(true);
        setFocusableInTouchMode(true);
    }

    public void setPlayer(Player player) {
        if (Looper.myLooper() != Looper.getMainLooper()) {
            throw new IllegalStateException("setPlayer off the main thread");
        }
        controller.setPlayer(player);
        // Takes focus on every new player, which ExoPlayer's setPlayer does not do.
        requestFocus();
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        return controller.dispatchMediaKeyEvent(event) || super.dispatchKeyEvent(event);
    }
}
