/*
 * Finishes the player activity whenever the dialog it listens to is cancelled, including a
 * cancel() call made from a button handler.
 */
package app.ui;

import android.content.DialogInterface;

import com.welvinia.channelapp.VideoPlayerActivity;

public class VideoPlayerCancelListener implements DialogInterface.OnCancelListener {

    public final VideoPlayerActivity activity;

    public VideoPlayerCancelListener(VideoPlayerActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        activity.finish();
    }
}
