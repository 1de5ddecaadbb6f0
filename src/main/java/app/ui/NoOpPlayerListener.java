/*
 * Implements PlayerListener with empty method bodies and isConnected returning false, so code
 * holding it acts as if no controller were connected.
 */
package app.ui;

import com.welvinia.channelapp.VideoPlayerActivity;

/**
 * Listener that does nothing; isConnected always reports false.
 */
public class NoOpPlayerListener implements PlayerListener {
    @Override
    public void attach(VideoPlayerActivity videoPlayerActivity) {
    }

    @Override
    public boolean isConnected() {
        return false;
    }

    @Override
    public void reset() {
    }

    @Override
    public void stop() {
    }

    @Override
    public void setEnabled(boolean enabled) {
    }
}
