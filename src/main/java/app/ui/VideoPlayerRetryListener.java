/*
 * Dialog button handler that cancels the dialog and then prepares the player again in play mode 3
 * with ads suppressed.
 */
package app.ui;

import android.content.DialogInterface;

import com.welvinia.channelapp.VideoPlayerActivity;

public class VideoPlayerRetryListener implements DialogInterface.OnClickListener {
    public final VideoPlayerActivity activity;

    public VideoPlayerRetryListener(VideoPlayerActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // cancel() also fires the dialog's cancel listener, if one is set.
        dialog.cancel();
        VideoPlayerActivity activity = this.activity;
        activity.playMode = 3;
        activity.adsSuppressed = true;
        activity.preparePlayer();
    }
}
