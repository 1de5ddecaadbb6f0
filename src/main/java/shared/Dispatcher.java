/*
 * Holds one shared IO thread pool and fixed Continuation lambdas that task chains hand to
 * Task.map, chain, recover or then. The subscription path runs an ApiClient through
 * TO_SUBSCRIPTION_STATE and logs the result with ON_SUBSCRIPTION_LOADED. On any failure
 * ON_SUBSCRIPTION_ERROR substitutes EMPTY. LOAD_SUBSCRIPTION calls Session.fetchSubscription and
 * CLEAR_SUBSCRIPTION_CACHE calls Session.clearCache. None of the lambdas keep state, so one
 * instance serves every chain and thread.
 */
package shared;

import java.util.concurrent.Executor;
import java.util.concurrent.Executors;
import java.util.function.Predicate;

import android.util.Log;
import android.view.View;

import com.google.android.exoplayer2.ui.PlayerControlView;

import api.ApiClient;
import api.ApiResponse;
import com.welvinia.channelapp.Session;
import org.json.JSONObject;
import tasks.Continuation;

// Stateless callbacks shared by the app's task chains, and the IO executor they run network work on.
public final class Dispatcher {
	/** Background executor for network and disk steps (daemon threads). */
	public static final Executor IO = Executors.newCachedThreadPool(r -> {
		// Idle threads are reused and new ones are made without limit; all of them share the name
		// "io".
		Thread t = new Thread(r, "io");
		// Daemon threads never keep the JVM from exiting while work is still pending.
		t.setDaemon(true);
		return t;
	});

	/** Finds the player's control view inside a PlayerView. */
	public static final Predicate<View> controlViewFinder = v -> v instanceof PlayerControlView;

	/** Logs a failure and carries on with null. */
	public static final Continuation<Exception, Void> errorFallback = e -> {
		Log.w("Dispatcher", "step failed", e);
		// Returning null makes the recovering task succeed with null instead of failing.
		return null;
	};

	/** The settings' analytics endpoint, "" when it has none. */
	public static final Continuation<ApiResponse, String> analyticsUrl = settings -> settings.analyticsEndpoint != null ? settings.analyticsEndpoint : "";

	/** Auth client -> its subscription request ({"token","expired","premium"}) -> the state; no token gives EMPTY. */
	public static final Continuation<ApiClient, Session.SubscriptionState> TO_SUBSCRIPTION_STATE = client -> {
		// A null reply maps to EMPTY; optBoolean and optString give false and "" for missing keys.
		JSONObject reply = client.getSubscription();
		return reply == null ? Session.SubscriptionState.EMPTY
				: new Session.SubscriptionState(reply.optBoolean("expired"), reply.optString("token"), reply.optBoolean("premium"));
	};

	/** Logs the loaded state and passes it on. */
	public static final Continuation<Session.SubscriptionState, Session.SubscriptionState> ON_SUBSCRIPTION_LOADED = state -> {
		Log.v("Subscription", "valid " + state.isValid() + ", expired " + state.expired + ", premium " + state.premium);
		return state;
	};

	/** A failed load counts as no subscription. */
	public static final Continuation<Exception, Session.SubscriptionState> ON_SUBSCRIPTION_ERROR = e -> {
		Log.e("Subscription", "Error loading subscription: " + e);
		// Returning a state rather than rethrowing lets the chain continue as if there were no
		// subscription.
		return Session.SubscriptionState.EMPTY;
	};

	/** The subscription cache's loader. */
	public static final Continuation<Void, Object> LOAD_SUBSCRIPTION = unused -> Session.fetchSubscription();

	/** After a receipt was authenticated (its token kept by ApiClient.parseResponse): drops the cached state. */
	public static final Continuation<Object, Object> CLEAR_SUBSCRIPTION_CACHE = token -> {
		Session.clearCache();
		// The argument is returned unchanged, so the next step still receives it.
		return token;
	};
}
