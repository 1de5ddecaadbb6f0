/*
 * Tests player features beyond plain playback: preroll ads and their VMAP ad tag, live playout
 * from a schedule, radio now-playing, watch-time pings and bookmarks. It reuses PlayerTest's
 * helpers: play builds a player for a video taken from a category feed, ready waits until the
 * player is ready, idle advances main-looper time, and mark reads a bookmark. Results are checked
 * against the pings and bookmarks that ChannelBackend records.
 */
package com.welvinia.channelapp;

import static com.welvinia.channelapp.PlayerTest.idle;
import static com.welvinia.channelapp.PlayerTest.mark;
import static com.welvinia.channelapp.PlayerTest.play;
import static com.welvinia.channelapp.PlayerTest.ready;
import static com.welvinia.channelapp.PlayerTest.uri;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.Button;

import com.sun.net.httpserver.HttpServer;

import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.Arrays;
import java.util.Base64;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.android.controller.ActivityController;

import backend.ChannelBackend;

/** Preroll ads, live playout, now playing, watch time, bookmarks. */
public class PlayerServicesTest extends AppTest {
    @Test
    public void prerollPlaysBeforeContentWithVmapOfCuePoints() {
        VideoPlayerActivity a = play("featured", "river").get();
        ready(a);
        // The first item played is the preroll file, not the content.
        assertEquals(ChannelBackend.baseUrl() + "/media/preroll.mp4", uri(a));
        String tag = a.player.getCurrentMediaItem().adTagUri.toString();
        // The ad tag is carried inline as a base64 data URI, so its payload is decoded here.
        assertTrue(tag.startsWith("data:application/xml;base64,"));
        String vmap = new String(Base64.getDecoder().decode(tag.substring(tag.indexOf(',') + 1)));
        // A split with limit -1 keeps trailing empty pieces, so the match count is pieces minus
        // one; for example, two matches always give three pieces.
        assertEquals(2, vmap.split("breakType=\"linear\"", -1).length - 1);
        // One break at the start and one at the one-minute mark.
        assertTrue(vmap.contains("timeOffset=\"00:00:00\"") && vmap.contains("timeOffset=\"00:01:00\""));
        // The ad URL is the first CDATA section; the +9 skips the nine characters of the opening
        // marker.
        String ad = vmap.substring(vmap.indexOf("<![CDATA[") + 9, vmap.indexOf("]]>"));
        // \Q…\E matches the base URL and fixed parameters literally, while ifa and cb may be any
        // values without & or [.
        assertTrue(ad, ad.matches("\\Q" + ChannelBackend.baseUrl() + "/vast?ip=127.0.0.1&id=river&ifa=\\E[^&\\[]+&cb=[^&\\[]+"));
        // Six seconds of looper time let the preroll run out before the content is expected to be
        // ready.
        idle(6);
        until(() -> a.player.getCurrentMediaItem().uri.toString().endsWith("/media/river.m3u8") && a.player.getPlaybackState() == 3);
        assertTrue(a.player.getPlayWhenReady());
    }

