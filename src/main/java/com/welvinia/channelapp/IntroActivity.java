/*
 * Wires the three buttons to IntroNavigationListener kinds 0, 1 and 2. On each resume it checks
 * the cached subscription: MultiCallback kind 8 opens the category list and finishes this screen
 * when the state is valid, and otherwise the screen stays.
 */
package com.welvinia.channelapp;

import android.app.Activity;
import android.os.Bundle;

import app.ui.IntroNavigationListener;

import g1.MultiCallback;

import video.gideo.charliemoore.R;

/**
 * Offers subscribing, logging in or browsing. A valid subscription moves on to the categories by
 * itself (MultiCallback), e.g. after a login or purchase started from here.
 */
public class IntroActivity extends Activity {
    public static final int UNSET = 0;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.intro_activity);
        findViewById(R.id.introSubscribeButton).setOnClickListener(new IntroNavigationListener(this, 0));
        findViewById(R.id.introLoginButton).setOnClickListener(new IntroNavigationListener(this, 1));
        findViewById(R.id.introBrowseButton).setOnClickListener(new IntroNavigationListener(this, 2));
    }

    @Override
    public void onResume() {
        super.onResume();
        // Checking in onResume rather than onCreate repeats the check each time this screen
        // returns from login or a purchase.
        Session.getCachedSubscription().map(new MultiCallback(this));
    }
}
