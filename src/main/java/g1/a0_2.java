package g1;

import android.content.Intent;

import api.ApiClient;
import app.ui.DispatchTask;
import app.ui.ImageDownloader;
import app.ui.XmlUtils;

import com.welvinia.channelapp.BillingService;
import com.welvinia.channelapp.CategoryListActivity;
import com.welvinia.channelapp.ChannelApplication;
import com.welvinia.channelapp.IntroActivity;
import com.welvinia.channelapp.LaunchActivity;
import com.welvinia.channelapp.PlayerEventListener;
import com.welvinia.channelapp.ProgramItem;
import com.welvinia.channelapp.Session;
import com.welvinia.channelapp.VideoDetailsActivity;
import com.welvinia.channelapp.VideoListFragment;
import com.welvinia.channelapp.VideoPlayerActivity;

import java.io.IOException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Objects;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * One class serves many callback roles. b records which constructor ran and so what c holds. Each
 * method casts c to the one type it expects, so calling a method that does not match the
 * constructor throws ClassCastException.
 */
public final class a0_2 implements a3.o_2.b_2, f0_2.e_2, a3.g_2, n1.a_2.d_2, y1.p_2.g_2, i2.y_2.a_2, j1.h_2.a_2, tasks.Continuation, tasks.Action, tasks.Operation, i2.g_2.a_2, tasks.Processor, java.util.function.Predicate, XmlUtils.ParsedTagHandler {
    // Selects which callback this instance stands for
    public final int b;
    public final Object c;

    public a0_2(IntroActivity target) {
        this.b = 8;
        this.c = target;
    }

    public a0_2(LaunchActivity target) {
        this.b = 9;
        this.c = target;
    }

    public a0_2(BillingService target) {
        this.b = 10;
        this.c = target;
    }

    public a0_2(ProgramItem target) {
        this.b = 11;
        this.c = target;
    }

    public a0_2(VideoListFragment target) {
        this.b = 12;
        this.c = target;
    }

    public a0_2(VideoPlayerActivity.PlaybackSource target) {
        this.b = 14;
        this.c = target;
    }

    public a0_2(j2.c_2 target) {
        this.b = 15;
        this.c = target;
    }

    public a0_2(HashMap target) {
        this.b = 16;
        this.c = target;
    }

    public a0_2(PlayerEventListener target) {
        this.b = 17;
        this.c = target;
    }

    public a0_2(n2.b_2 target) {
        this.b = 6;
        this.c = target;
    }

    public a0_2(o2.c_2 target) {
        this.b = 7;
        this.c = target;
    }

    public a0_2(n1.m_2 target) {
        this.b = 5;
        this.c = target;
    }

    public a0_2(n1.q_2 target) {
        this.b = 3;
        this.c = target;
    }

    public a0_2(i0_2 target) {
        this.b = 4;
        this.c = target;
    }

    public a0_2(c0_2 target) {
        this.b = 1;
        this.c = target;
    }

    public a0_2(y0_2 target) {
        this.b = 0;
        this.c = target;
    }

    public a0_2(tasks.Continuation target) {
        this.b = 19;
        this.c = target;
    }

    @Override
    public void handleTag(XmlPullParser parser) throws IOException, XmlPullParserException {
        XmlUtils.TagAction action = (XmlUtils.TagAction) this.c;
        String platformName = XmlUtils.platformName;
        action.run();
    }

    @Override
    public void c(Object arg0, a3.k_2 arg1) {
        // Valid only for the y0_2 constructor (b == 0).
        y0_2 player = (y0_2) this.c;
        y0_2.c_2 listener = (y0_2.c_2) arg0;
        y0_2.d_2 events = new y0_2.d_2(arg1);
        listener.i(player, events);
    }

    @Override
    public void e(Object arg0) {
        ((l1.i_2.a_2) arg0).e(((Exception) this.c));
    }

    /**
     * Kind 6 hands the buffer back to the n2.b_2 pool. Every other kind assumes c is an o2.c_2 and
     * clears the buffer's fields before requeueing, so a reused buffer carries no stale data.
     */
    public void g(j1.h_2 arg0) {
        int kind = this.b;
        if (kind != 6) {
            o2.c_2 owner = (o2.c_2) this.c;
            o2.c_2.c_3 buffer = (o2.c_2.c_3) arg0;
            Objects.requireNonNull(owner);
            buffer.b = 0;
            buffer.d = null;
            owner.b.add(buffer);
        } else {
            j1.i_2 decoder = (n2.b_2) this.c;
            n2.i_2 buffer = (n2.i_2) arg0;
            // The store into f[h] and the increment of h must stay together under decoder.b.
            // Otherwise two returns could share one slot.
            synchronized (decoder.b) {
                buffer.y();
                decoder.f[decoder.h] = buffer;
                decoder.h++;
                decoder.g();
            }
        }
    }

