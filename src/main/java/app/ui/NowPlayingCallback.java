package app.ui;

import android.util.Log;

import api.ApiClient;
import api.NowPlayingInfo;

import com.welvinia.channelapp.VideoPlayerActivity;

import java.io.IOException;
import java.util.HashMap;
import java.util.Objects;

import org.json.JSONException;
import org.json.JSONObject;

import tasks.Action;
import tasks.Operation;
import tasks.Continuation;

/**
 * Steps of the "now playing" polling: type 0 fetches the info from the API,
 * any other type reports a failed fetch.
 */
public final class NowPlayingCallback implements Continuation, Operation, Action {
    /**
     * Selects the role: 0 runs the API fetch in apply(), and any other value handles a failed fetch
     * there.
     */
    public final int type;
    public final VideoPlayerActivity.NowPlayingPoller poller;

    @Override
    public Object apply(Object input) throws IOException, JSONException {
        switch (this.type) {
            case 0: {
                VideoPlayerActivity.NowPlayingPoller poller = this.poller;
                // The incoming result must be the channel API client; any other type throws
                // ClassCastException.
                ApiClient apiClient = (ApiClient) input;
                String videoId = poller.stationId;
                Objects.requireNonNull(apiClient);
                HashMap<String, String> params = new HashMap<>();
                params.put("cmd", "nowPlaying");
                params.put("videoId", videoId);
                ApiClient.ApiRequest apiRequest = new ApiClient.ApiRequest();
                apiRequest.params = params;
                // The nowPlaying lookup is sent without authentication and is keyed only by the
                // poller's stationId.
                apiRequest.authenticated = false;
                Object response = apiClient.send(apiRequest);
                NowPlayingInfo nowPlayingInfo = null;
                // A null response yields null info rather than an error, and apply() returns null.
                if (response != null) {
                    if (!(response instanceof JSONObject)) {
                        throw new JSONException("Expected object");
                    }
                    JSONObject object = (JSONObject) response;
                    NowPlayingInfo builder = new NowPlayingInfo(null);
                    // Absent fields fall back to inactive, empty text, zero duration and hidden
                    // display.
                    builder.active = object.optBoolean("active", false);
                    builder.title = object.optString("title", "");
                    builder.artist = object.optString("artist", "");
                    builder.duration = object.optLong("duration", 0L);
                    builder.displayable = object.optBoolean("display", false);
                    nowPlayingInfo = new NowPlayingInfo(builder, null);
                }
                return nowPlayingInfo;
            }
            default: {
                Exception exception = (Exception) input;
                // Passing null clears the now-playing display before the error is logged.
                this.poller.activity.showNowPlaying(null);
                Log.e("NOWPLAYING", "Error fetching: " + exception.toString());
                return null;
            }
        }
    }

    @Override
    public void run() {
        VideoPlayerActivity.NowPlayingPoller poller = this.poller;
        synchronized (poller.lock) {
            if (poller.polling) {
                // Removing first keeps at most one pending poll. The next fetch runs 10 s later,
                // and only while polling is on.
                poller.handler.removeCallbacks(poller.pollTask);
                poller.handler.postDelayed(poller.pollTask, 10000L);
            }
        }
    }

    @Override
    public void accept(Object input) {
        VideoPlayerActivity.NowPlayingPoller poller = this.poller;
        NowPlayingInfo nowPlayingInfo = (NowPlayingInfo) input;
        synchronized (poller.lock) {
            // This is checked under the lock, so a result arriving after polling stopped neither
            // replaces lastInfo nor reaches the screen.
            if (poller.polling) {
                poller.lastInfo = nowPlayingInfo;
                poller.activity.showNowPlaying(nowPlayingInfo);
            }
        }
    }

    public NowPlayingCallback(VideoPlayerActivity.NowPlayingPoller poller, int type) {
        this.type = type;
        this.poller = poller;
    }
}
