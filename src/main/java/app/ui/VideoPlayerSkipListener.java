/*
 * Dialog button handler that cancels the dialog and prepares the player again in play mode 2,
 * leaving adsSuppressed as it is.
 */
package app.ui;

import android.content.DialogInterface;

import com.welvinia.channelapp.VideoPlayerActivity;

public class VideoPlayerSkipListener implements DialogInterface.OnClickListener {
	public final VideoPlayerActivity activity;

	public VideoPlayerSkipListener(VideoPlayerActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.cancel();
		VideoPlayerActivity activity = this.activity;
		activity.playMode = 2;
		activity.preparePlayer();
	}
}
