/*
 * Bundles several unrelated callbacks into one class: the constructor used fixes kind, target and
 * payload, and each interface method casts target and payload back to the types that constructor
 * took. run fills a builder from the current XML element (channel fields for kind 5, the track
 * attribute for kind 6, app settings otherwise), and accept filters a channel list for a fragment
 * by subscription state. apply either posts a store receipt for authentication (kind 0) or starts
 * watch-time tracking. process hands the target continuation and payload to TaskRunner. The casts
 * are unchecked, so each method must be called only on an instance built by the constructor that
 * matches it.
 */
package app.ui;

import android.util.Log;

import app.media.MultiTask;

import com.welvinia.channelapp.BillingService;
import com.welvinia.channelapp.ChannelInfo;
import com.welvinia.channelapp.ChannelItem;
import com.welvinia.channelapp.ProgramItem;
import com.welvinia.channelapp.Session;
import com.welvinia.channelapp.VideoListFragment;
import com.welvinia.channelapp.VideoPlayerActivity;

import api.ApiClient;
import api.ApiResponse;

import tasks.Operation;
import tasks.Continuation;
import tasks.Processor;
import tasks.TaskRunner;

import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * Multi-purpose callback; {@code kind} selects which behaviour the target and payload are used for.
 */
public final class DispatchTask implements Continuation, Operation, Processor, XmlUtils.ParsedTagHandler, XmlUtils.TagAction {
    /**
     * What the active behaviour acts on: a parser, an activity, a fragment, a billing service or a
     * continuation, depending on the constructor.
     */
    public final Object target;
    /**
     * The second constructor argument: a builder, a receipt, an endpoint URL string, a channel
     * list or the input for a continuation.
     */
    public final Object payload;
    /**
     * Set only by the constructors, to 0, 1, 2, 3, 5, 6 or 7; run and apply branch on it, while
     * accept, process and handleTag ignore it.
     */
    public final int kind;

    /**
     * The target is an ApiClient and the payload is the list being filled. Each "video" element
     * appends one parsed entry in document order. Other tag names add nothing here.
     */
    @Override
    public void handleTag(XmlPullParser p) throws IOException, XmlPullParserException {
        ApiClient client = (ApiClient) this.target;
        ArrayList channels = (ArrayList) this.payload;
        Map<String, ChannelInfo.PlaybackPermission> permissionMappings = ApiClient.PERMISSION_MAPPINGS;
        // A null client throws NullPointerException here, before the tag name is even checked.
        Objects.requireNonNull(client);
        if ("video".equals(p.getName())) {
            channels.add(client.parseVideo(p));
        }
    }

