/*
 * Bundles several unrelated callbacks into one class: each constructor fixes a kind number and two
 * stored values, and the interface method that later runs casts those values back to the types
 * that constructor took. apply switches on kind to prepend a search row to a category list, send
 * an authenticate request, build and load a playback source (with an inline ad schedule when ads
 * are allowed), or combine two tasks. handleTag, run, accept and c read the feed, about-info,
 * video-list and analytics values without checking kind. Each instance holds only its own kind,
 * target and arg.
 */
package app.media;

import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Looper;
import android.util.Base64;
import android.util.Log;
import android.util.SparseArray;
import android.util.Xml;
import android.view.View;

import api.ApiClient;
import api.ApiResponse;

import com.welvinia.channelapp.CategoryListFragment;
import com.welvinia.channelapp.ChannelInfo;
import com.welvinia.channelapp.ChannelItem;
import com.welvinia.channelapp.VideoListFragment;
import com.welvinia.channelapp.VideoPlayerActivity;

import g1.c1_2;
import g1.ExoPlayerImplInternal;
import g1.IllegalSeekPositionException;
import g1.MediaItem;
import g1.MediaSourceList;
import g1.PlaybackInfo;
import g1.Player;

import com.google.android.exoplayer2.SimpleExoPlayer;

import i2.ShuffleOrder;

import java.io.IOException;
import java.io.StringWriter;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Objects;

import org.json.JSONException;
import org.json.JSONObject;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlSerializer;

import tasks.Continuation;
import tasks.Task;
import tasks.Tasks;
import tasks.Operation;

import app.ui.DispatchTask;
import app.ui.XmlUtils;

import video.gideo.charliemoore.R;

public final class MultiTask implements RouteProvider.ResultHandler, a3.ListenerSet.IterationFinishedEvent, Continuation, Operation, XmlUtils.ParsedTagHandler, XmlUtils.TagAction {
    /**
     * Selects the branch apply takes; the constructors below set every value from 0 to 8.
     */
    public final int kind;
    /**
     * target and arg hold whatever the chosen constructor received; every method casts them
     * unchecked, so an instance reaching a method meant for another kind fails with
     * ClassCastException.
     */
    public final Object target;
    public final Object arg;

