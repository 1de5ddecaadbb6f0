package app.ui;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.os.AsyncTask;
import android.os.Handler;
import android.util.Log;

import com.welvinia.channelapp.ChannelApplication;
import com.welvinia.channelapp.ProgramItem;

import g1.l0_2;
import g1.l1_2;
import g1.m0_2;
import g1.p_2;
import g1.w0_2;
import g1.y0_2;
import g1.z0_2;

import player.ChannelPlayer;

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
public class WatchTimeTracker implements y0_2.c_2 {
    /**
     * Milliseconds already reported. It only advances in whole seconds, so it can trail position
     * by up to 999 ms.
     */
    public long lastSavedPosition;
    public long position;
    /**
     * Created on the constructing thread, which needs a Looper; pollRunnable runs on that thread.
     */
    public final Handler handler = new Handler();
    public boolean isPlaying = false;
    public final String userId;
    public final String platform;
    public final String channelId;
    public final URL pingURL;
    public final y0_2 player;
    public final ProgramItem videoInfo;
    public final boolean isSubscriber;
    public final Runnable pollRunnable;

    public static class PingTask extends AsyncTask<JSONObject, Void, Void> {
        public final URL url;

        public PingTask(URL url) {
            this.url = url;
        }

        @Override
        public Void doInBackground(JSONObject... jSONObjectArr) {
            HttpURLConnection httpURLConnection = null;
            try {
                httpURLConnection = (HttpURLConnection) this.url.openConnection();
                httpURLConnection.setDoOutput(true);
                httpURLConnection.setRequestMethod("POST");
                httpURLConnection.setRequestProperty("Content-Type", "application/json");
                try (Writer writer = new OutputStreamWriter(httpURLConnection.getOutputStream(), "utf-8")) {
                    writer.write(jSONObjectArr[0].toString());
                }
                // Reading the response code completes the request. The code is only logged, and an
                // IOException drops the ping without retry.
                Log.v("analytics", "Ping response code: " + httpURLConnection.getResponseCode());
            } catch (IOException e) {
                Log.e("analytics", "Unexpected IO exception: " + e.toString());
            } finally {
                if (httpURLConnection != null) {
                    httpURLConnection.disconnect();
                }
            }
            return null;
        }
    }

    public WatchTimeTracker(URL url, y0_2 player, ProgramItem videoInfo, boolean isSubscriber) throws MalformedURLException {
        Context context = ChannelApplication.getAppContext();
        SharedPreferences sharedPreferences = context.getSharedPreferences("analytics", Context.MODE_PRIVATE);
        // The user id is made once and kept in the "analytics" preferences, so every ping from one
        // install carries the same id.
        if (sharedPreferences.contains("userId")) {
            this.userId = sharedPreferences.getString("userId", null);
        } else {
            this.userId = UUID.randomUUID().toString();
            sharedPreferences.edit().putString("userId", this.userId).apply();
        }
        Resources resources = context.getResources();
        this.platform = resources.getBoolean(R.bool.isAmazon) ? "android_amazon" : "android_google";
        this.channelId = resources.getString(R.string.accountID);
        // Resolved against url: "ping" replaces the last path segment unless url ends in "/". For
        // example, .../api/ gives .../api/ping and .../api gives .../ping.
        this.pingURL = new URL(url, "ping");
        this.player = player;
        this.videoInfo = videoInfo;
        this.isSubscriber = isSubscriber;
        // Periodically refreshes the position, reports it and reschedules itself
        this.pollRunnable = () -> {
            this.position = getPlaybackPosition();
            pollPlayback();
            schedulePoll();
        };
        ((ChannelPlayer) player).addListener(this);
    }

    /** Position within the current window, not counting the window's offset in the timeline. */
    public final long getPlaybackPosition() {
        long contentPosition = this.player.O();
        l1_2 timeline = this.player.F();
        return !timeline.q() ? contentPosition - timeline.f(this.player.s(), new l1_2.b_2()).e() : contentPosition;
    }

