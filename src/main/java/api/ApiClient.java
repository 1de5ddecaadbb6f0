/*
 * Sends HTTP requests to the channel API and turns the replies into XML parsers, JSON values, feed
 * items and stream lists. request and send both fill an ApiRequest and pass it to fetch. fetch
 * builds the query string, sets the headers, adds the bearer token read from shared preferences,
 * writes any body, checks the status and buffers the whole reply. The token is shared through the
 * "Subscription" preferences: parseResponse stores it, and token() reads it again on every
 * request, so a new login affects the very next call. getVideos hands a parser on the feed to
 * MultiTask together with this client; parseVideo reads one video element, calling itself for a
 * nested trailer.
 */
package api;

import android.content.Context;
import android.content.SharedPreferences;

import app.media.MultiTask;
import app.ui.DispatchTask;
import app.ui.StringUtils;
import app.ui.XmlUtils;

import com.welvinia.channelapp.ChannelApplication;
import com.welvinia.channelapp.ChannelInfo;
import com.welvinia.channelapp.ProgramItem;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.client.HttpResponseException;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * The channel API client. XML requests (settings, feeds, search) go to xmlBase; JSON requests go to
 * jsonBase, or xmlBase when that is empty. Authenticated requests carry the kept token as
 * "Authorization: Bearer <token>".
 */
public class ApiClient {
	/** Behaviour texts of the feeds. An unknown text maps to null. */
	public static final Map<String, ChannelInfo.PlaybackPermission> PERMISSION_MAPPINGS = new HashMap<>();

	static {
		// The keys must match the feed text exactly and are case-sensitive, so "Allow" or "ALLOW"
		// maps to null.
		PERMISSION_MAPPINGS.put("allow", ChannelInfo.PlaybackPermission.ALLOW);
		PERMISSION_MAPPINGS.put("allow_with_ads", ChannelInfo.PlaybackPermission.ALLOW_WITH_ADS);
		PERMISSION_MAPPINGS.put("disallow", ChannelInfo.PlaybackPermission.DISALLOW);
		PERMISSION_MAPPINGS.put("hide", ChannelInfo.PlaybackPermission.HIDE);
	}

	/**
	 * send uses this base only when it is non-empty; null or "" makes JSON requests go to xmlBase
	 * instead.
	 */
	public final String jsonBase;
	/**
	 * Sent as "accountId" by getSubscription but as "AccountID" by getVideos and the search
	 * request.
	 */
	public final String accountId;
	public final String xmlBase;

	public ApiClient(String jsonBase, String accountId, String xmlBase) {
		this.jsonBase = jsonBase;
		this.accountId = accountId;
		this.xmlBase = xmlBase;
	}

	/**
	 * Describes one call, and fetch reads each field once. The defaults are a GET with no params,
	 * no body and no Accept header, carrying the token when one is kept.
	 */
	public static class ApiRequest {
		public String method = "GET";
		public Map<String, String> params = new HashMap<>();
		public byte[] body;
		public final Map<String, String> headers = new HashMap<>();
		/** Asks for a JSON reply. */
		public boolean json;
		/**
		 * When false, no Authorization header is sent even if a token is kept. When true, the
		 * header is added only if token() is non-null.
		 */
		public boolean authenticated = true;
	}

	/** GETs xmlBase with the params (values appended as given) and returns a parser on the root tag. */
	public XmlPullParser request(Map<String, String> params, boolean authenticated) throws IOException, XmlPullParserException {
		// json stays false and method stays GET, so XML requests never send an Accept header.
		ApiRequest request = new ApiRequest();
		request.params = params;
		request.authenticated = authenticated;
		// The reply is fully read and the connection closed before parsing starts, so the returned
		// parser holds no open connection.
		return XmlUtils.createParser(new ByteArrayInputStream(fetch(xmlBase, request)));
	}

	/** Returns the JSON reply: a JSONObject, a JSONArray, or null for an empty body. */
	public Object send(ApiRequest request) throws IOException, JSONException {
		// trim makes a whitespace-only body count as empty, so send returns null for it as well.
		String reply = new String(fetch(StringUtils.isEmpty(jsonBase) ? xmlBase : jsonBase, request), StandardCharsets.UTF_8).trim();
		// nextValue reads only the first value. A bare string or number reply comes back as a
		// String or Number, which callers that cast to JSONObject will reject.
		return reply.isEmpty() ? null : new JSONTokener(reply).nextValue();
	}

