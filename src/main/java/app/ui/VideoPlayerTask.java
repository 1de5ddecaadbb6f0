/*
 * Continuations and callbacks for VideoPlayerActivity's load and playback sequence, all sharing
 * state held on that activity. The access check stores adPolicy and then either starts playback,
 * shows a dialog, or leaves for the subscriber screen. The URL step fetches a VideoInfo, which
 * accept turns into nextSource, currentSource and resumeIndex. The player-attach step then builds
 * a source task from one of those sources and follows it with a run that disables or stops the
 * cast controller. The remaining kinds handle the analytics endpoint, artwork and the advertising
 * id lookup.
 */
package app.ui;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;

import com.welvinia.channelapp.CancelFinishListener;
import com.welvinia.channelapp.LoginRedirectListener;
import com.welvinia.channelapp.PlayerEventListener;
import com.welvinia.channelapp.ProgramItem;
import com.welvinia.channelapp.Session;
import com.welvinia.channelapp.SubscriberActivity;
import com.welvinia.channelapp.VideoPlayerActivity;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import api.ApiClient;
import api.VideoInfo;
import tasks.Action;
import tasks.Operation;
import tasks.Continuation;
import tasks.Tasks;

import video.gideo.charliemoore.R;

/**
 * One class serves several callbacks, chosen by kind: apply handles 1, 4, 5, 9 and everything else;
 * run handles 0, 7 and everything else; accept handles 2, 3 and everything else.
 */
public final class VideoPlayerTask implements Action, Operation, Continuation {
	@Override
	public Object apply(Object arg) throws IOException, JSONException {
		VideoPlayerActivity playerActivity = activity;

		switch (kind) {
			case 1:
				playerActivity = activity;
				String analyticsEndpoint = (String)arg;
				Pattern pattern = VideoPlayerActivity.BRACKET_TOKEN_PATTERN;
				// With no endpoint the result is an already completed task holding null. Otherwise
				// the result waits on the cached subscription.
				return StringUtils.isEmpty(analyticsEndpoint) ? Tasks.forResult(null) : Session.getCachedSubscription().map(new DispatchTask(playerActivity, analyticsEndpoint));
			case 4:
				playerActivity = activity;
				Session.SubscriptionState state = (Session.SubscriptionState)arg;
				// adPolicy is stored before branching. Ordinals 0 and 1 start playback whatever
				// the subscription, ordinal 3 closes the player, and every other ordinal needs a
				// valid subscription.
				int ordinal = (playerActivity.adPolicy = playerActivity.video.resolveAccess(state.isValid())).ordinal();

				if (ordinal != 0 && ordinal != 1) {
					if (ordinal != 3) {
						if (state.isValid()) {
							playerActivity.startPlayback();
						} else {
							// An expired subscription gets a dialog. A subscription that is
							// neither valid nor expired sends the user to SubscriberActivity and
							// closes the player.
							boolean hasExpired = state.expired;
							playerActivity.dismissProgress();

							if (hasExpired) {
								playerActivity.dialogBuilder.setMessage(new StringBuilder("You do not have access to watch this video. Visit ").append(playerActivity.getString(R.string.siteUrl)).append(" to make sure your subscription is up to date.").toString());
								playerActivity.dialogBuilder.setCancelable(true);
								playerActivity.dialogBuilder.setPositiveButton("OK", new CancelFinishListener(playerActivity));
								playerActivity.dialogBuilder.setNegativeButton("Login as New User", new LoginRedirectListener(playerActivity));
								playerActivity.dialogBuilder.create().show();
							} else {
								playerActivity.startActivity(new Intent(playerActivity, SubscriberActivity.class));
								playerActivity.finish();
							}
						}
					} else {
						playerActivity.dismissProgress();
						playerActivity.finish();
					}
				} else {
					playerActivity.startPlayback();
				}
				return null;
			case 5:
				playerActivity = activity;
				ApiClient client = (ApiClient)arg;
				String videoId = playerActivity.video.id;
				HashMap<String, String> params = new HashMap<>();
				params.put("cmd", "getVideoUrls");
				params.put("accountId", client.accountId);
				params.put("videoId", videoId);
				ApiClient.ApiRequest request = new ApiClient.ApiRequest();
				request.params = params;
				request.json = true;
				// Only a JSONObject or JSONArray result is accepted; anything else throws
				// JSONException.
				Object result = client.send(request);
				ArrayList list = new ArrayList<>();

				// The response may hold a single video object or an array of them
				if (result instanceof JSONObject) {
					list.add(ApiClient.parseVideoInfo((JSONObject)result));
				} else {
					if (!(result instanceof JSONArray)) {
						throw new JSONException("Expected object or array");
					}
					JSONArray array = (JSONArray)result;
					for (int i = 0; i < array.length(); i++) {
						list.add(ApiClient.parseVideoInfo(array.getJSONObject(i)));
					}
				}
				// Only the first parsed entry is used. An empty array leaves the list empty, and
				// get(0) then throws IndexOutOfBoundsException.
				return (VideoInfo)list.get(0);
			case 9:
				playerActivity = activity;
				Bitmap notificationArt = (Bitmap)arg;
				pattern = VideoPlayerActivity.BRACKET_TOKEN_PATTERN;
				// A null bitmap gives a null drawable instead of failing.
				return notificationArt == null ? null : new BitmapDrawable(playerActivity.getResources(), notificationArt);
			default:
				playerActivity = activity;
				String vastUrl = (String)arg;
				pattern = VideoPlayerActivity.BRACKET_TOKEN_PATTERN;
				// Any kind other than 1, 4, 5 and 9 lands here and returns whatever
				// resolveAdvertisingId gives for the VAST URL.
				return playerActivity.resolveAdvertisingId(vastUrl);
		}
	}