    /** Sends a ping for every whole second watched since the last ping. */
    public final synchronized void pollPlayback() {
        if (this.isPlaying) {
            // Whole seconds since the last ping: position 5300 ms and lastSavedPosition 2000 ms
            // give 3. A backwards move gives zero or less and sends nothing.
            long j = (this.position - this.lastSavedPosition) / 1000;
            if (j >= 1) {
                Log.v("analytics", "Pinging " + j + " second(s) watched");
                JSONObject jSONObject = new JSONObject();
                try {
                    jSONObject.put("type", "seconds_watched");
                    jSONObject.put("value", j);
                    jSONObject.put("platform", this.platform);
                    jSONObject.put("channel_id", this.channelId);
                    jSONObject.put("video_id", this.videoInfo.id);
                    jSONObject.put("video_title", this.videoInfo.title);
                    jSONObject.put("was_subscriber", this.isSubscriber);
                    jSONObject.put("user_id", this.userId);
                } catch (JSONException e) {
                    Log.e("analytics", "Unexpected JSON exception: " + e.toString());
                }
                new PingTask(this.pingURL).execute(new JSONObject[]{jSONObject});
                // Only the reported seconds are added, so 5300 after 2000 leaves 5000, and the 300
                // ms remainder counts toward the next ping.
                this.lastSavedPosition += j * 1000;
            }
        }
    }

    public final void schedulePoll() {
        // Polls again every 2 s only while playWhenReady is true and c() returns 3; otherwise the
        // pending poll is cancelled.
        if (this.player.getPlayWhenReady() && this.player.c() == 3) {
            this.handler.postDelayed(this.pollRunnable, 2000);
        } else {
            this.handler.removeCallbacks(this.pollRunnable);
        }
    }

    @Override
    public void H(int i) {
        z0_2.j(this, i);
    }

    @Override
    public void I(boolean z, int i) {
        z0_2.h(this, z, i);
    }

    @Override
    public void P(boolean z) {
        z0_2.r(this, z);
    }

    @Override
    public void S(l1_2 timeline, Object manifest, int i) {
        z0_2.u(this, timeline, manifest, i);
    }

    @Override
    public void T(w0_2 parameters) {
        z0_2.i(this, parameters);
    }

    @Override
    public void U(y0_2.b_2 commands) {
        z0_2.a(this, commands);
    }

    @Override
    public void W(l1_2 timeline, int i) {
        z0_2.t(this, timeline, i);
    }

    @Override
    public void X(i2.m0_2 trackGroups, x2.i_2 trackSelections) {
        z0_2.v(this, trackGroups, trackSelections);
    }

    @Override
    public void Y(l0_2 mediaItem, int i) {
        z0_2.f(this, mediaItem, i);
    }

    @Override
    public void b() {
        // Both positions start equal, so time before this point is never reported.
        long playbackPosition = getPlaybackPosition();
        this.position = playbackPosition;
        this.lastSavedPosition = playbackPosition;
        this.isPlaying = true;
    }

    @Override
    public void e(int i) {
        z0_2.k(this, i);
    }

    @Override
    public void f(boolean z, int i) {
        // Reports the whole seconds so far, then starts or stops the 2-second loop.
        pollPlayback();
        schedulePoll();
    }

    @Override
    public void g(boolean z) {
        z0_2.e(this, z);
    }

    @Override
    public void h(int i) {
        // Must run before isPlaying is cleared, since pollPlayback ignores calls while it is
        // false.
        pollPlayback();
        this.isPlaying = false;
    }

    @Override
    public void i(y0_2 y0Player, y0_2.d_2 events) {
        z0_2.b(this, y0Player, events);
    }

    @Override
    public void l0(boolean z) {
        z0_2.d(this, z);
    }

    @Override
    public void o(List list) {
        z0_2.s(this, list);
    }

    @Override
    public void p(y0_2.f_2 oldPosition, y0_2.f_2 newPosition, int i) {
        z0_2.o(this, oldPosition, newPosition, i);
    }

    @Override
    public void s(int i) {
        z0_2.p(this, i);
    }

    @Override
    public void u(boolean z) {
        z0_2.c(this, z);
    }

    @Override
    public void v(p_2 error) {
        z0_2.l(this, error);
    }

    @Override
    public void w(m0_2 metadata) {
        z0_2.g(this, metadata);
    }
}
