// Stand-in for ExoPlayer's PlayerControlView: position, progress and duration views, Rewind / Play-Pause /
// Fast forward buttons (and the rewind / fast-forward media keys) through the control dispatcher, and visibility
// listeners. show() shows the controls for 5 s; the labels follow the player's play state.
package com.google.android.exoplayer2.ui;

import android.content.Context;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import g1.Player;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import com.google.android.exoplayer2.DefaultControlDispatcher;
import com.google.android.exoplayer2.ControlDispatcher;

public class PlayerControlView extends LinearLayout {
    /** Visibility listener. */
    public interface VisibilityListener {
        void onVisibilityChange(int visibility);
    }

    public final List<VisibilityListener> visibilityListeners = new CopyOnWriteArrayList<>();
    public Player player;
    private ControlDispatcher dispatcher = new DefaultControlDispatcher();
    private final TextView position;
    private final SeekBar progress;
    private final TextView duration;
    private final Button rewind;
    private final Button playPause;
    private final Button fastForward;
    private final Runnable hide = this::hide;
    private final Player.EventListener playStateListener = new Player.EventListener() {
        @Override
        public void onPlayerStateChanged(boolean playWhenReady, int state) {
            update();
        }
    };

    public PlayerControlView(Context context) {
        super(context);
        position = child(new TextView(context), "exo_position");
        progress = child(new SeekBar(context), "exo_progress");
        duration = child(new TextView(context), "exo_duration");
        rewind = child(new Button(context), null);
        playPause = child(new Button(context), null);
        fastForward = child(new Button(context), null);
        rewind.setText("Rewind");
        fastForward.setText("Fast forward");
        rewind.setOnClickListener(v -> act(() -> dispatcher.dispatchRewind(player)));
        fastForward.setOnClickListener(v -> act(() -> dispatcher.dispatchFastForward(player)));
        playPause.setOnClickListener(v -> act(() -> dispatcher.dispatchSetPlayWhenReady(player, !player.getPlayWhenReady())));
        setVisibility(GONE);
    }

    private <V extends View> V child(V view, String idName) {
        if (idName != null) {
            view.setId(getResources().getIdentifier(idName, "id", getContext().getPackageName()));
        }
        addView(view);
        return view;
    }

    private void act(Runnable action) {
        if (player != null) {
            action.run();
        }
        show();
    }

    public void setControlDispatcher(ControlDispatcher dispatcher) {
        this.dispatcher = dispatcher == null ? new DefaultControlDispatcher() : dispatcher;
    }

    public void setPlayer(Player player) {
        // Adds the listener to a new player but never removes it from the old one, unlike
        // ExoPlayer, which detaches from the previous player and also checks for the main thread
        // here.
        if (player != null && player != this.player) {
            player.addListener(playStateListener);
        }
        this.player = player;
        update();
    }

    /** Seeks on the rewind and fast-forward keys through their buttons' actions; other keys are not taken. */
    public boolean dispatchMediaKeyEvent(KeyEvent event) {
        int code = event.getKeyCode();
        // Takes only the rewind and fast-forward keys, while ExoPlayer's controls also handle
        // play, pause, play/pause, next and previous.
        if (code != KeyEvent.KEYCODE_MEDIA_FAST_FORWARD && code != KeyEvent.KEYCODE_MEDIA_REWIND) {
            return false;
        }
        if (event.getAction() == KeyEvent.ACTION_DOWN) {
            (code == KeyEvent.KEYCODE_MEDIA_FAST_FORWARD ? fastForward : rewind).callOnClick();
        }
        return true;
    }

    /** Shows the controls (telling the listeners if they were hidden) and hides them after 5 s. */
    public void show() {
        if (getVisibility() != VISIBLE) {
            setVisibility(VISIBLE);
            for (VisibilityListener listener : visibilityListeners) {
                listener.onVisibilityChange(VISIBLE);
            }
        }
        update();
        removeCallbacks(hide);
        postDelayed(hide, 5000);
    }

    public void hide() {
        removeCallbacks(hide);
        if (getVisibility() == VISIBLE) {
            setVisibility(GONE);
            for (VisibilityListener listener : visibilityListeners) {
                listener.onVisibilityChange(GONE);
            }
        }
    }

    private void update() {
        long positionMs = player == null ? 0 : player.getCurrentPosition();
        position.setText(format(positionMs));
        playPause.setText(player != null && player.getPlayWhenReady() ? "Pause" : "Play");
        rewind.setEnabled(dispatcher.isRewindEnabled());
        fastForward.setEnabled(dispatcher.isFastForwardEnabled());
        long durationMs = player == null ? g1.C.TIME_UNSET : player.getDuration();
        // A SeekBar counting whole seconds, with max 0 when the duration is unset, where
        // ExoPlayer's time bar works in milliseconds.
        progress.setMax(durationMs == g1.C.TIME_UNSET ? 0 : (int) (durationMs / 1000));
        progress.setProgress((int) (positionMs / 1000));
        duration.setText(durationMs == g1.C.TIME_UNSET ? "--:--" : format(durationMs));
    }

    private static String format(long ms) {
        long seconds = ms / 1000;
        // Minutes are never split into hours: 3725000 ms gives "62:05", where ExoPlayer's
        // formatting gives "1:02:05".
        return seconds / 60 + ":" + String.format("%02d", seconds % 60);
    }
}
