package app.ui;

import com.welvinia.channelapp.VideoPlayerActivity;

/**
 * Player hooks that a VideoPlayerActivity attaches to, starts, stops and mutes.
 */
public interface PlayerListener {
    void attach(VideoPlayerActivity videoPlayerActivity);

    boolean isPlaying();

    void onStart();

    void onStop();

    void setMuted(boolean z);
}