    @Override
    public Object apply(Object o) throws IOException, JSONException {
        switch (kind) {
            case 2:
                CategoryListFragment categoryListFragment = (CategoryListFragment) target;
                List list = (List) arg;
                ApiResponse channelConfig = (ApiResponse) o;
                // The search row is added only when both the app resource allowSearch and the
                // server config's searchEnabled are true; e.g. list [A, B] becomes [Search, A, B],
                // otherwise [A, B] is returned unchanged.
                if (categoryListFragment.getResources().getBoolean(R.bool.allowSearch) && channelConfig.searchEnabled) {
                    ChannelItem.ChannelItemBuilder channelItemBuilder = new ChannelItem.ChannelItemBuilder();
                    channelItemBuilder.item.title = "Search";
                    channelItemBuilder.item.rowType = 2;
                    // Inserting at index 0 keeps the search row ahead of every existing entry.
                    list.add(0, new ChannelItem(channelItemBuilder.item));
                }
                return list;
            case 3:
                // Kind 3: target is the username, arg the password, and o the ApiClient that
                // supplies accountId and sends the request.
                final String username = (String) target;
                final String password = (String) arg;
                ApiClient client = (ApiClient) o;
                ApiClient.ApiRequest request = new ApiClient.ApiRequest();
                request.method = "POST";
                JSONObject requestJson = new JSONObject();
                requestJson.put("cmd", "authenticate");
                requestJson.put("accountId", client.accountId);
                requestJson.put("username", username);
                requestJson.put("password", password);
                // The body, e.g.
                // {"cmd":"authenticate","accountId":...,"username":...,"password":...}, is sent as
                // UTF-8 bytes with a matching JSON content-type header.
                request.body = requestJson.toString().getBytes(StandardCharsets.UTF_8);
                request.headers.put("content-type", "application/json");
                // The raw reply from send becomes an ApiResponse through parseResponse; a
                // JSONException from put propagates out of apply.
                return ApiClient.parseResponse(client.send(request));
            case 5:
                final VideoPlayerActivity videoPlayerActivity = (VideoPlayerActivity) target;
                final VideoPlayerActivity.PlaybackSource videoSource = (VideoPlayerActivity.PlaybackSource) arg;
                // o must be a two-element list: index 0 is the ad tag string and index 1 a
                // Drawable poster, which may be null.
                final List adTagAndPoster = (List) o;
                final String adTag = (String) adTagAndPoster.get(0);
                final Drawable poster = (Drawable) adTagAndPoster.get(1);
                final Uri streamUri = Uri.parse(videoSource.streamUrl);
                // Stays "?" if the package manager cannot find the app's own package, so the user
                // agent is built either way.
                String versionName = "?";
                try {
                    String packageName = videoPlayerActivity.getPackageName();
                    PackageManager packageManager = videoPlayerActivity.getPackageManager();
                    versionName = packageManager.getPackageInfo(packageName, 0).versionName;
                } catch (PackageManager.NameNotFoundException unused) {
                }
                // The user agent joins a fixed app label, the version name, the Android release
                // and the ExoPlayer library version.
                final String userAgent = "Sample Android channel player (com.example.channelplayer)" + "/" + versionName + " (Linux;Android " + Build.VERSION.RELEASE + ") " + "ExoPlayerLib/2.14.1";
                z2.DefaultBandwidthMeter.Builder meterBuilder = new z2.DefaultBandwidthMeter.Builder(videoPlayerActivity);
                // The meter is built from the builder's five stored fields and passed to the data
                // source factory below.
                final z2.DefaultBandwidthMeter meter = new z2.DefaultBandwidthMeter(meterBuilder.a, meterBuilder.b, meterBuilder.c, meterBuilder.d, meterBuilder.e, null);
                final z2.DefaultDataSourceFactory dataSourceFactory = new z2.DefaultDataSourceFactory(videoPlayerActivity, userAgent, meter);
                MediaItem.Builder mediaItemBuilder = new MediaItem.Builder();
                mediaItemBuilder.uri = streamUri;
                // Captions are attached only when a captions URL exists, and are declared as
                // WebVTT (text/vtt).
                if (videoSource.captionsUrl != null) {
                    ArrayList<MediaItem.Subtitle> subtitles = new ArrayList<>();
                    subtitles.add(new MediaItem.Subtitle(Uri.parse(videoSource.captionsUrl), "text/vtt", null));
                    mediaItemBuilder.setSubtitles(subtitles);
                }
                final n1.DefaultExtractorsFactory extractors = new n1.DefaultExtractorsFactory();
                final i2.DefaultMediaSourceFactory mediaSourceFactory = new i2.DefaultMediaSourceFactory(dataSourceFactory, extractors);
                // Ads are set up only when the policy is ALLOW_WITH_ADS, the ad tag is not the
                // empty string and at least one cue position exists; otherwise the media item
                // carries no ad tag URI.
                if (videoPlayerActivity.adPolicy == ChannelInfo.PlaybackPermission.ALLOW_WITH_ADS && !"".equals(adTag)) {
                    long[] cuePoints = videoPlayerActivity.cuePositions;
                    if (cuePoints != null && cuePoints.length != 0) {
                        final Context applicationContext = videoPlayerActivity.getApplicationContext();
                        m1.ImaAdsLoader.DefaultImaFactory imaFactory = new m1.ImaAdsLoader.DefaultImaFactory(null);
                        m1.ImaAdsLoader adsLoader = new m1.ImaAdsLoader(applicationContext,
                                new m1.ImaUtil.Configuration(10000L, -1, -1, true, true, -1, null, null, null, null, null, null,
                                        null, null, false), imaFactory, null);
                        SimpleExoPlayer adsPlayer = videoPlayerActivity.player;
                        Looper myLooper = Looper.myLooper();
                        Looper looper = Looper.getMainLooper();
                        boolean playerOnMainLooper = false;
                        // checkState fails unless the calling thread's looper is the main looper
                        // and, when a player exists, its inner player's p field equals the main
                        // looper; a null player passes the second check.
                        util.Checks.checkState(myLooper == looper);
                        if (adsPlayer == null || adsPlayer.player.p == looper) {
                            playerOnMainLooper = true;
                        }
                        util.Checks.checkState(playerOnMainLooper);
                        // The loader and player view are set on mediaSourceFactory before
                        // mediaSourceFactory.a builds the source below, so that source is created
                        // with them in place.
                        adsLoader.j = adsPlayer;
                        adsLoader.i = true;
                        mediaSourceFactory.d = new g1.MultiCallback(adsLoader);
                        mediaSourceFactory.e = videoPlayerActivity.playerView;
                        long[] breakTimes = videoPlayerActivity.cuePositions;
                        // Build a VMAP document with one ad break per cue point
                        XmlSerializer newSerializer = Xml.newSerializer();
                        StringWriter stringWriter = new StringWriter();
                        try {
                            newSerializer.setOutput(stringWriter);
                            newSerializer.startDocument("UTF-8", Boolean.TRUE);
                            newSerializer.setPrefix("vmap", "http://www.iab.net/videosuite/vmap");
                            newSerializer.startTag("http://www.iab.net/videosuite/vmap", "VMAP");
                            newSerializer.attribute("", "version", "1.0");
                            // One AdBreak holding one AdSource and AdTagURI is written per cue
                            // position, all with the same adTag in a CDATA section; ids run
                            // break-0, source-0, break-1, source-1 and so on.
                            for (int index = 0; index < breakTimes.length; index++) {
                                newSerializer.startTag("http://www.iab.net/videosuite/vmap", "AdBreak");
                                StringBuilder breakId = new StringBuilder();
                                breakId.append("break-").append(index);
                                newSerializer.attribute("", "id", breakId.toString());
                                org.joda.time.format.PeriodFormatter formatter = VideoPlayerActivity.TIME_OFFSET_FORMAT;
                                // Cue positions are treated as seconds: 0 becomes Duration.ZERO
                                // and 90 becomes 90000 ms before TIME_OFFSET_FORMAT prints it;
                                // safeMultiply throws ArithmeticException if the product overflows
                                // a long.
                                long seconds = breakTimes[index];
                                org.joda.time.Duration offset = seconds == 0L ? org.joda.time.Duration.ZERO : new org.joda.time.Duration(org.joda.time.field.FieldUtils.safeMultiply(seconds, 1000));
                                newSerializer.attribute("", "timeOffset", formatter.print(new org.joda.time.Period(offset.getMillis())));
                                newSerializer.attribute("", "breakType", "linear");
                                newSerializer.startTag("http://www.iab.net/videosuite/vmap", "AdSource");
                                newSerializer.attribute("", "id", "source-" + index);
                                newSerializer.attribute("", "allowMultipleAds", "false");
                                newSerializer.attribute("", "followRedirects", "true");
                                newSerializer.startTag("http://www.iab.net/videosuite/vmap", "AdTagURI");
                                newSerializer.attribute("", "templateType", "vast3");
                                newSerializer.cdsect(adTag);
                                newSerializer.endTag("http://www.iab.net/videosuite/vmap", "AdTagURI");
                                newSerializer.endTag("http://www.iab.net/videosuite/vmap", "AdSource");
                                newSerializer.endTag("http://www.iab.net/videosuite/vmap", "AdBreak");
                            }
                            newSerializer.endTag("http://www.iab.net/videosuite/vmap", "VMAP");
                            newSerializer.endDocument();
                        } catch (IOException e) {
                            // A serializer IOException is only logged; whatever text was written
                            // before it is still encoded below.
                            Log.e("VMAP", "IO exception: " + e);
                        }
                        // The encoded text has no line breaks, which the data URI needs.
                        String encodedVmap = Base64.encodeToString(stringWriter.toString().getBytes(), Base64.NO_WRAP);
                        // The ad tag URI is the VMAP document itself, inline as
                        // data:application/xml;base64,..., and adsId is set to null.
                        mediaItemBuilder.adTagUri = Uri.parse("data:" + "application/xml" + ";base64," + encodedVmap);
                        mediaItemBuilder.adsId = null;
                    }
                }
                // The media item is built only now, after the optional subtitles and ad URI are
                // set, so the source includes both.
                final i2.MediaSource mediaSource = mediaSourceFactory.a(mediaItemBuilder.build());
                videoPlayerActivity.ready = true;
                // With a poster, the poster is shown. Without one, the poster is hidden and its
                // image cleared.
                if (poster != null) {
                    videoPlayerActivity.albumArtView.setImageDrawable(poster);
                    videoPlayerActivity.showNowPlaying(videoPlayerActivity.nowPlayingPoller.lastInfo);
                    videoPlayerActivity.audioStreamView.setVisibility(View.VISIBLE);
                } else {
                    videoPlayerActivity.audioStreamView.setVisibility(View.GONE);
                    videoPlayerActivity.albumArtView.setImageDrawable(null);
                }
                // Replace the player's media with the single new source
                SimpleExoPlayer player = videoPlayerActivity.player;
                // The steps below work on the inner player's fields directly: X is called over the
                // full range of the snapshot list l when it is non-empty, one holder is made for
                // the new source, and a new timeline is built from l and the updated shuffle
                // order.
                player.verifyApplicationThread();
                g1.ExoPlayerImpl playerImpl = player.player;
                List sources = Collections.singletonList(mediaSource);
                playerImpl.R();
                playerImpl.O();
                playerImpl.u++;
                if (!playerImpl.l.isEmpty()) {
                    playerImpl.X(0, playerImpl.l.size());
                }
                ArrayList holders = new ArrayList<>();
                for (int sourceIndex = 0; sourceIndex < sources.size(); sourceIndex++) {
                    i2.MediaSource source = (i2.MediaSource) sources.get(sourceIndex);
                    // Each holder takes lazy preparation from the player's m flag, and its
                    // snapshot goes into l at the same index it has in sources, starting at 0.
                    boolean lazyPreparation = playerImpl.m;
                    MediaSourceList.MediaSourceHolder holder = new MediaSourceList.MediaSourceHolder(source, lazyPreparation);
                    holders.add(holder);
                    List<g1.ExoPlayerImpl.MediaSourceHolderSnapshot> holderInfos = playerImpl.l;
                    Object uid = holder.b;
                    i2.MaskingMediaSource.MaskingTimeline sourceTimeline = holder.a.n;
                    holderInfos.add(sourceIndex + 0, new g1.ExoPlayerImpl.MediaSourceHolderSnapshot(uid, sourceTimeline));
                }
                // The shuffle order is updated with d(0, holders.size()), which is d(0, 1) for
                // this single source, and written back into y before the timeline reads it.
                ShuffleOrder shuffleOrder = playerImpl.y = playerImpl.y.d(0, holders.size());
                c1_2 timeline = new c1_2(playerImpl.l, shuffleOrder);
                // With seek index -1 this throws only when the timeline is non-empty and its e
                // value is -1 or less.
                if (!timeline.isEmpty() && -1 >= timeline.e) {
                    throw new IllegalSeekPositionException(timeline, -1, g1.C.TIME_UNSET);
                }
                int windowIndex = timeline.a(playerImpl.t);
                PlaybackInfo playbackInfo = playerImpl.V(playerImpl.B, timeline, playerImpl.S(timeline, windowIndex, g1.C.TIME_UNSET));
                int state = playbackInfo.e;
                // In ExoPlayer's numbering 1 is idle, 2 buffering and 4 ended: a non-idle state
                // with a real window index becomes 2 when the index lies inside a non-empty
                // timeline and 4 otherwise; e.g. windowIndex 0 gives 2 whenever timeline.e is
                // above 0.
                if (windowIndex != -1 && state != 1) {
                    if (!timeline.isEmpty() && windowIndex < timeline.e) {
                        state = 2;
                    } else {
                        state = 4;
                    }
                }
                PlaybackInfo newPlaybackInfo = playbackInfo.f(state);
                ExoPlayerImplInternal internalPlayer = playerImpl.h;
                long startPosition = g1.C.a(g1.C.TIME_UNSET);
                ShuffleOrder currentShuffleOrder = playerImpl.y;
                a3.HandlerWrapper handler = internalPlayer.h;
                // The internal player's handler gets message 17 carrying the holders, the current
                // shuffle order, windowIndex and an unset start position converted by C.a; b() is
                // then called on the created message.
                ExoPlayerImplInternal.MediaSourceListUpdateMessage message = new ExoPlayerImplInternal.MediaSourceListUpdateMessage(holders, currentShuffleOrder, windowIndex, startPosition, null);
                ((a3.SystemHandlerWrapper) handler).c(17, message).b();
                // The new playback info is published through b0; the fifth argument is true only
                // when the compared values of the old info B and the new info differ and B.a is
                // non-empty.
                playerImpl.b0(newPlaybackInfo, 0, 1, false, !playerImpl.B.b.a.equals(newPlaybackInfo.b.a) && !playerImpl.B.a.isEmpty(), 4, playerImpl.Q(newPlaybackInfo), -1);
                // prepare is called last, after the new source list has been handed to the
                // internal player.
                videoPlayerActivity.player.prepare();
                // Kind 5 yields no value; its work is the side effects on the activity and player.
                return null;
            default:
                return combineTargets(o);
        }
    }

