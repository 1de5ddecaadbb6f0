/*
 * One class serves as many callbacks. Each constructor records a kind number and the target, and
 * the interface method that is called must match that target. apply switches on kind: 8 routes the
 * intro on a valid subscription, 10 starts a billing dispatch, 11 tests access to a program, 12
 * loads a feed or search list, 16 fills a bracket token, and any other kind runs target as a
 * continuation. The other methods cast target to one type each: accept for the launcher, run for a
 * player listener, process for artwork, g for decoder buffers, plus event forwarding, time
 * conversion and codec scoring.
 */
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
 * One class serves many callback roles. kind records which constructor ran and so what target
 * holds. Each method casts target to the one type it expects, so calling a method that does not
 * match the constructor throws ClassCastException.
 */
public final class MultiCallback implements a3.ListenerSet.IterationFinishedEvent, ExoPlayerImplInternal.PlaybackInfoUpdateListener, a3.Consumer, n1.BinarySearchSeeker.SeekTimestampConverter, y1.MediaCodecUtil.ScoreProvider, i2.ProgressiveMediaExtractor.Factory, j1.OutputBuffer.Owner, tasks.Continuation, tasks.Action, tasks.Operation, i2.DefaultMediaSourceFactory.AdsLoaderProvider, tasks.Processor, java.util.function.Predicate, XmlUtils.ParsedTagHandler {
    // Selects which callback this instance stands for
    public final int kind;
    /**
     * Its runtime type is fixed by the constructor; apply's default branch casts it to
     * tasks.Continuation, so calling apply on a kind such as 9 throws ClassCastException.
     */
    public final Object target;

    /**
     * Kind numbers do not follow the order of the constructors. apply handles 8, 10, 11, 12 and 16
     * itself, and 19, the continuation constructor, goes to the default branch.
     */
    public MultiCallback(IntroActivity target) {
        this.kind = 8;
        this.target = target;
    }

    public MultiCallback(LaunchActivity target) {
        this.kind = 9;
        this.target = target;
    }

    public MultiCallback(BillingService target) {
        this.kind = 10;
        this.target = target;
    }

    public MultiCallback(ProgramItem target) {
        this.kind = 11;
        this.target = target;
    }

    public MultiCallback(VideoListFragment target) {
        this.kind = 12;
        this.target = target;
    }

    public MultiCallback(VideoPlayerActivity.PlaybackSource target) {
        this.kind = 14;
        this.target = target;
    }

    public MultiCallback(j2.AdsLoader target) {
        this.kind = 15;
        this.target = target;
    }

    public MultiCallback(HashMap target) {
        this.kind = 16;
        this.target = target;
    }

    public MultiCallback(PlayerEventListener target) {
        this.kind = 17;
        this.target = target;
    }

    public MultiCallback(n2.b_2 target) {
        this.kind = 6;
        this.target = target;
    }

    public MultiCallback(o2.c_2 target) {
        this.kind = 7;
        this.target = target;
    }

    public MultiCallback(n1.ExtractorsFactory target) {
        this.kind = 5;
        this.target = target;
    }

    public MultiCallback(n1.FlacStreamMetadata target) {
        this.kind = 3;
        this.target = target;
    }

    public MultiCallback(Format target) {
        this.kind = 4;
        this.target = target;
    }

    public MultiCallback(ExoPlayerImpl target) {
        this.kind = 1;
        this.target = target;
    }

    public MultiCallback(Player target) {
        this.kind = 0;
        this.target = target;
    }

    public MultiCallback(tasks.Continuation target) {
        this.kind = 19;
        this.target = target;
    }

    @Override
    public void handleTag(XmlPullParser parser) throws IOException, XmlPullParserException {
        XmlUtils.TagAction action = (XmlUtils.TagAction) this.target;
        String platformName = XmlUtils.platformName;
        action.run();
    }

    @Override
    public void c(Object listenerObject, a3.FlagSet flags) {
        // Valid only for the Player constructor (kind == 0).
        Player player = (Player) this.target;
        // The raw flags are wrapped in Player.Events, and the listener gets the player held in
        // target.
        Player.EventListener listener = (Player.EventListener) listenerObject;
        Player.Events events = new Player.Events(flags);
        listener.onEvents(player, events);
    }

    @Override
    public void e(Object dispatcher) {
        ((l1.DrmSessionEventListener.EventDispatcher) dispatcher).e(((Exception) this.target));
    }