    @Override
    public Object apply(Object obj) {
        // Checked IOException and XmlPullParserException from the request escape through rethrow,
        // because apply declares none.
        try {
            int kind = this.b;
            tasks.Task task = null;
            switch (kind) {
                case 8:
                    IntroActivity introActivity = (IntroActivity) this.c;
                    int unset = IntroActivity.UNSET;
                    Objects.requireNonNull(introActivity);
                    Session.SubscriptionState subscriptionState = (Session.SubscriptionState) obj;
                    if (subscriptionState.isValid()) {
                        // The intro finishes only on a valid subscription. Otherwise it stays on
                        // screen.
                        introActivity.startActivity(new Intent(introActivity, CategoryListActivity.class));
                        introActivity.finish();
                    }
                    return null;
                case 10:
                    BillingService billingService = (BillingService) this.c;
                    tasks.ExpiringCache<Session.SubscriptionState, Void> cache = Session.subscriptionCache;
                    String str = (String) obj;
                    // A null id yields a null task, and nothing is dispatched.
                    if (str != null) {
                        task = ChannelApplication.instance.getClientTask().chain(new DispatchTask(billingService, str)).map(shared.Dispatcher.CLEAR_SUBSCRIPTION_CACHE);
                    }
                    return task;
                case 11:
                    ProgramItem programItem = (ProgramItem) this.c;
                    int detailsUnset = VideoDetailsActivity.UNSET;
                    int ordinal = programItem.resolveAccess(((Session.SubscriptionState) obj).isValid()).ordinal();
                    // Only access ordinals 0 and 1 count as allowed.
                    if (ordinal != 0 && ordinal != 1) {
                        return false;
                    }
                    return true;
                case 12:
                    VideoListFragment videoListFragment = (VideoListFragment) this.c;
                    ApiClient apiClient2 = (ApiClient) obj;
                    List list;
                    // The "search" category sends its own getVideos request carrying the encoded
                    // query, instead of asking by category id.
                    if ("search".equals(videoListFragment.categoryId)) {
                        String query = videoListFragment.encodedSearchQuery;
                        Objects.requireNonNull(apiClient2);
                        HashMap<String, String> params = new HashMap<>();
                        params.put("cmd", "getVideos");
                        params.put("AccountID", apiClient2.accountId);
                        params.put("Search", query);
                        ArrayList videos = new ArrayList<>();
                        list = videos;
                        XmlPullParser parser = apiClient2.request(params, true);
                        // The loop stops at the first END_TAG that next() reaches.
                        parser.require(XmlPullParser.START_TAG, null, "response");
                        while (parser.next() != XmlPullParser.END_TAG) {
                            if (parser.getEventType() != XmlPullParser.START_TAG) {
                                continue;
                            }
                            String platform = parser.getAttributeValue(null, "platform");
                            // Entries meant for another platform are skipped
                            if (platform != null && !platform.isEmpty()
                                    && !platform.equals(XmlUtils.platformName)) {
                                XmlUtils.skipTag(parser);
                                continue;
                            }
                            if ("video".equals(parser.getName())) {
                                videos.add(apiClient2.parseVideo(parser));
                            } else {
                                XmlUtils.skipTag(parser);
                            }
                        }
                    } else {
                        list = apiClient2.getVideos(videoListFragment.categoryId);
                    }
                    return list;
                case 16:
                    HashMap hashMap = (HashMap) this.c;
                    Matcher matcher = (Matcher) obj;
                    Pattern pattern = VideoPlayerActivity.BRACKET_TOKEN_PATTERN;
                    // A token with no map entry becomes "". A value is URL-encoded with the
                    // default charset, so "a b&c" becomes "a+b%26c".
                    return hashMap.containsKey(matcher.group(1)) ? URLEncoder.encode((String) hashMap.get(matcher.group(1))) : "";
                default:
                    // Every kind not listed above treats c as a tasks.Continuation.
                    return h(obj);
            }
        } catch (Throwable th) {
            throw rethrow(th);
        }
    }

    @Override
    public boolean test(Object obj) {
        Session.SubscriptionState subscriptionState = (Session.SubscriptionState) this.c;
        ProgramItem programItem = (ProgramItem) obj;
        int defaultState = VideoListFragment.DEFAULT_STATE;
        // Every item is kept unless its access resolves to HIDE.
        if (programItem.resolveAccess(subscriptionState.isValid()) != ProgramItem.PlaybackPermission.HIDE) {
            return true;
        }
        return false;
    }

    @Override
    public void run() {
        PlayerEventListener playerEventListener = (PlayerEventListener) this.c;
        // The progress indicator is dismissed before finish(), while the activity is still alive.
        playerEventListener.activity.dismissProgress();
        playerEventListener.activity.finish();
    }

    @Override
    public void accept(Object obj) {
        LaunchActivity launchActivity = (LaunchActivity) this.c;
        Class cls = (Class) obj;
        int unset = LaunchActivity.UNSET;
        Objects.requireNonNull(launchActivity);
        // The launcher finishes after starting the chosen screen, so Back does not return to it.
        launchActivity.startActivity(new Intent(launchActivity, cls));
        launchActivity.finish();
    }

    @Override
    public Object process() throws IOException {
        VideoPlayerActivity.PlaybackSource playbackSource = (VideoPlayerActivity.PlaybackSource) this.c;
        Pattern pattern = VideoPlayerActivity.BRACKET_TOKEN_PATTERN;
        return ImageDownloader.downloadBitmap(playbackSource.mediaId);
    }

    @Override
    public long d(long j) {
        return ((n1.q_2) this.c).g(j);
    }

    @Override
    public int f(Object obj) {
        i0_2 target = (i0_2) this.c;
        y1.k_2 candidate = (y1.k_2) obj;
        Pattern pattern = y1.p_2.a;
        try {
            // Returns 1 on success and 0 on failure. It returns -1 when the check throws
            // y1.p_2.c_2.
            return candidate.e(target) ? 1 : 0;
        } catch (y1.p_2.c_2 unused) {
            return -1;
        }
    }

    private final Object h(Object obj) {
        return tasks.TaskRunner.runContinuation((tasks.Continuation) c, obj);
    }

    // Throws a checked exception without declaring it
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
