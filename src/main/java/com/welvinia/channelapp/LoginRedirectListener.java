/*
 * Dialog button handler that opens LoginActivity and finishes the video player activity, so the
 * player does not stay behind the login screen.
 */
package com.welvinia.channelapp;

import android.content.DialogInterface;
import android.content.Intent;

public class LoginRedirectListener implements DialogInterface.OnClickListener {
    public final VideoPlayerActivity activity;

    public LoginRedirectListener(VideoPlayerActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        Intent intent = new Intent(this.activity.getApplicationContext(), LoginActivity.class);
        this.activity.startActivity(intent);
        this.activity.finish();
    }
}
