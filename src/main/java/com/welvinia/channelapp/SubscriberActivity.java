/*
 * Two buttons start WelcomeActivity or LoginActivity. This screen is not finished, so Back returns
 * to it.
 */
package com.welvinia.channelapp;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import video.gideo.charliemoore.R;

/**
 * Shown instead of the player for a subscribers-only video: subscribe or log in.
 */
public class SubscriberActivity extends Activity {
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.subscriber_activity);
        // Each lambda captures this activity and starts the next screen from it.
        findViewById(R.id.subscriberSubscribeButton).setOnClickListener(v -> startActivity(new Intent(this, WelcomeActivity.class)));
        findViewById(R.id.subscriberLoginButton).setOnClickListener(v -> startActivity(new Intent(this, LoginActivity.class)));
    }
}
