/*
 * Loads account settings from the API and builds the API clients the app uses. process sends a
 * getSettings request with the accountID resource, lets DispatchTask fill an ApiResponse.Builder
 * from the response element, and returns the builder's settings. apply passes kind 0 on to
 * ChannelApplication.handleStartup, and otherwise builds an ApiClient from a base URL in the
 * ApiResponse it receives.
 */
package app.ui;

import com.welvinia.channelapp.ChannelApplication;

import java.io.IOException;
import java.util.HashMap;
import java.util.Objects;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

import api.ApiClient;
import api.ApiResponse;
import tasks.Callback;
import tasks.Continuation;
import tasks.Processor;

import video.gideo.charliemoore.R;

/**
 * kind selects what apply does. process ignores kind and always fetches the settings.
 */
public final class ChannelAppTask implements Callback, Processor, Continuation {
	@Override
	public Object process() throws IOException, XmlPullParserException {
		ApiClient client = this.app.apiClient;
		String accountId = ChannelApplication.getAppContext().getString(R.string.accountID);
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("cmd", "getSettings");
		params.put("AccountID", accountId);
		XmlPullParser parser = client.request(params, false);
		ApiResponse.Builder responseBuilder = new ApiResponse.Builder();
		// forEachPlatformTag walks the response element, and DispatchTask writes what it finds
		// into responseBuilder. Only the settings are returned.
		XmlUtils.forEachPlatformTag(parser, "response", new DispatchTask(parser, responseBuilder));
		return responseBuilder.settings;
	}

	@Override
	public Object apply(Object arg) {
		switch (kind) {
			case 0:
				ChannelApplication app = this.app;
				Void nullValue = (Void)arg;
				// Kind 0 receives a Void result, which can only be null, and forwards it to the
				// startup handler.
				return ChannelApplication.handleStartup(app, nullValue);
			case 2:
				app = this.app;
				ApiResponse response = (ApiResponse)arg;
				ChannelApplication instance = ChannelApplication.instance;
				// Throws NullPointerException before any client is built if this task was created
				// with a null app.
				Objects.requireNonNull(app);
				String accountId = ChannelApplication.getAppContext().getString(R.string.accountID);
				// Kind 2 builds the content client from the OTT base URL. Any other kind builds the
				// auth client from the auth base URL. Both use the accountID resource and
				// app.apiBase.
				return new ApiClient(response.apiOttBaseUrl, accountId, app.apiBase);
			default:
				app = this.app;
				response = (ApiResponse)arg;
				instance = ChannelApplication.instance;
				Objects.requireNonNull(app);
				accountId = ChannelApplication.getAppContext().getString(R.string.accountID);
				return new ApiClient(response.apiAuthBaseUrl, accountId, app.apiBase);
		}
	}

	public final int kind;
	public final ChannelApplication app;

	public ChannelAppTask(ChannelApplication app, int kind) {
		super();
		this.kind = kind;
		this.app = app;
	}
}
