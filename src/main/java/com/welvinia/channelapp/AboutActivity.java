/*
 * Hosts AboutFragment in the video list layout's frame and passes on the "label" and "description"
 * extras.
 */
package com.welvinia.channelapp;

import android.os.Bundle;

import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.BackStackRecord;

import app.ui.AboutFragment;

import video.gideo.charliemoore.R;

/**
 * Shows the About text ("label", "description" extras) on its own screen.
 */
public class AboutActivity extends FragmentActivity {
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.video_list_activity);
        // The fragment is replaced on every create, including after rotation, and the transaction
        // is not on the back stack, so Back closes the activity.
        BackStackRecord transaction = new BackStackRecord(getSupportFragmentManager());
        transaction.replace(R.id.videoListFrame, AboutFragment.newInstance(getIntent().getStringExtra("label"), getIntent().getStringExtra("description")));
        transaction.commit();
    }
}
