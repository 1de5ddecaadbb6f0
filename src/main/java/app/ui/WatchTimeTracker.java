/*
 * Measures how long a ProgramItem is watched and reports it as JSON "seconds_watched" pings POSTed
 * to "ping", resolved against a base URL. The constructor registers the tracker as a player
 * listener. Player state changes flush pending time with pollPlayback and then start or stop a
 * 2-second handler loop through schedulePoll. position and lastSavedPosition bound the time not
 * yet reported: seeks reset both, discontinuities flush and stop counting, and each ping moves
 * lastSavedPosition forward by the whole seconds it sent. Each ping goes out on its own AsyncTask.
 */
package app.ui;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.os.AsyncTask;
import android.os.Handler;
import android.util.Log;

import com.welvinia.channelapp.ChannelApplication;
import com.welvinia.channelapp.ProgramItem;

import g1.MediaItem;
import g1.Timeline;
import g1.MediaMetadata;
import g1.ExoPlaybackException;
import g1.PlaybackParameters;
import g1.Player;
import g1.PlayerEventListenerDefaults;

import com.google.android.exoplayer2.SimpleExoPlayer;

import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.List;
import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;

import video.gideo.charliemoore.R;

/** Reports the seconds of a video watched to the analytics "ping" endpoint. */
public class WatchTimeTracker implements Player.EventListener {
    /**
     * Position in ms up to which time has been reported; it moves only in whole seconds, so
     * leftover milliseconds carry into the next ping.
     */
    public long lastSavedPosition;
    /**
     * Most recent sampled position in ms, set by the poll loop and on seeks; pollPlayback measures
     * from lastSavedPosition up to this value.
     */
    public long position;
    /**
     * new Handler() binds to the looper of the constructing thread, so pollRunnable runs on that
     * thread.
     */
    public final Handler handler = new Handler();
    /**
     * Starts false and becomes true only in onSeekProcessed, so no ping is sent until a seek has
     * completed.
     */
    public boolean isPlaying = false;
    /**
     * Random UUID kept in the "analytics" preferences, so every tracker on this install reports
     * the same user_id.
     */
    public final String userId;
    public final String platform;
    public final String channelId;
    public final URL pingURL;
    public final Player player;
    public final ProgramItem videoInfo;
    public final boolean isSubscriber;
    public final Runnable pollRunnable;

    /**
     * Sends a single ping off the main thread; only pings[0] is written, and an IO failure is
     * logged without a retry.
     */
    public static class PingTask extends AsyncTask<JSONObject, Void, Void> {
        public final URL url;

        public PingTask(URL url) {
            this.url = url;
        }

        @Override
        public Void doInBackground(JSONObject... pings) {
            HttpURLConnection httpURLConnection = null;
            try {
                httpURLConnection = (HttpURLConnection) this.url.openConnection();
                httpURLConnection.setDoOutput(true);
                httpURLConnection.setRequestMethod("POST");
                httpURLConnection.setRequestProperty("Content-Type", "application/json");
                // Try-with-resources closes the writer, so the body is flushed before the response
                // code is read.
                try (Writer writer = new OutputStreamWriter(httpURLConnection.getOutputStream(), "utf-8")) {
                    writer.write(pings[0].toString());
                }
                // Reading the response code completes the request; the response body is not read.
                Log.v("analytics", "Ping response code: " + httpURLConnection.getResponseCode());
            } catch (IOException e) {
                Log.e("analytics", "Unexpected IO exception: " + e.toString());
            } finally {
                // The finally block disconnects on success and after an IOException alike.
                if (httpURLConnection != null) {
                    httpURLConnection.disconnect();
                }
            }
            return null;
        }
    }