	private static byte[] fetch(String base, ApiRequest request) throws IOException {
		StringBuilder url = new StringBuilder(base);
		// If base already has a query, the params are joined with '&'. For example, base "api?x=1"
		// with cmd=getVideos gives "api?x=1&cmd=getVideos", and base "api" gives
		// "api?cmd=getVideos".
		char separator = base.contains("?") ? '&' : '?';
		// params is a HashMap, so the order of the params in the URL is not fixed.
		for (Map.Entry<String, String> param : request.params.entrySet()) {
			// Keys and values go into the URL unchanged, so callers pass values already in URL
			// form; the search request passes encodedSearchQuery.
			url.append(separator).append(param.getKey()).append('=').append(param.getValue());
			separator = '&';
		}
		HttpURLConnection connection = (HttpURLConnection) new URL(url.toString()).openConnection();
		try {
			connection.setRequestMethod(request.method);
			// Caller headers are set first, so the Accept and Authorization headers set below
			// replace any caller header of the same name.
			for (Map.Entry<String, String> header : request.headers.entrySet()) {
				connection.setRequestProperty(header.getKey(), header.getValue());
			}
			if (request.json) {
				connection.setRequestProperty("Accept", "application/json");
			}
			// The token is read for every request, authenticated or not, so a token stored by
			// parseResponse takes effect without a new client.
			String token = token();
			if (request.authenticated && token != null) {
				connection.setRequestProperty("Authorization", "Bearer " + token);
			}
			// setDoOutput must come before getOutputStream, and the body is written in full before
			// the status is read.
			if (request.body != null) {
				connection.setDoOutput(true);
				try (OutputStream out = connection.getOutputStream()) {
					out.write(request.body);
				}
			}
			// Reading the response code sends the request if it has not been sent yet.
			int code = connection.getResponseCode();
			// Only 200 to 299 pass. A 204 with an empty body passes and gives null from send,
			// while a 304 or 401 throws with that code and message.
			if (code < 200 || code > 299) {
				throw new HttpResponseException(code, connection.getResponseMessage());
			}
			try (InputStream in = connection.getInputStream()) {
				// The whole body is held in memory before it is returned.
				return in.readAllBytes();
			}
		} finally {
			// Runs on success, on a rejected status and on any I/O failure, so no path leaves the
			// connection open.
			connection.disconnect();
		}
	}

	/**
	 * token and parseResponse share this file and the "AuthToken" key. It needs
	 * ChannelApplication.onCreate to have set instance first.
	 */
	private static SharedPreferences preferences() {
		return ChannelApplication.getAppContext().getSharedPreferences("Subscription", Context.MODE_PRIVATE);
	}

	/** The kept auth token, null when there is none. */
	public static String token() {
		String token = preferences().getString("AuthToken", null);
		// A stored "" counts as no token, so neither send nor getSubscription treats it as logged
		// in.
		return StringUtils.isEmpty(token) ? null : token;
	}

	/** Keeps the token of an authenticate reply ({"token":...}) and returns it. */
	public static String parseResponse(Object response) throws JSONException {
		// A JSONArray, a null from an empty reply, or any other value is rejected before anything
		// is stored.
		if (!(response instanceof JSONObject)) {
			throw new JSONException("Expected object");
		}
		// getString throws JSONException when "token" is missing, so a failed reply never
		// overwrites the kept token.
		String token = ((JSONObject) response).getString("token");
		// apply updates the in-memory preferences at once and writes to disk later, so token()
		// sees the new value right away.
		preferences().edit().putString("AuthToken", token).apply();
		return token;
	}

	/** The state of the kept token ({"token","expired","premium"}), null without a token. */
	public JSONObject getSubscription() throws IOException, JSONException {
		// Without a token no request is made and callers get null instead of an error.
		if (token() == null) {
			return null;
		}
		ApiRequest request = new ApiRequest();
		request.params.put("cmd", "getSubscription");
		request.params.put("accountId", accountId);
		// An empty reply gives null; a reply that is not an object throws ClassCastException.
		return (JSONObject) send(request);
	}

	/** A category's feed: its sub-categories (ChannelItem) and videos (ProgramItem). */
	public List getVideos(String categoryId) throws IOException, XmlPullParserException {
		HashMap<String, String> params = new HashMap<>();
		params.put("cmd", "getVideos");
		params.put("AccountID", accountId);
		// CategoryListFragment passes "" to get the root feed.
		params.put("CategoryID", categoryId);
		ArrayList items = new ArrayList();
		// MultiTask receives this client and the raw list, and adds to the list while the feed is
		// walked.
		XmlUtils.forEachPlatformTagParsed(request(params, true), "response", new MultiTask(this, items));
		return items;
	}