    /**
     * Every element name, known or not, ends up either read through XmlUtils or passed to
     * XmlUtils.skipTag.
     */
    @Override
    public void run() throws IOException, XmlPullParserException {
        switch (kind) {
            case 5: {
                XmlPullParser p = (XmlPullParser) this.target;
                ChannelItem.ChannelItemBuilder params = (ChannelItem.ChannelItemBuilder) this.payload;
                Map<String, ChannelInfo.PlaybackPermission> permissionMappings = ApiClient.PERMISSION_MAPPINGS;
                String name = p.getName();
                Objects.requireNonNull(name);
                int tag;
                // The name is first mapped to an index and the second switch assigns by index. For
                // example "image" gives 3, which stores the element text in imageUrl, and an
                // unknown name gives -1 and is skipped.
                switch (name) {
                    case "subtitle":
                        tag = 0;
                        break;
                    case "freebehavior":
                        tag = 1;
                        break;
                    case "description":
                        tag = 2;
                        break;
                    case "image":
                        tag = 3;
                        break;
                    case "title":
                        tag = 4;
                        break;
                    case "subscriberbehavior":
                        tag = 5;
                        break;
                    default:
                        tag = -1;
                        break;
                }
                switch (tag) {
                    case 0:
                        params.item.subtitle = XmlUtils.readTextTag(p);
                        break;
                    case 1:
                        // The element text is used as a key into PERMISSION_MAPPINGS; text with no
                        // mapping leaves accessLevel null.
                        params.item.accessLevel = (ChannelInfo.PlaybackPermission) permissionMappings.get(XmlUtils.readTextTag(p));
                        break;
                    case 2:
                        params.item.description = XmlUtils.readTextTag(p);
                        break;
                    case 3:
                        params.item.imageUrl = XmlUtils.readTextTag(p);
                        break;
                    case 4:
                        params.item.title = XmlUtils.readTextTag(p);
                        break;
                    case 5:
                        // Same lookup as freebehavior, but the result goes into adsAccessLevel.
                        params.item.adsAccessLevel = (ChannelInfo.PlaybackPermission) permissionMappings.get(XmlUtils.readTextTag(p));
                        break;
                    default:
                        XmlUtils.skipTag(p);
                        break;
                }
                break;
            }
            case 6: {
                XmlPullParser p = (XmlPullParser) this.target;
                ProgramItem.ProgramItemBuilder params = (ProgramItem.ProgramItemBuilder) this.payload;
                Map<String, ChannelInfo.PlaybackPermission> permissionMappings = ApiClient.PERMISSION_MAPPINGS;
                // Only a "track" child contributes. Its trackname attribute becomes trackName,
                // which is null when the attribute is absent, as XmlPullParser.getAttributeValue
                // specifies.
                if ("track".equals(p.getName())) {
                    params.instance.trackName = p.getAttributeValue(null, "trackname");
                    // Like "webtv": the attribute is all that is used; the element itself is skipped.
                    XmlUtils.skipTag(p);
                } else {
                    XmlUtils.skipTag(p);
                }
                break;
            }
            // Reached for kind 7, from the ApiResponse.Builder constructor, and for any kind not
            // listed above; it fills the builder's settings object.
            default: {
                XmlPullParser p = (XmlPullParser) this.target;
                ApiResponse.Builder params = (ApiResponse.Builder) this.payload;
                String name = p.getName();
                Objects.requireNonNull(name);
                int tag;
                // The String switch matches names exactly and case-sensitively. "hasSubscriptions"
                // and "searchEnabled" must arrive with those capitals; a tag spelled
                // "hassubscriptions" gets -1 and is skipped.
                switch (name) {
                    case "showvideoviews":
                        tag = 0;
                        break;
                    case "analyticsendpoint":
                        tag = 1;
                        break;
                    case "disqusshortname":
                        tag = 2;
                        break;
                    case "showvideodate":
                        tag = 3;
                        break;
                    case "hasprivacypolicy":
                        tag = 4;
                        break;
                    case "hasSubscriptions":
                        tag = 5;
                        break;
                    case "donatebuttontext":
                        tag = 6;
                        break;
                    case "donateterms":
                        tag = 7;
                        break;
                    case "apiottbaseurl":
                        tag = 8;
                        break;
                    case "allowdonations":
                        tag = 9;
                        break;
                    case "searchEnabled":
                        tag = 10;
                        break;
                    case "stripekey":
                        tag = 11;
                        break;
                    case "about":
                        tag = 12;
                        break;
                    case "webtv":
                        tag = 13;
                        break;
                    case "vasturl":
                        tag = 14;
                        break;
                    case "changeplaybackrate":
                        tag = 15;
                        break;
                    case "donatemessage":
                        tag = 16;
                        break;
                    case "apiauthbaseurl":
                        tag = 17;
                        break;
                    case "hastermsofuse":
                        tag = 18;
                        break;
                    case "apistorebaseurl":
                        tag = 19;
                        break;
                    case "inchannelupgrade":
                        tag = 20;
                        break;
                    default:
                        tag = -1;
                        break;
                }
                switch (tag) {
                    case 0:
                        // The flags all go through XmlUtils.readBoolean, while plain strings use
                        // readTextTag.
                        params.settings.showVideoViews = XmlUtils.readBoolean(p);
                        break;
                    case 1:
                        params.settings.analyticsEndpoint = XmlUtils.readTextTag(p);
                        break;
                    case 2:
                        params.settings.disqusShortName = XmlUtils.readTextTag(p);
                        break;
                    case 3:
                        params.settings.showVideoDate = XmlUtils.readBoolean(p);
                        break;
                    case 4:
                        params.settings.hasPrivacyPolicy = XmlUtils.readBoolean(p);
                        break;
                    case 5:
                        params.settings.hasSubscriptions = XmlUtils.readBoolean(p);
                        break;
                    case 6:
                        params.settings.donateButtonText = XmlUtils.readTextTag(p);
                        break;
                    case 7:
                        params.settings.donateTerms = XmlUtils.readTextTag(p);
                        break;
                    case 8:
                        params.settings.apiOttBaseUrl = XmlUtils.readTextTag(p);
                        break;
                    case 9:
                        params.settings.allowDonations = XmlUtils.readBoolean(p);
                        break;
                    case 10:
                        params.settings.searchEnabled = XmlUtils.readBoolean(p);
                        break;
                    case 11:
                        params.settings.stripeKey = XmlUtils.readTextTag(p);
                        break;
                    case 12:
                        // The about element has children of its own. A fresh About builder is
                        // filled by iterating them with a MultiTask, and its info is stored only
                        // after that iteration returns.
                        ApiResponse.About.Builder newBuilder = new ApiResponse.About.Builder();
                        XmlUtils.forEachPlatformTag(p, "about", new MultiTask(p, newBuilder));
                        params.settings.about = newBuilder.info;
                        break;
                    case 13:
                        params.settings.webTvDomain = p.getAttributeValue(null, "domain");
                        // The attribute is all that is used; the element itself is skipped.
                        XmlUtils.skipTag(p);
                        break;
                    case 14:
                        // Unlike the other text fields, vasturl is read with XmlUtils.readText
                        // rather than readTextTag.
                        params.settings.vastUrl = XmlUtils.readText(p);
                        break;
                    case 15:
                        params.settings.changePlaybackRate = XmlUtils.readBoolean(p);
                        break;
                    case 16:
                        params.settings.donateMessage = XmlUtils.readTextTag(p);
                        break;
                    case 17:
                        params.settings.apiAuthBaseUrl = XmlUtils.readTextTag(p);
                        break;
                    case 18:
                        params.settings.hasTermsOfUse = XmlUtils.readBoolean(p);
                        break;
                    case 19:
                        params.settings.apiStoreBaseUrl = XmlUtils.readTextTag(p);
                        break;
                    case 20:
                        // Only the id attribute is used, and it is null when the element lacks it;
                        // the element is then skipped so parsing moves on.
                        params.settings.inChannelUpgradeId = p.getAttributeValue(null, "id");
                        XmlUtils.skipTag(p);
                        break;
                    default:
                        XmlUtils.skipTag(p);
                        break;
                }
                break;
            }
        }
    }

