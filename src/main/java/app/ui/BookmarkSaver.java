package app.ui;

import android.util.Log;

import com.welvinia.channelapp.VideoPlayerActivity;
import s4.ApiClient2;
import r4.Continuation;

import java.util.Objects;
import java.util.regex.Pattern;

/**
 * When keepOpen is false, this stops the player first and then handles the bookmark step.
 */
public final class BookmarkSaver implements Continuation {
    public final VideoPlayerActivity activity;
    public final boolean keepOpen;

    public BookmarkSaver(VideoPlayerActivity videoPlayerActivity, boolean keepOpen) {
        this.activity = videoPlayerActivity;
        this.keepOpen = keepOpen;
    }

    @Override // r4.Continuation
    public final Object apply(Object obj) {
        VideoPlayerActivity videoPlayerActivity = this.activity;
        boolean keepOpen = this.keepOpen;
        ApiClient2 apiClient2 = (ApiClient2) obj;
        Pattern pattern = VideoPlayerActivity.BRACKET_TOKEN_PATTERN;
        Objects.requireNonNull(videoPlayerActivity);
        try {
            Objects.requireNonNull(videoPlayerActivity.video);
            // Player failures here are only logged, so the steps after this still run.
            if (!keepOpen) {
                try {
                    videoPlayerActivity.player.O();
                } catch (IllegalStateException e) {
                    Log.v("MESSAGE", "Bad state", e);
                } catch (NullPointerException e) {
                    Log.v("MESSAGE", "Null media player", e);
                }
            }
            Objects.requireNonNull(apiClient2);
            throw new UnsupportedOperationException("Not implemented");
        } catch (Exception e) {
            Log.e("VideoPlayerActivity", "Error saving bookmark: " + e.toString());
            return null;
        }
    }
}