	@Override
	public void run() {
		VideoPlayerActivity playerActivity = activity;
		switch (kind) {
			case 0:
				playerActivity.dismissProgress();
				break;
			case 7:
				// Kind 7 follows the ad-enabled source task and only disables the cast controller.
				// Every other kind except 0, including 8, stops it.
				playerActivity.castController.setEnabled(false);
				break;
			default:
				playerActivity.castController.stop();
				break;
		}
	}

	@Override
	public void accept(Object value) {
		VideoPlayerActivity playerActivity;
		Pattern pattern;

		switch (kind) {
			case 2:
				playerActivity = activity;
				Void analyticsResult = (Void)value;
				playerActivity.player.addListener(new PlayerEventListener(playerActivity));
				// Play mode 3 turns ads off before shouldShowAds is checked below.
				if (playerActivity.playMode == 3) {
					playerActivity.adsSuppressed = true;
				}
				try {
					playerActivity.playerView.setPlayer(playerActivity.player);
					if (playerActivity.shouldShowAds()) {
						// With ads, the task is built from currentSource, which the default accept
						// branch sets from the fallback stream. Without ads, it is built from
						// nextSource.
						playerActivity.createSourceTask(playerActivity.currentSource).thenRun(new VideoPlayerTask(playerActivity, 7));
					} else {
						playerActivity.createSourceTask(playerActivity.nextSource).thenRun(new VideoPlayerTask(playerActivity, 8));
					}
				} catch (IllegalArgumentException|SecurityException|IllegalStateException e) {
					playerActivity.showPlaybackError(e);
				}
				break;
			case 3:
				playerActivity = activity;
				Void playerInitResult = (Void)value;
				pattern = VideoPlayerActivity.BRACKET_TOKEN_PATTERN;
				playerActivity.updateNowPlayingPoller();
				break;
			default:
				playerActivity = activity;
				VideoInfo videoInfo = (VideoInfo)value;
				pattern = VideoPlayerActivity.BRACKET_TOKEN_PATTERN;
				// resetResume makes playback start at index 0; otherwise the resumeIndex from the
				// response is kept.
				playerActivity.resumeIndex = videoInfo.resetResume ? 0 : videoInfo.resumeIndex;
				VideoPlayerActivity.PlaybackSource source = new VideoPlayerActivity.PlaybackSource();
				source.streamUrl = VideoPlayerActivity.PlaybackSource.Strings.nullIfEmpty(VideoPlayerActivity.selectStreamUrl(videoInfo.streamUrls));
				source.captionsUrl = VideoPlayerActivity.PlaybackSource.Strings.nullIfEmpty(playerActivity.video.captionsUrl);
				ProgramItem program = playerActivity.video;
				// An artwork URL is set only for live programs: artworkUrl, or imageUrl when artworkUrl is
				// null or empty. Non-live programs get null.
				String artworkUrl = program.live ? StringUtils.isEmpty(program.artworkUrl) ? playerActivity.video.imageUrl : playerActivity.video.artworkUrl : null;
				source.artworkUrl = VideoPlayerActivity.PlaybackSource.Strings.nullIfEmpty(artworkUrl);
				source.video = playerActivity.video;
				// nextSource stays null when no usable stream URL is selected; otherwise it gets a
				// new PlaybackSource built from source.
				playerActivity.nextSource = source.streamUrl == null ? null : new VideoPlayerActivity.PlaybackSource(source);
				VideoInfo.Fallback fallback = videoInfo.fallback;

				// currentSource ends up null when there is no fallback, or when the fallback's
				// selected stream URL is empty.
				if (fallback != null) {
					VideoPlayerActivity.PlaybackSource fallbackSource = new VideoPlayerActivity.PlaybackSource();
					fallbackSource.streamUrl = VideoPlayerActivity.PlaybackSource.Strings.nullIfEmpty(VideoPlayerActivity.selectStreamUrl(fallback.streamUrls));
					source = fallbackSource.streamUrl == null ? null : new VideoPlayerActivity.PlaybackSource(fallbackSource);
				} else {
					source = null;
				}

				playerActivity.currentSource = source;
				break;
		}
	}

	public final int kind;
	public final VideoPlayerActivity activity;

	public VideoPlayerTask(VideoPlayerActivity activity, int kind) {
		super();
		this.kind = kind;
		// kind is not checked; an unknown value falls through to the default branches of apply,
		// run and accept.
		switch (kind) {
			default:
				this.activity = activity;
		}
	}
}