    @Override
    public void accept(Object p) {
        // Receives the subscription state and shows only the channels whose access, resolved for
        // that state's validity, is anything but HIDE; list order is kept.
        VideoListFragment fragment = (VideoListFragment) this.target;
        Iterable channels = (List) this.payload;
        Session.SubscriptionState state = (Session.SubscriptionState) p;
        int defaultStyle = VideoListFragment.DEFAULT_STATE;
        Objects.requireNonNull(fragment);
        SimpleDateFormat dateFormat = StringUtils.dateFormat;
        ArrayList list = new ArrayList();
        Iterator it = channels.iterator();
        while (it.hasNext()) {
            Object next = it.next();
            if (((ChannelInfo) next).resolveAccess(state.isValid()) != ChannelInfo.PlaybackPermission.HIDE) {
                list.add(next);
            }
        }
        // Worked case: with three channels that all resolve to HIDE the list is empty and
        // showState gets 3. If any channel survives, it gets 2.
        int value = list.isEmpty() ? 3 : 2;
        // The adapter and the click listener get the same filtered list, so a clicked position
        // refers to the channel that is displayed.
        fragment.videoList.setAdapter(new ChannelListAdapter(fragment.appContext, list));
        // Focus moves to the list only when the fragment's focus flag is set.
        if (fragment.focus) {
            fragment.videoList.requestFocus();
        }
        fragment.videoList.setOnItemClickListener(new ChannelItemClickListener(fragment, list));
        fragment.showState(value);
    }