    /**
     * Throws MalformedURLException when "ping" cannot be resolved against url; the player must be
     * a SimpleExoPlayer, because of the cast that registers the listener.
     */
    public WatchTimeTracker(URL url, Player player, ProgramItem videoInfo, boolean isSubscriber) throws MalformedURLException {
        Context context = ChannelApplication.getAppContext();
        SharedPreferences sharedPreferences = context.getSharedPreferences("analytics", Context.MODE_PRIVATE);
        // The first tracker on an install creates and saves the id, and later trackers reuse it.
        if (sharedPreferences.contains("userId")) {
            this.userId = sharedPreferences.getString("userId", null);
        } else {
            this.userId = UUID.randomUUID().toString();
            sharedPreferences.edit().putString("userId", this.userId).apply();
        }
        Resources resources = context.getResources();
        this.platform = resources.getBoolean(R.bool.isAmazon) ? "android_amazon" : "android_google";
        this.channelId = resources.getString(R.string.accountID);
        // Relative resolution depends on the trailing slash: a base path "/a/" yields "/a/ping",
        // while "/a" yields "/ping".
        this.pingURL = new URL(url, "ping");
        this.player = player;
        this.videoInfo = videoInfo;
        this.isSubscriber = isSubscriber;
        // Periodically refreshes the position, reports it and reschedules itself
        this.pollRunnable = () -> {
            this.position = getPlaybackPosition();
            pollPlayback();
            // schedulePoll reposts only while the player is still set to play and in state 3, so
            // the loop ends itself once playback stops.
            schedulePoll();
        };
        ((SimpleExoPlayer) player).addListener(this);
    }

    /** Position within the current window, not counting the window's offset in the timeline. */
    public final long getPlaybackPosition() {
        // Example: a content position of 12000 with a period offset of 2000 in its window gives
        // 10000; an empty timeline returns the raw position.
        long contentPosition = this.player.getContentPosition();
        Timeline timeline = this.player.getCurrentTimeline();
        return !timeline.isEmpty() ? contentPosition - timeline.getPeriod(this.player.getCurrentPeriodIndex(), new Timeline.Period()).getPositionInWindowMs() : contentPosition;
    }

    /** Sends a ping for every whole second watched since the last ping. */
    public final synchronized void pollPlayback() {
        if (this.isPlaying) {
            // Example: position 4700 and lastSavedPosition 1000 give 3 seconds; lastSavedPosition
            // becomes 4000, and the 700 ms remainder counts toward the next ping. A position at or
            // behind the saved one gives 0 or less, so nothing is sent.
            long secondsWatched = (this.position - this.lastSavedPosition) / 1000;
            if (secondsWatched >= 1) {
                Log.v("analytics", "Pinging " + secondsWatched + " second(s) watched");
                JSONObject ping = new JSONObject();
                try {
                    ping.put("type", "seconds_watched");
                    ping.put("value", secondsWatched);
                    ping.put("platform", this.platform);
                    ping.put("channel_id", this.channelId);
                    ping.put("video_id", this.videoInfo.id);
                    ping.put("video_title", this.videoInfo.title);
                    ping.put("was_subscriber", this.isSubscriber);
                    ping.put("user_id", this.userId);
                } catch (JSONException e) {
                    Log.e("analytics", "Unexpected JSON exception: " + e.toString());
                }
                new PingTask(this.pingURL).execute(new JSONObject[]{ping});
                this.lastSavedPosition += secondsWatched * 1000;
            }
        }
    }

    public final void schedulePoll() {
        // Polls again every 2 s only while playWhenReady is true and getPlaybackState() returns 3;
        // otherwise the pending poll is cancelled.
        if (this.player.getPlayWhenReady() && this.player.getPlaybackState() == 3) {
            this.handler.postDelayed(this.pollRunnable, 2000);
        } else {
            this.handler.removeCallbacks(this.pollRunnable);
        }
    }

    /**
     * Callbacks that only forward to PlayerEventListenerDefaults carry no tracking logic; only
     * onSeekProcessed, onPlayerStateChanged and the one-argument onPositionDiscontinuity change
     * the tracker's state.
     */
    @Override
    public void onPlaybackSuppressionReasonChanged(int suppressionReason) {
        PlayerEventListenerDefaults.onPlaybackSuppressionReasonChanged(this, suppressionReason);
    }

