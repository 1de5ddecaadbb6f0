/*
 * Runs as a continuation whose input is the ApiClient and sends one saveBookmark request with the
 * account, the activity's current video, a position and the completed flag. Any failure, from a
 * missing video to a send error, is only logged, and null is returned in every case.
 */
package app.ui;

import android.util.Log;

import com.welvinia.channelapp.VideoPlayerActivity;
import api.ApiClient;
import tasks.Continuation;

import java.util.HashMap;
import java.util.Objects;
import java.util.regex.Pattern;

/**
 * Saves the bookmark: when completed is false (pause) the player's position, when true (the end,
 * player released) position 0 marked completed.
 */
public final class BookmarkSaver implements Continuation {
    public final VideoPlayerActivity activity;
    public final boolean completed;

    public BookmarkSaver(VideoPlayerActivity videoPlayerActivity, boolean completed) {
        this.activity = videoPlayerActivity;
        this.completed = completed;
    }

    @Override // tasks.Continuation
    public final Object apply(Object input) {
        VideoPlayerActivity videoPlayerActivity = this.activity;
        boolean completed = this.completed;
        ApiClient client = (ApiClient) input;
        Pattern pattern = VideoPlayerActivity.BRACKET_TOKEN_PATTERN;
        Objects.requireNonNull(videoPlayerActivity);
        try {
            // A missing video throws here and lands in the outer catch, so no request goes out.
            Objects.requireNonNull(videoPlayerActivity.video);
            long position = 0L;
            // Position stays 0 when completed is true or when reading it throws; a pause at 93500
            // sends position "93500" and completed "false".
            if (!completed) {
                try {
                    position = videoPlayerActivity.player.getContentPosition();
                } catch (IllegalStateException e) {
                    Log.v("MESSAGE", "Bad state", e);
                } catch (NullPointerException e) {
                    Log.v("MESSAGE", "Null media player", e);
                }
            }
            Objects.requireNonNull(client);
            HashMap<String, String> params = new HashMap<>();
            params.put("cmd", "saveBookmark");
            params.put("accountId", client.accountId);
            params.put("videoId", videoPlayerActivity.video.id);
            params.put("position", String.valueOf(position));
            params.put("completed", String.valueOf(completed));
            ApiClient.ApiRequest request = new ApiClient.ApiRequest();
            request.params = params;
            request.json = true;
            client.send(request);
            return null;
        } catch (Exception e) {
            Log.e("VideoPlayerActivity", "Error saving bookmark: " + e.toString());
            return null;
        }
    }
}
