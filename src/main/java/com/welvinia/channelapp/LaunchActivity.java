/*
 * A screen with no UI that maps the cached subscription state to the class of the next screen.
 * MultiCallback's accept then starts that screen and finishes this one.
 */
package com.welvinia.channelapp;

import android.app.Activity;
import android.os.Bundle;

import g1.MultiCallback;

/**
 * The launcher: a valid subscription goes straight to the categories, otherwise to the intro
 * screen. MultiCallback starts the chosen screen and finishes this one.
 */
public class LaunchActivity extends Activity {
    public static final int UNSET = 0;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Session.getCachedSubscription()
                .map(state -> ((Session.SubscriptionState) state).isValid() ? CategoryListActivity.class : IntroActivity.class)
                .onSuccess(new MultiCallback(this));
    }
}