    @Override
    public void onPlayWhenReadyChanged(boolean playWhenReady, int reason) {
        PlayerEventListenerDefaults.onPlayWhenReadyChanged(this, playWhenReady, reason);
    }

    @Override
    public void onIsPlayingChanged(boolean isPlaying) {
        PlayerEventListenerDefaults.onIsPlayingChanged(this, isPlaying);
    }

    @Override
    public void onTimelineChanged(Timeline timeline, Object manifest, int reason) {
        PlayerEventListenerDefaults.onTimelineChanged(this, timeline, manifest, reason);
    }

    @Override
    public void onPlaybackParametersChanged(PlaybackParameters playbackParameters) {
        PlayerEventListenerDefaults.onPlaybackParametersChanged(this, playbackParameters);
    }

    @Override
    public void onAvailableCommandsChanged(Player.Commands commands) {
        PlayerEventListenerDefaults.onAvailableCommandsChanged(this, commands);
    }

    @Override
    public void onTimelineChanged(Timeline timeline, int reason) {
        PlayerEventListenerDefaults.onTimelineChanged(this, timeline, reason);
    }

    @Override
    public void onTracksChanged(i2.TrackGroupArray trackGroups, x2.TrackSelectionArray trackSelections) {
        PlayerEventListenerDefaults.onTracksChanged(this, trackGroups, trackSelections);
    }

    @Override
    public void onMediaItemTransition(MediaItem mediaItem, int reason) {
        PlayerEventListenerDefaults.onMediaItemTransition(this, mediaItem, reason);
    }

    @Override
    public void onSeekProcessed() {
        // Resetting both positions to the new spot drops the jump itself from the watched time.
        long playbackPosition = getPlaybackPosition();
        this.position = playbackPosition;
        this.lastSavedPosition = playbackPosition;
        this.isPlaying = true;
    }

    @Override
    public void onPlaybackStateChanged(int state) {
        PlayerEventListenerDefaults.onPlaybackStateChanged(this, state);
    }

    @Override
    public void onPlayerStateChanged(boolean playWhenReady, int playbackState) {
        // Pending seconds are flushed at the old sampled position before the loop is started or
        // cancelled.
        pollPlayback();
        schedulePoll();
    }

    @Override
    public void onLoadingChanged(boolean isLoading) {
        PlayerEventListenerDefaults.onLoadingChanged(this, isLoading);
    }

    @Override
    public void onPositionDiscontinuity(int reason) {
        // Reports time up to the last sampled position, not the position after the jump; counting
        // then stays off until the next seek completes.
        pollPlayback();
        this.isPlaying = false;
    }

    @Override
    public void onEvents(Player player, Player.Events events) {
        PlayerEventListenerDefaults.onEvents(this, player, events);
    }

    @Override
    public void onShuffleModeEnabledChanged(boolean shuffleModeEnabled) {
        PlayerEventListenerDefaults.onShuffleModeEnabledChanged(this, shuffleModeEnabled);
    }

    @Override
    public void onStaticMetadataChanged(List metadata) {
        PlayerEventListenerDefaults.onStaticMetadataChanged(this, metadata);
    }

    @Override
    public void onPositionDiscontinuity(Player.PositionInfo oldPosition, Player.PositionInfo newPosition, int reason) {
        PlayerEventListenerDefaults.onPositionDiscontinuity(this, oldPosition, newPosition, reason);
    }

    @Override
    public void onRepeatModeChanged(int repeatMode) {
        PlayerEventListenerDefaults.onRepeatModeChanged(this, repeatMode);
    }

    @Override
    public void onIsLoadingChanged(boolean isLoading) {
        PlayerEventListenerDefaults.onIsLoadingChanged(this, isLoading);
    }

    @Override
    public void onPlayerError(ExoPlaybackException error) {
        PlayerEventListenerDefaults.onPlayerError(this, error);
    }

    @Override
    public void onMediaMetadataChanged(MediaMetadata mediaMetadata) {
        PlayerEventListenerDefaults.onMediaMetadataChanged(this, mediaMetadata);
    }
}