    @Override
    public void handleTag(XmlPullParser parser) throws IOException, XmlPullParserException {
        final ApiClient feedParser = (ApiClient) target;
        final ArrayList items = (ArrayList) arg;
        String name = parser.getName();
        Object item;
        if (!name.equals("category")) {
            if (!name.equals("video")) {
                XmlUtils.skipTag(parser);
                return;
            }
            item = feedParser.parseVideo(parser);
        } else {
            final ChannelItem.ChannelItemBuilder categoryBuilder = new ChannelItem.ChannelItemBuilder();
            categoryBuilder.item.id = parser.getAttributeValue(null, "id");
            XmlUtils.forEachPlatformTag(parser, "category", new DispatchTask(parser, categoryBuilder));
            item = categoryBuilder.build();
        }
        items.add(item);
    }

    @Override
    public void c(Object o, a3.FlagSet flags) {
        h1.AnalyticsCollector collector = (h1.AnalyticsCollector) target;
        Player player = (Player) arg;
        h1.AnalyticsListener listener = (h1.AnalyticsListener) o;
        SparseArray<h1.AnalyticsListener.EventTime> eventTimes = collector.f;
        SparseArray flaggedEventTimes = new SparseArray(flags.b());
        for (int index = 0; index < flags.b(); index++) {
            util.Checks.checkIndex(index, 0, flags.b());
            int flag = flags.a.keyAt(index);
            h1.AnalyticsListener.EventTime eventTime = eventTimes.get(flag);
            Objects.requireNonNull(eventTime);
            flaggedEventTimes.append(flag, eventTime);
        }
        listener.m();
    }

