/*
 * Tests VideoPlayerActivity: playback to the end, access gating, the resume prompt, playback error
 * dialogs, media keys and audio focus. The static helpers are shared with PlayerServicesTest:
 * video finds a ProgramItem in a category feed, play builds the player activity for it, and ready
 * waits for ExoPlayer's ready state (3). idle advances the main looper's virtual time, which moves
 * playback forward; until gives network work real time. alert waits for a showing AlertDialog that
 * is not the progress dialog, and mark reads a backend bookmark.
 */
package com.welvinia.channelapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ListView;

import java.time.Duration;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import backend.ChannelBackend;
import com.google.android.exoplayer2.SimpleExoPlayer;
import video.gideo.charliemoore.R;

/** Playing, the resume prompt, playback errors. */
public class PlayerTest extends AppTest {
    /** A video of a category's feed, as the video list shows it. */
    static ProgramItem video(String category, String id) {
        // The category serves as both label and categoryId, with an empty searchQuery.
        ListView list = start(VideoListActivity.class, new Intent(RuntimeEnvironment.getApplication(), VideoListActivity.class)
                .putExtra("label", category).putExtra("categoryId", category).putExtra("searchQuery", "")).findViewById(R.id.videoList);
        // Waits for at least one row, since the adapter can be set before the feed's items arrive.
        until(() -> list.getAdapter() != null && list.getAdapter().getCount() > 0);
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            Object item = list.getAdapter().getItem(i);
            // Rows of other types, such as sub-categories, are skipped; an id found nowhere fails
            // with that id as the message.
            if (item instanceof ProgramItem && ((ProgramItem) item).id.equals(id)) {
                return (ProgramItem) item;
            }
        }
        throw new AssertionError(id);
    }

    static ActivityController<VideoPlayerActivity> play(String category, String id) {
        // setup creates and resumes the activity, so playback, or a prompt, begins before the
        // controller is returned.
        return Robolectric.buildActivity(VideoPlayerActivity.class,
                VideoPlayerActivity.createIntent(RuntimeEnvironment.getApplication(), video(category, id), null)).setup();
    }

    static SimpleExoPlayer ready(VideoPlayerActivity a) {
        // player is null until the activity creates it, which can follow a prompt; 3 is
        // ExoPlayer's ready state.
        until(() -> a.player != null && a.player.getPlaybackState() == 3);
        return a.player;
    }

    static String uri(VideoPlayerActivity a) {
        return a.player.getCurrentMediaItem().uri.toString();
    }

    static void idle(long seconds) {
        // idleFor moves the looper clock forward and runs the tasks that fall due, without waiting
        // in real time.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
    }

    /** The open alert (not the progress dialog). */
    static AlertDialog alert() {
        until(() -> {
            Dialog d = ShadowDialog.getLatestDialog();
            // ProgressDialog is itself an AlertDialog, so it is excluded by name; otherwise the
            // loading dialog would match.
            return d instanceof AlertDialog && !(d instanceof ProgressDialog) && d.isShowing();
        });
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    static ChannelBackend.Bookmark mark(String user, String id) {
        ChannelBackend.Bookmark last = null;
        for (ChannelBackend.Bookmark b : ChannelBackend.bookmarks()) {
            // Keeps the last match in the order bookmarks() returns them, or null when there is
            // none.
            last = b.user.equals(user) && b.videoId.equals(id) ? b : last;
        }
        return last;
    }

    private static void key(VideoPlayerActivity a, int code) {
        // A down and an up event make one full key press.
        a.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, code));
        a.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, code));
    }

    @Test
    public void freeVideoPlaysToItsEndAndCloses() {
        VideoPlayerActivity a = play("featured", "lake").get();
        SimpleExoPlayer p = ready(a);
        assertEquals(ChannelBackend.baseUrl() + "/media/lake.m3u8", uri(a));
        // The subtitle track's URL comes from the backend along with the stream.
        assertEquals(ChannelBackend.baseUrl() + "/media/lake.vtt", p.getCurrentMediaItem().subtitles.get(0).uri.toString());
        assertTrue(p.getPlayWhenReady());
        assertFalse(a.progressDialog.isShowing());
        assertEquals(View.VISIBLE, a.subtitleToggle.getVisibility());
        // The toggle flips renderer 2's disabled flag, whatever its starting state.
        boolean off = a.trackSelector.getRendererDisabled(2);
        a.subtitleToggle.performClick();
        assertEquals(!off, a.trackSelector.getRendererDisabled(2));
        key(a, KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE);
        assertFalse(p.getPlayWhenReady());
        key(a, KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE);
        assertTrue(p.getPlayWhenReady());
        // Not finished after 94 seconds of looper time but finished 2 seconds later, so playback
        // ends between the two.
        idle(94);
        assertFalse(a.isFinishing());
        idle(2);
        until(a::isFinishing);
    }

    @Test
    public void accessDecidesBetweenSubscriberScreenAndExpiredDialog() {
        VideoPlayerActivity gated = play("featured", "elk").get();
        // Without access, an anonymous user is sent to SubscriberActivity, and the player closes
        // without creating an ExoPlayer.
        assertEquals(SubscriberActivity.class.getName(), nextStarted().getComponent().getClassName());
        assertTrue(gated.isFinishing());
        assertEquals(null, gated.player);
        login("bob", "bob123");
        // bob's login reaches a different outcome on the same video: the no-access dialog, whose
        // negative button leads to login.
        VideoPlayerActivity expired = play("featured", "elk").get();
        AlertDialog dialog = alert();
        assertTrue(shadowOf(dialog).getMessage().toString().startsWith("You do not have access to watch this video."));
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        assertEquals(LoginActivity.class.getName(), nextStarted().getComponent().getClassName());
        assertEquals(null, expired.player);
    }

    @Test
    public void savedPositionOffersResumeOrBeginning() {
        ActivityController<VideoPlayerActivity> first = play("movies", "canyon");
        ready(first.get());
        idle(30);
        first.pause();
        until(() -> mark("anonymous", "canyon") != null);
        // The first activity is stopped and destroyed so it no longer holds a player.
        first.stop().destroy();
        long saved = mark("anonymous", "canyon").position;
        assertTrue(saved >= 30000 && !mark("anonymous", "canyon").completed);
        // The positive button resumes from the saved position and the neutral button starts from
        // the beginning.
        for (int button : new int[] {DialogInterface.BUTTON_POSITIVE, DialogInterface.BUTTON_NEUTRAL}) {
            VideoPlayerActivity a = play("movies", "canyon").get();
            AlertDialog prompt = alert();
            assertEquals("Would you like to resume watching this video?", shadowOf(prompt).getMessage().toString());
            // No player is created while the prompt is open.
            assertEquals(null, a.player);
            prompt.getButton(button).performClick();
            // The expected start is the saved position or 0, within 1000 ms.
            assertEquals(button == DialogInterface.BUTTON_POSITIVE ? saved : 0, ready(a).getCurrentPosition(), 1000);
            assertTrue(a.player.getPlayWhenReady());
            a.showPlaybackError(new Exception());
            // The error dialog hides its positive button.
            assertEquals(View.GONE, alert().getButton(DialogInterface.BUTTON_POSITIVE).getVisibility());
            // Finishing before the next pass lets the next activity prompt on its own.
            a.finish();
        }
    }

    @Test
    public void playbackErrorsShowTheirDialogAndOkCloses() {
        // Paired by index: the lost movie shows the general playback error, and the off-air live
        // entry shows the live-unavailable message.
        String[][] cases = {{"movies", "lost"}, {"live", "offair"}};
        int[] messages = {R.string.playbackErrorMessage, R.string.livePlaybackUnavailableErrorMessage};
        for (int i = 0; i < 2; i++) {
            VideoPlayerActivity a = play(cases[i][0], cases[i][1]).get();
            AlertDialog dialog = alert();
            assertEquals(a.getString(messages[i]), shadowOf(dialog).getMessage().toString());
            // The neutral button closes the activity, and the player is released to null.
            dialog.getButton(DialogInterface.BUTTON_NEUTRAL).performClick();
            until(a::isFinishing);
            assertEquals(null, a.player);
        }
    }

    @Test
    public void fastForwardKeySeeksVideoOnDemandButNotLiveStream() {
        VideoPlayerActivity vod = play("featured", "lake").get();
        SimpleExoPlayer p = ready(vod);
        long before = p.getCurrentPosition();
        key(vod, KeyEvent.KEYCODE_MEDIA_FAST_FORWARD);
        // One fast-forward press moves an on-demand video 15 s ahead, within 1000 ms.
        assertEquals(before + 15000, p.getCurrentPosition(), 1000);
        vod.finish();
        VideoPlayerActivity live = play("live", "channel").get();
        SimpleExoPlayer l = ready(live);
        before = l.getCurrentPosition();
        key(live, KeyEvent.KEYCODE_MEDIA_FAST_FORWARD);
        // The same key leaves a live stream's position unchanged.
        assertEquals(before, l.getCurrentPosition(), 1000);
    }

    @Test
    public void audioFocusPausesDucksAndLossCloses() {
        VideoPlayerActivity a = play("featured", "lake").get();
        SimpleExoPlayer player = ready(a);
        a.onAudioFocusChange(android.media.AudioManager.AUDIOFOCUS_LOSS_TRANSIENT);
        // A transient loss pauses without closing.
        assertFalse(player.getPlayWhenReady());
        a.onAudioFocusChange(android.media.AudioManager.AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK);
        // Ducking lowers the volume to 0.1, and regaining focus restores 1.
        assertEquals(0.1f, player.volume, 0f);
        a.onAudioFocusChange(android.media.AudioManager.AUDIOFOCUS_GAIN);
        assertEquals(1f, player.volume, 0f);
        a.onAudioFocusChange(android.media.AudioManager.AUDIOFOCUS_LOSS);
        assertTrue(a.isFinishing());
        // A full loss finishes the activity and leaves the player in ExoPlayer's idle state (1).
        assertEquals(1, player.getPlaybackState());
    }
}