    @Override
    public Object process() throws IOException, JSONException {
        // Runs the target continuation with the payload as its input through TaskRunner, and
        // returns its result as this step's value.
        return TaskRunner.runContinuation((Continuation) this.target, this.payload);
    }

    @Override
    public Object apply(Object p) throws IOException, JSONException {
        switch (kind) {
            // Kind 0: builds a POST whose JSON body names the authenticate command, the client's
            // accountId, the receipt, and the value from getSku under the key "store".
            case 0: {
                BillingService billingService = (BillingService) this.target;
                String receipt = (String) this.payload;
                ApiClient apiService = (ApiClient) p;
                String store = billingService.getSku();
                Objects.requireNonNull(apiService);
                ApiClient.ApiRequest request = new ApiClient.ApiRequest();
                request.method = "POST";
                JSONObject json = new JSONObject();
                json.put("cmd", "authenticate");
                json.put("accountId", apiService.accountId);
                json.put("receipt", receipt);
                json.put("store", store);
                // The body is the UTF-8 bytes of the JSON text, sent with a matching content-type
                // header.
                request.body = json.toString().getBytes(StandardCharsets.UTF_8);
                request.headers.put("content-type", "application/json");
                // The raw reply from send goes through parseResponse, and that result is returned.
                // IOException and JSONException propagate to the caller.
                return ApiClient.parseResponse(apiService.send(request));
            }
            // Kind 2: the player, the video and the validity of the subscription state go into a
            // new WatchTimeTracker for the endpoint URL.
            default: {
                VideoPlayerActivity videoPlayerActivity = (VideoPlayerActivity) this.target;
                String endpoint = (String) this.payload;
                Session.SubscriptionState state = (Session.SubscriptionState) p;
                Pattern pattern = VideoPlayerActivity.BRACKET_TOKEN_PATTERN;
                Objects.requireNonNull(videoPlayerActivity);
                try {
                    WatchTimeTracker watchTimeTracker = new WatchTimeTracker(new URL(endpoint), videoPlayerActivity.player, videoPlayerActivity.video, state.isValid());
                } catch (MalformedURLException e) {
                    // A malformed endpoint is logged under the tag "analytics" and no tracker is
                    // built; null is returned in both cases.
                    Log.e("analytics", "Malformed analytics endpoint URL: " + endpoint);
                }
                return null;
            }
        }
    }

    /**
     * Kind 2, used by apply's default branch.
     */
    public DispatchTask(VideoPlayerActivity videoPlayerActivity, String endpoint) {
        this.kind = 2;
        this.target = videoPlayerActivity;
        this.payload = endpoint;
    }

    /**
     * Kind 0, used by apply to authenticate the receipt.
     */
    public DispatchTask(BillingService billingService, String receipt) {
        this.kind = 0;
        this.target = billingService;
        this.payload = receipt;
    }

    /**
     * Kind 1, used by accept.
     */
    public DispatchTask(VideoListFragment target, List channels) {
        this.kind = 1;
        this.target = target;
        this.payload = channels;
    }

    /**
     * Kind 5: run fills channel item fields.
     */
    public DispatchTask(XmlPullParser p, ChannelItem.ChannelItemBuilder params) {
        this.kind = 5;
        this.target = p;
        this.payload = params;
    }

    /**
     * Kind 6: run reads the track attribute.
     */
    public DispatchTask(XmlPullParser p, ProgramItem.ProgramItemBuilder params) {
        this.kind = 6;
        this.target = p;
        this.payload = params;
    }

    /**
     * Kind 7: run falls to its default branch and fills the settings.
     */
    public DispatchTask(XmlPullParser p, ApiResponse.Builder params) {
        this.kind = 7;
        this.target = p;
        this.payload = params;
    }

    /**
     * Kind 3, used by process.
     */
    public DispatchTask(Continuation factory, Object params) {
        this.kind = 3;
        this.target = factory;
        this.payload = params;
    }
}
