package app.ui;

import com.welvinia.channelapp.VideoPlayerActivity;

/**
 * Listener that does nothing; isPlaying always reports false.
 */
public class NoOpPlayerListener implements PlayerListener {
    @Override
    public void attach(VideoPlayerActivity videoPlayerActivity) {
    }

    @Override
    public boolean isPlaying() {
        return false;
    }

    @Override
    public void onStart() {
    }

    @Override
    public void onStop() {
    }

    @Override
    public void setMuted(boolean z) {
    }
}
