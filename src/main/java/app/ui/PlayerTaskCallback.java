/*
 * Provides shared callbacks for the player's task chains, each instance acting by its mode. apply
 * logs an artwork error and returns null, logs a VAST URL and returns it, turns a VAST fetch error
 * into an empty string, takes vastUrl from an ApiResponse, or passes other input through
 * TaskHandler.check. process ignores the mode and returns the first line read from the ipLookupUrl
 * resource.
 */
package app.ui;

import android.util.Log;

import com.welvinia.channelapp.ChannelApplication;
import com.welvinia.channelapp.VideoPlayerActivity;
import api.ApiResponse;
import tasks.Continuation;
import tasks.Processor;
import tasks.TaskHandler;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.regex.Pattern;

import video.gideo.charliemoore.R;

public final class PlayerTaskCallback implements Continuation, Processor {

    /**
     * Selects the branch in apply; each static instance below fixes one value from 0 to 6.
     */
    public final int mode;

    public static final PlayerTaskCallback configuredVastUrl = new PlayerTaskCallback(4);

    public static final PlayerTaskCallback artworkError = new PlayerTaskCallback(0);

    public static final PlayerTaskCallback vastUrl = new PlayerTaskCallback(1);

    public static final PlayerTaskCallback mappedVastUrl = new PlayerTaskCallback(2);

    public static final PlayerTaskCallback vastError = new PlayerTaskCallback(3);

    public static final PlayerTaskCallback ipLookup = new PlayerTaskCallback(5);

    public static final PlayerTaskCallback passThrough = new PlayerTaskCallback(6);

    public PlayerTaskCallback(int mode) {
        this.mode = mode;
    }

    /**
     * Runs TaskHandler.check on result and then passes result on unchanged.
     */
    private final Object verifyResult(Object result) {
        TaskHandler.check(result);
        return result;
    }

    @Override
    public Object process() throws IOException {
        // Returns only the first line of the IP lookup's response. The reader is closed on both paths,
        // and a close failure is added as suppressed.
        BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(HttpUtils.openStream(ChannelApplication.getAppContext().getString(R.string.ipLookupUrl))));
        try {
            // readLine gives null for an empty response, and that null is returned as is.
            String firstLine = bufferedReader.readLine();
            bufferedReader.close();
            return firstLine;
        } catch (Throwable failure) {
            try {
                bufferedReader.close();
            } catch (Throwable closeError) {
                failure.addSuppressed(closeError);
            }
            throw failure;
        }
    }

    @Override
    public Object apply(Object input) {
        String result;
        // Each branch casts input to the type its chain supplies, so an instance may only be
        // attached where that type arrives.
        switch (this.mode) {
            case 0: {
                Exception error = (Exception) input;
                Pattern pattern = VideoPlayerActivity.BRACKET_TOKEN_PATTERN;
                Log.e("VideoPlayerActivity", "Audio artwork could not be downloaded: " + error.toString());
                return null;
            }
            case 1: {
                String url = (String) input;
                Pattern pattern = VideoPlayerActivity.BRACKET_TOKEN_PATTERN;
                Log.v("PLAYER", "VAST URL: " + url);
                return url;
            }
            case 2: {
                String url = (String) input;
                Pattern pattern = VideoPlayerActivity.BRACKET_TOKEN_PATTERN;
                Log.v("PLAYER", "Mapped VAST URL: " + url);
                return url;
            }
            case 3: {
                Exception error = (Exception) input;
                Pattern pattern = VideoPlayerActivity.BRACKET_TOKEN_PATTERN;
                Log.e("PLAYER", "Failed to fetch VAST URL: " + error.toString());
                // An empty string stands in for the failure, so the chain goes on with no URL
                // instead of an error.
                return "";
            }
            case 4: {
                ApiResponse apiResponse = (ApiResponse) input;
                Pattern pattern = VideoPlayerActivity.BRACKET_TOKEN_PATTERN;
                String value = apiResponse.vastUrl;
                // A response without vastUrl also yields an empty string, the same as the
                // fetch-error case.
                if (value != null) {
                    result = value;
                } else {
                    result = "";
                }
                return result;
            }
            default:
                // Modes 5 and 6, ipLookup and passThrough, land here.
                return verifyResult(input);
        }
    }
}
