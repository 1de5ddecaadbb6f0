/*
 * Shows a fixed layout; it reads nothing from the intent and has no logic.
 */
package com.welvinia.channelapp;

import android.app.Activity;
import android.os.Bundle;

import video.gideo.charliemoore.R;

/**
 * Sign-up instructions for devices without a browser (R.string.fireTvSubscribeText).
 */
public class SignUpLinkActivity extends Activity {
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.sign_up_link_activity);
    }
}
