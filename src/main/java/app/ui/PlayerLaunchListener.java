/*
 * Click handler that opens the video player for one program from the details screen. It passes
 * Boolean.FALSE as the third createIntent argument, where PlayClickListener passes null.
 */
package app.ui;

import android.view.View;

import com.welvinia.channelapp.ProgramItem;
import com.welvinia.channelapp.VideoDetailsActivity;
import com.welvinia.channelapp.VideoPlayerActivity;

import java.util.Objects;

public final class PlayerLaunchListener implements View.OnClickListener {
    public final VideoDetailsActivity activity;
    public final ProgramItem video;

    @Override
    public final void onClick(View v) {
        VideoDetailsActivity activity = this.activity;
        ProgramItem video = this.video;
        int defaultCategory = VideoDetailsActivity.UNSET;
        // A null activity throws NullPointerException when the button is clicked, not when the
        // listener is built.
        Objects.requireNonNull(activity);
        activity.startActivity(VideoPlayerActivity.createIntent(activity, video, Boolean.FALSE));
    }

    public PlayerLaunchListener(VideoDetailsActivity activity, ProgramItem video) {
        this.activity = activity;
        this.video = video;
    }
}
