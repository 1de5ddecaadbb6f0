/*
 * Copies the player control view's visibility onto the activity's additionalControls, so the extra
 * controls show and hide together with the standard ones.
 */
package app.ui;

import com.welvinia.channelapp.VideoPlayerActivity;

public final class PlayerControlVisibilityListener implements com.google.android.exoplayer2.ui.PlayerControlView.VisibilityListener {
    public final VideoPlayerActivity activity;

    public PlayerControlVisibilityListener(VideoPlayerActivity videoPlayerActivity) {
        this.activity = videoPlayerActivity;
    }

    @Override
    public final void onVisibilityChange(int visibility) {
        this.activity.additionalControls.setVisibility(visibility);
    }
}