	/** Reads a video element (any tag name, e.g. the nested "trailer") into a ProgramItem; other children go to DispatchTask. */
	public ProgramItem parseVideo(XmlPullParser p) throws IOException, XmlPullParserException {
		// Tags not handled here go to DispatchTask with the builder, so fields it sets land on the
		// same instance that is returned.
		ProgramItem.ProgramItemBuilder builder = new ProgramItem.ProgramItemBuilder();
		ProgramItem video = builder.instance;
		video.id = p.getAttributeValue(null, "id");
		// Passing the current tag name as the end marker stops the loop at this element's own end
		// tag. This lets a nested trailer call the same method and then resume the outer loop.
		XmlUtils.forEachPlatformTag(p, p.getName(), () -> {
			switch (p.getName()) {
				case "title": video.title = XmlUtils.readTextTag(p); break;
				case "subtitle": video.subtitle = XmlUtils.readTextTag(p); break;
				case "description": video.description = XmlUtils.readTextTag(p); break;
				case "image": video.imageUrl = XmlUtils.readTextTag(p); break;
				case "artwork": video.artworkUrl = XmlUtils.readTextTag(p); break;
				case "captions": video.captionsUrl = XmlUtils.readTextTag(p); break;
				// Non-numeric text throws NumberFormatException, which ends the whole feed parse,
				// not just this video.
				case "duration": video.duration = Integer.parseInt(XmlUtils.readTextTag(p)); break;
				case "cuepoints": video.cuePoints = XmlUtils.readTextTag(p); break;
				case "scheduleid": video.scheduleId = Long.parseLong(XmlUtils.readTextTag(p)); break;
				case "aspectratio": video.aspectRatio = Float.parseFloat(XmlUtils.readTextTag(p)); break;
				case "live": video.live = XmlUtils.readBoolean(p); break;
				case "audiostream": video.audioStream = XmlUtils.readBoolean(p); break;
				case "shownowplaying": video.showNowPlaying = XmlUtils.readBoolean(p); break;
				// A text missing from PERMISSION_MAPPINGS leaves the level null.
				case "freebehavior": video.accessLevel = PERMISSION_MAPPINGS.get(XmlUtils.readTextTag(p)); break;
				case "subscriberbehavior": video.adsAccessLevel = PERMISSION_MAPPINGS.get(XmlUtils.readTextTag(p)); break;
				// The recursion reads the trailer's children up to </trailer> and returns to the
				// outer loop.
				case "trailer": video.trailer = parseVideo(p); break;
				default: new DispatchTask(p, builder).run();
			}
		});
		return video;
	}

	/** {"streamUrls":[{"format","streamUrl"}],"resumeIndex","resetResume","fallback":{"streamUrls":[...]}} */
	public static VideoInfo parseVideoInfo(JSONObject object) throws JSONException {
		VideoInfo info = new VideoInfo();
		info.streamUrls = parseStreams(object);
		// A missing resumeIndex gives 0, and a missing resetResume gives false.
		info.resumeIndex = object.optInt("resumeIndex", 0);
		info.resetResume = object.optBoolean("resetResume", false);
		// optJSONObject gives null for a missing or non-object fallback, so info.fallback then
		// stays null.
		JSONObject fallback = object.optJSONObject("fallback");
		if (fallback != null) {
			info.fallback = new VideoInfo.Fallback();
			info.fallback.streamUrls = parseStreams(fallback);
		}
		return info;
	}

	private static List<VideoInfo.Stream> parseStreams(JSONObject object) throws JSONException {
		List<VideoInfo.Stream> streams = new ArrayList<>();
		// A missing or non-array streamUrls gives an empty list, never null.
		JSONArray array = object.optJSONArray("streamUrls");
		for (int i = 0; array != null && i < array.length(); i++) {
			VideoInfo.Stream stream = new VideoInfo.Stream();
			// optString gives "" for a missing key, so an entry without streamUrl still adds a
			// stream with "". An element that is not an object throws JSONException.
			stream.format = array.getJSONObject(i).optString("format");
			stream.streamUrl = array.getJSONObject(i).optString("streamUrl");
			streams.add(stream);
		}
		return streams;
	}
}