    /**
     * Kind 6 hands the buffer back to the n2.b_2 pool. Every other kind assumes target is an o2.c_2 and
     * clears the buffer's fields before requeueing, so a reused buffer carries no stale data.
     */
    public void g(j1.OutputBuffer releasedBuffer) {
        int kind = this.kind;
        if (kind != 6) {
            o2.c_2 owner = (o2.c_2) this.target;
            o2.c_2.c_3 buffer = (o2.c_2.c_3) releasedBuffer;
            Objects.requireNonNull(owner);
            buffer.b = 0;
            buffer.d = null;
            // The fields are cleared before the buffer goes back to owner.b, so a buffer taken
            // from the queue is already reset.
            owner.b.add(buffer);
        } else {
            j1.SimpleDecoder decoder = (n2.b_2) this.target;
            n2.i_2 buffer = (n2.i_2) releasedBuffer;
            // The store into f[h] and the increment of h must stay together under decoder.b.
            // Otherwise two returns could share one slot.
            synchronized (decoder.b) {
                buffer.y();
                // h is the next free index of f: with h = 2 the buffer goes into f[2] and h
                // becomes 3.
                decoder.f[decoder.h] = buffer;
                decoder.h++;
                // decoder.g() also runs under decoder.b, after the count has changed.
                decoder.g();
            }
        }
    }

    @Override
    public Object apply(Object obj) {
        // Checked IOException and XmlPullParserException from the request escape through rethrow,
        // because apply declares none.
        try {
            int kind = this.kind;
            // Only kind 10 can return this task, and it stays null when the id is null.
            tasks.Task task = null;
            switch (kind) {
                case 8:
                    IntroActivity introActivity = (IntroActivity) this.target;
                    int unset = IntroActivity.UNSET;
                    Objects.requireNonNull(introActivity);
                    // obj must be a Session.SubscriptionState; kind 8 always returns null, whether
                    // or not it moves on.
                    Session.SubscriptionState subscriptionState = (Session.SubscriptionState) obj;
                    if (subscriptionState.isValid()) {
                        // The intro finishes only on a valid subscription. Otherwise it stays on
                        // screen.
                        introActivity.startActivity(new Intent(introActivity, CategoryListActivity.class));
                        introActivity.finish();
                    }
                    return null;
                case 10:
                    BillingService billingService = (BillingService) this.target;
                    tasks.ExpiringCache<Session.SubscriptionState, Void> cache = Session.subscriptionCache;
                    String str = (String) obj;
                    // A null id yields a null task, and nothing is dispatched.
                    if (str != null) {
                        // On the auth client, DispatchTask runs with billingService and the id,
                        // and the subscription cache is cleared after it.
                        task = ChannelApplication.instance.getClientTask().chain(new DispatchTask(billingService, str)).map(shared.Dispatcher.CLEAR_SUBSCRIPTION_CACHE);
                    }
                    return task;
                case 11:
                    ProgramItem programItem = (ProgramItem) this.target;
                    int detailsUnset = VideoDetailsActivity.UNSET;
                    // The result is returned as a boxed Boolean; an ordinal of 2 or more gives
                    // false.
                    int ordinal = programItem.resolveAccess(((Session.SubscriptionState) obj).isValid()).ordinal();
                    // Only access ordinals 0 and 1 count as allowed.
                    if (ordinal != 0 && ordinal != 1) {
                        return false;
                    }
                    return true;
                case 12:
                    VideoListFragment videoListFragment = (VideoListFragment) this.target;
                    ApiClient client = (ApiClient) obj;
                    List list;
                    // The "search" category sends its own getVideos request carrying the encoded
                    // query, instead of asking by category id.
                    if ("search".equals(videoListFragment.categoryId)) {
                        // The query is already encoded, and fetch appends values as given, so it
                        // goes into the URL unchanged.
                        String query = videoListFragment.encodedSearchQuery;
                        Objects.requireNonNull(client);
                        HashMap<String, String> params = new HashMap<>();
                        params.put("cmd", "getVideos");
                        params.put("AccountID", client.accountId);
                        // Search takes the place of CategoryID, while cmd and AccountID match
                        // getVideos.
                        params.put("Search", query);
                        ArrayList videos = new ArrayList<>();
                        list = videos;
                        XmlPullParser parser = client.request(params, true);
                        // The loop stops at the first END_TAG that next() reaches.
                        parser.require(XmlPullParser.START_TAG, null, "response");
                        while (parser.next() != XmlPullParser.END_TAG) {
                            // Text and other events between elements are skipped. The loop relies
                            // on skipTag and parseVideo each consuming up to their element's end
                            // tag, so the next END_TAG reached is </response>.
                            if (parser.getEventType() != XmlPullParser.START_TAG) {
                                continue;
                            }
                            // An absent or "" platform keeps the entry, a value equal to
                            // XmlUtils.platformName keeps it, and any other value skips the whole
                            // element.
                            String platform = parser.getAttributeValue(null, "platform");
                            // Entries meant for another platform are skipped
                            if (platform != null && !platform.isEmpty()
                                    && !platform.equals(XmlUtils.platformName)) {
                                XmlUtils.skipTag(parser);
                                continue;
                            }
                            // Only video elements become items, so search results never contain
                            // the sub-categories a category feed can yield.
                            if ("video".equals(parser.getName())) {
                                videos.add(client.parseVideo(parser));
                            } else {
                                XmlUtils.skipTag(parser);
                            }
                        }
                    } else {
                        // Any other category id goes through getVideos, which returns
                        // sub-categories and videos.
                        list = client.getVideos(videoListFragment.categoryId);
                    }
                    return list;
                case 16:
                    HashMap tags = (HashMap) this.target;
                    // group(1) is the first capture group of BRACKET_TOKEN_PATTERN and is used as
                    // the map key.
                    Matcher matcher = (Matcher) obj;
                    Pattern pattern = VideoPlayerActivity.BRACKET_TOKEN_PATTERN;
                    // A token with no map entry becomes "". A value is URL-encoded with the
                    // default charset, so "a b&c" becomes "a+b%26c".
                    return tags.containsKey(matcher.group(1)) ? URLEncoder.encode((String) tags.get(matcher.group(1))) : "";
                default:
                    // Every kind not listed above treats target as a tasks.Continuation.
                    return runContinuation(obj);
            }
        } catch (Throwable thrown) {
            // Every throwable, including runtime exceptions and errors, is rethrown as the same
            // object, so callers see its original type.
            throw rethrow(thrown);
        }
    }

