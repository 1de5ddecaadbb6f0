package app.ui;

import com.welvinia.channelapp.VideoPlayerActivity;

/**
 * Cast controller that a VideoPlayerActivity attaches to, resets, stops and enables.
 */
public interface PlayerListener {
    void attach(VideoPlayerActivity videoPlayerActivity);

    boolean isConnected();

    void reset();

    void stop();

    void setEnabled(boolean enabled);
}
