/*
 * A single static logging helper that adds the error to the caller's message before logging.
 */
package com.welvinia.channelapp;

import android.util.Log;

/** Error logging helper used by the player (not the app.ui click listener of the same name). */
public final class SubscribeClickListener {
    /** Logs the message with the error appended, under the given tag. */
    public static void logError(Throwable error, StringBuilder message, String tag) {
        // The StringBuilder is changed in place, so a builder reused by the caller keeps the added
        // error text.
        Log.e(tag, message.append(error).toString(), error);
    }
}
