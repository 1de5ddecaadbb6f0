package com.welvinia.channelapp;

import android.os.Bundle;

import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.b_2;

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
        b_2 transaction = new b_2(getSupportFragmentManager());
        transaction.e(R.id.videoListFrame, AboutFragment.newInstance(getIntent().getStringExtra("label"), getIntent().getStringExtra("description")));
        transaction.g();
    }
}
