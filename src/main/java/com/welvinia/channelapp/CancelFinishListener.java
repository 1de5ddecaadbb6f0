/*
 * Dialog button handler that cancels the dialog and then finishes the video player activity,
 * closing the player screen.
 */
package com.welvinia.channelapp;

import android.content.DialogInterface;

public class CancelFinishListener implements DialogInterface.OnClickListener {
    public final VideoPlayerActivity activity;

    public CancelFinishListener(VideoPlayerActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.cancel();
        this.activity.finish();
    }
}