    @Override
    public void run() throws IOException, XmlPullParserException {
        final XmlPullParser xmlPullParser = (XmlPullParser) target;
        final ApiResponse.About.Builder infoBuilder = (ApiResponse.About.Builder) arg;
        String name = xmlPullParser.getName();
        switch (name) {
            case "subtitle": {
                infoBuilder.info.subtitle = XmlUtils.readText(xmlPullParser);
                break;
            }
            case "description": {
                infoBuilder.info.description = XmlUtils.readText(xmlPullParser);
                break;
            }
            case "image": {
                infoBuilder.info.image = XmlUtils.readText(xmlPullParser);
                break;
            }
            case "title": {
                infoBuilder.info.title = XmlUtils.readText(xmlPullParser);
                break;
            }
            default:
                XmlUtils.skipTag(xmlPullParser);
                break;
        }
    }

    @Override
    public void accept(Object o) {
        VideoListFragment videoListFragment = (VideoListFragment) target;
        Task resolver = (Task) arg;
        List list = (List) o;
        resolver.onSuccess(new DispatchTask(videoListFragment, list));
    }

    /**
     * Kind 2: the category list that apply may prepend the search row to.
     */
    public MultiTask(CategoryListFragment categoryListFragment, List list) {
        this.kind = 2;
        this.target = categoryListFragment;
        this.arg = list;
    }

