/*
 * Shows a list of videos for the label, category and search query carried by the launching intent,
 * placing a list fragment in the frame only when none is there yet. A search delivered to the
 * running activity starts a new instance with the "search" category.
 */
package com.welvinia.channelapp;

import android.app.SearchManager;
import android.content.Intent;
import android.os.Bundle;

import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.BackStackRecord;

import video.gideo.charliemoore.R;

/**
 * Loads video items onto the page.
 */
public class VideoListActivity extends FragmentActivity {

    public String label;
    public String categoryId;
    public String searchQuery;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.video_list_activity);

        Bundle extras = getIntent().getExtras();
        label = extras.getString("label");
        categoryId = extras.getString("categoryId");
        searchQuery = extras.getString("searchQuery");

        VideoListFragment fragment = (VideoListFragment) getSupportFragmentManager()
                .findFragmentById(R.id.videoListFrame);
        // A fragment already in the frame, as after the activity is recreated, is kept, so a
        // second one is never stacked on it.
        if (fragment == null) {
            BackStackRecord transaction = new BackStackRecord(getSupportFragmentManager());
            fragment = VideoListFragment.newInstance(label, categoryId, searchQuery, false);
            transaction.replace(R.id.videoListFrame, fragment);
            // Back then leaves the activity instead of emptying the frame.
            transaction.disallowAddToBackStack();
            transaction.commit();
        }
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);

        // Intents with any other action are ignored.
        if (Intent.ACTION_SEARCH.equals(intent.getAction())) {
            String searchString = intent.getStringExtra(SearchManager.QUERY);
            Intent newIntent = new Intent();
            newIntent.setClass(VideoListActivity.this, VideoListActivity.class);
            // A query of cats gives the label Search Results - "cats".
            newIntent.putExtra("label", "Search Results - \"" + searchString + "\"");
            newIntent.putExtra("categoryId", "search");
            newIntent.putExtra("searchQuery", searchString);
            startActivity(newIntent);
        }
    }
}