    @Test
    public void livePlayoutPlaysCurrentEntryCaughtUp() throws Exception {
        // A separate local server returns a video with an empty length, to show that the loader
        // yields null instead of failing.
        HttpServer bad = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        bad.createContext("/", exchange -> {
            byte[] body = "<response><video><length></length></video></response>".getBytes();
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        bad.start();
        // The proxy port is switched only for this call and restored in the finally block, so the
        // rest of the test reaches ChannelBackend again.
        System.setProperty("http.proxyPort", String.valueOf(bad.getAddress().getPort()));
        try {
            assertEquals(null, new VideoListParser.VideoListLoader().doInBackground(100L));
        } finally {
            System.setProperty("http.proxyPort", String.valueOf(ChannelBackend.port()));
            bad.stop(0);
        }
        long before = System.currentTimeMillis();
        VideoPlayerActivity a = play("live", "channel").get();
        ready(a);
        long after = System.currentTimeMillis();
        VideoListParser.VideoItem entry = a.currentEntry;
        long start = entry.startTime.getTime();
        // The chosen entry must overlap the test's time window: it starts no later than after and
        // ends after before.
        assertTrue(start <= after && start + entry.durationSeconds * 1000 > before);
        assertEquals(entry.fileUrls.get(0), uri(a));
        long position = a.player.getCurrentPosition();
        // Playback is caught up to now minus the entry's start, allowing 5 s behind and 1 s ahead;
        // an entry that began 60 s earlier starts near 60000 ms.
        assertTrue(position >= before - start - 5000 && position <= after - start + 1000);
    }

    @Test
    public void radioShowsNowPlayingAndRefreshes() {
        VideoPlayerActivity a = play("live", "radio").get();
        ready(a);
        // Now-playing data arrives asynchronously after playback is ready.
        until(() -> a.artistView.getText().length() > 0);
        assertEquals(View.VISIBLE, a.audioStreamView.getVisibility());
        String[] songs = {"The Anglers - Catch and Release", "Moose Creek - Northern Lights", "Trail Band - Long Way Home"};
        assertTrue(Arrays.asList(songs).contains(a.artistView.getText() + " - " + a.trackView.getText()));
        // Blanking the artist and advancing 10 seconds shows the periodic refresh filling it in
        // again.
        a.artistView.setText("");
        idle(10);
        until(() -> a.artistView.getText().length() > 0);
    }

    @Test
    public void watchingAfterASeekPostsSecondsWatched() throws Exception {
        VideoPlayerActivity a = play("featured", "lake").get();
        ready(a);
        for (int i = 0; i < a.controlView.getChildCount(); i++) {
            // The fast-forward control is found by its button text among the control view's
            // children.
            if (a.controlView.getChildAt(i) instanceof Button && "Fast forward".equals(((Button) a.controlView.getChildAt(i)).getText())) {
                a.controlView.getChildAt(i).performClick();
            }
        }
        assertTrue(a.player.getCurrentPosition() >= 15000);
        // After six seconds of looper time, the pinged seconds must reach 4 and stay at or below
        // 6, so the 15 skipped seconds are not counted.
        idle(6);
        long[] sum = {0};
        until(() -> (sum[0] = watched("lake")) >= 4);
        assertTrue(sum[0] <= 6);
    }

    /**
     * Adds up the value of every backend ping for the video. Each ping must be a seconds_watched
     * ping from a non-subscriber; other ids are ignored.
     */
    private static long watched(String id) {
        long sum = 0;
        for (String ping : ChannelBackend.pings()) {
            try {
                JSONObject json = new JSONObject(ping);
                if (json.getString("video_id").equals(id)) {
                    assertEquals("seconds_watched", json.getString("type"));
                    assertFalse(json.getBoolean("was_subscriber"));
                    sum += json.getLong("value");
                }
            } catch (org.json.JSONException e) {
                throw new AssertionError(e);
            }
        }
        return sum;
    }

    @Test
    public void pauseSavesPositionAndTheEndResetsIt() {
        // Logging in files the bookmark under alice rather than the anonymous user.
        login("alice", "alice123");
        ActivityController<VideoPlayerActivity> c = play("classics", "oldtimer");
        VideoPlayerActivity a = c.get();
        ready(a);
        idle(20);
        c.pause();
        // Pausing saves a bookmark of at least the 20 seconds played, not marked completed.
        until(() -> mark("alice", "oldtimer") != null);
        assertTrue(mark("alice", "oldtimer").position >= 20000 && !mark("alice", "oldtimer").completed);
        c.resume();
        assertTrue(a.player.getPlayWhenReady());
        // 1800 seconds of looper time run the video out; at the end the bookmark is marked
        // completed and its position reset to 0.
        idle(1800);
        until(() -> a.isFinishing() && mark("alice", "oldtimer").completed);
        assertEquals(0, mark("alice", "oldtimer").position);
        VideoPlayerActivity again = play("classics", "oldtimer").get();
        // A completed bookmark gives no resume point, so the replay starts at 0 and resumeIndex
        // stays 0.
        assertEquals(0, ready(again).getCurrentPosition(), 1000);
        assertEquals(0, again.resumeIndex);
    }
}