    /**
     * Kind 5: the activity and source that apply turns into a loaded player.
     */
    public MultiTask(VideoPlayerActivity videoPlayerActivity, VideoPlayerActivity.PlaybackSource videoSource) {
        this.kind = 5;
        this.target = videoPlayerActivity;
        this.arg = videoSource;
    }

    /**
     * Kind 4, read by accept.
     */
    public MultiTask(VideoListFragment videoListFragment, Task resolver) {
        this.kind = 4;
        this.target = videoListFragment;
        this.arg = resolver;
    }

    /**
     * Kind 1, read by c.
     */
    public MultiTask(h1.AnalyticsCollector collector, Player player) {
        this.kind = 1;
        this.target = collector;
        this.arg = player;
    }

    /**
     * Kind 3: credentials for the authenticate request built in apply.
     */
    public MultiTask(String username, String password) {
        this.kind = 3;
        this.target = username;
        this.arg = password;
    }

    public MultiTask(RouteProviderHost host, RouteProvider provider) {
        this.kind = 0;
        this.target = host;
        this.arg = provider;
    }

    /**
     * Kind 8, read by run.
     */
    public MultiTask(XmlPullParser parser, ApiResponse.About.Builder infoBuilder) {
        this.kind = 8;
        this.target = parser;
        this.arg = infoBuilder;
    }

    /**
     * Kind 6: apply's default branch combines these two tasks.
     */
    public MultiTask(Task first, Task second) {
        this.kind = 6;
        this.target = first;
        this.arg = second;
    }

    /**
     * Kind 7, read by handleTag.
     */
    public MultiTask(ApiClient feedParser, ArrayList items) {
        this.kind = 7;
        this.target = feedParser;
        this.arg = items;
    }

    /**
     * Kind 6 only. o must be the Task that receives the combined result of the two tasks.
     */
    private final Object combineTargets(Object o) {
        return Tasks.combine((Task) target, (Task) arg, (Task) o);
    }
}
