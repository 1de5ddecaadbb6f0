/*
 * Holds the user's subscription state. fetchSubscription starts from the application's client task
 * and maps it to a SubscriptionState, a success handler and an error recovery, all taken from
 * Dispatcher. The static subscriptionCache is built with 60000L and Dispatcher.LOAD_SUBSCRIPTION
 * and serves the state under the null key. clearCache drops that entry, and logout also removes
 * the stored auth token and restarts the app at LaunchActivity.
 */
package com.welvinia.channelapp;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import app.ui.StringUtils;

import tasks.ExpiringCache;
import tasks.Task;

import shared.Dispatcher;

public class Session {
    public static final ExpiringCache<SubscriptionState, Void> subscriptionCache;

    public Session() {
    }

    public static Task<SubscriptionState> fetchSubscription() {
        return ChannelApplication.instance.getClientTask()
                .chain(Dispatcher.TO_SUBSCRIPTION_STATE)
                .map(Dispatcher.ON_SUBSCRIPTION_LOADED)
                .recover(Dispatcher.ON_SUBSCRIPTION_ERROR);
    }

    public static void clearCache() {
        ExpiringCache cache = subscriptionCache;
        // The removal happens while holding the lock on the entries map. The null key removed here
        // is the same key getCachedSubscription reads.
        synchronized (cache.entries) {
            cache.entries.remove(null);
        }
    }

    public static Task<SubscriptionState> getCachedSubscription() {
        return subscriptionCache.get(null);
    }

    public static void logout(Context context) {
        SharedPreferences sessionPrefs = context.getSharedPreferences("Subscription", Context.MODE_PRIVATE);
        // apply updates the in-memory preferences at once and writes to disk in the background, so
        // the token is already gone when LaunchActivity starts.
        sessionPrefs.edit().remove("AuthToken").apply();
        clearCache();
        Intent intent = new Intent(context, LaunchActivity.class);
        // LaunchActivity starts in a fresh task with the back stack cleared, and a non-activity
        // context is allowed.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
        context.startActivity(intent);
    }

    static {
        subscriptionCache = new ExpiringCache<>(60000L, Dispatcher.LOAD_SUBSCRIPTION);
    }

    public static class SubscriptionState {
        /**
         * Shared value with no token, not expired and not premium, so isValid returns false for
         * it.
         */
        public static final SubscriptionState EMPTY = new SubscriptionState(false, (String)null, false);
        public final boolean expired;
        public final String token;
        public final boolean premium;

        public SubscriptionState(boolean expired, String token, boolean premium) {
            this.expired = expired;
            // A token that StringUtils.isEmpty accepts is stored as null, so isValid needs only a
            // null check. Example: an empty token with expired false still gives isValid false.
            this.token = StringUtils.isEmpty(token) ? null : token;
            this.premium = premium;
        }

        public boolean isValid() {
            return this.token != null && !this.expired;
        }
    }
}