    @Override
    public boolean test(Object obj) {
        Session.SubscriptionState subscriptionState = (Session.SubscriptionState) this.target;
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
        // PlayerEventListener comes from kind 17; its activity is both dismissed and finished
        // here.
        PlayerEventListener playerEventListener = (PlayerEventListener) this.target;
        // The progress indicator is dismissed before finish(), while the activity is still alive.
        playerEventListener.activity.dismissProgress();
        playerEventListener.activity.finish();
    }

    @Override
    public void accept(Object input) {
        LaunchActivity launchActivity = (LaunchActivity) this.target;
        // input is the class chosen by LaunchActivity's map: CategoryListActivity or
        // IntroActivity.
        Class screen = (Class) input;
        int unset = LaunchActivity.UNSET;
        Objects.requireNonNull(launchActivity);
        // The launcher finishes after starting the chosen screen, so Back does not return to it.
        launchActivity.startActivity(new Intent(launchActivity, screen));
        launchActivity.finish();
    }

    @Override
    public Object process() throws IOException {
        VideoPlayerActivity.PlaybackSource playbackSource = (VideoPlayerActivity.PlaybackSource) this.target;
        Pattern pattern = VideoPlayerActivity.BRACKET_TOKEN_PATTERN;
        // The download runs on whatever thread runs this processor, and an IOException goes to the
        // caller.
        return ImageDownloader.downloadBitmap(playbackSource.artworkUrl);
    }

    @Override
    public long d(long timeUs) {
        // The time in microseconds is passed to the stream metadata's g and its result returned as
        // is.
        return ((n1.FlacStreamMetadata) this.target).g(timeUs);
    }

    @Override
    public int f(Object input) {
        Format target = (Format) this.target;
        y1.MediaCodecInfo candidate = (y1.MediaCodecInfo) input;
        Pattern pattern = y1.MediaCodecUtil.a;
        try {
            // Returns 1 on success and 0 on failure. It returns -1 when the check throws
            // y1.MediaCodecUtil.DecoderQueryException.
            return candidate.e(target) ? 1 : 0;
        } catch (y1.MediaCodecUtil.DecoderQueryException unused) {
            return -1;
        }
    }

    private final Object runContinuation(Object input) {
        // TaskRunner receives the continuation held in target together with apply's input.
        return tasks.TaskRunner.runContinuation((tasks.Continuation) target, input);
    }

    // Throws a checked exception without declaring it
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        // The cast to T is unchecked and erased, so a checked exception is thrown without being
        // declared; the RuntimeException return type lets callers write throw rethrow(x) and
        // satisfy the compiler.
        throw (T) thrown;
    }
}
