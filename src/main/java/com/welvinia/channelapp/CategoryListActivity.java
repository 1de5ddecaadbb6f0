/*
 * Hosts the category list and routes each selected row by its kind. Categories and About show in
 * the side frame when the layout has one, and otherwise open their own activities. Search, login
 * and logout always go elsewhere. Whether there is a side frame is checked on each selection, so
 * the layout alone decides between one and two panes. Search results arriving in onNewIntent open
 * a results list.
 */
package com.welvinia.channelapp;

import android.app.SearchManager;
import android.content.Intent;
import android.os.Bundle;

import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.BackStackRecord;

import app.ui.AboutFragment;

import video.gideo.charliemoore.R;

/**
 * The category list. On wide screens the layout adds videoListFrame, where the chosen category
 * or About shows beside the list; otherwise they open their own screens.
 */
public class CategoryListActivity extends FragmentActivity implements CategoryListFragment.Listener {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.category_list_activity);
        // The list is added only on the first create; after recreation the fragment manager
        // restores it, and adding it again would stack a second list.
        if (getSupportFragmentManager().findFragmentById(R.id.categoryListFrame) == null) {
            show(R.id.categoryListFrame, new CategoryListFragment());
        }
    }

    private void show(int containerId, Fragment fragment) {
        BackStackRecord transaction = new BackStackRecord(getSupportFragmentManager());
        // The transaction is not added to the back stack, so Back leaves the activity instead of
        // stepping back through earlier side-frame contents.
        transaction.replace(containerId, fragment);
        transaction.commit();
    }

    // Routed as ChannelItemClickListener routes a row: 0 category, 1 search, 2 about, 3 login, 4 logout.
    @Override
    public void onCategorySelected(ChannelItem category, boolean auto) {
        boolean twoPane = findViewById(R.id.videoListFrame) != null;
        switch (n.ItemRouting.kindForRowType(category.rowType)) {
            case 0:
                if (twoPane) {
                    // The last argument is true for a user tap and false for the automatic
                    // selection made on wide screens.
                    show(R.id.videoListFrame, VideoListFragment.newInstance(category.title, category.id, "", !auto));
                } else {
                    // An empty searchQuery marks a plain category, unlike the "search" id used by
                    // onNewIntent.
                    startActivity(new Intent(this, VideoListActivity.class).putExtra("label", category.title)
                            .putExtra("categoryId", category.id).putExtra("searchQuery", ""));
                }
                break;
            case 1:
                // This starts the search UI; a query that comes back as ACTION_SEARCH is handled
                // in onNewIntent.
                onSearchRequested();
                break;
            case 2:
                if (twoPane) {
                    show(R.id.videoListFrame, AboutFragment.newInstance(category.title, category.description));
                } else {
                    startActivity(new Intent(this, AboutActivity.class).putExtra("label", category.title)
                            .putExtra("description", category.description));
                }
                break;
            case 3:
                startActivity(new Intent(this, LoginActivity.class));
                break;
            case 4:
                Session.logout(this);
                // A kind outside 0 to 4 matches no case and does nothing.
                break;
        }
    }

    // A search opens its results in a list screen, as VideoListActivity does.
    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        if (Intent.ACTION_SEARCH.equals(intent.getAction())) {
            String query = intent.getStringExtra(SearchManager.QUERY);
            // For example, the query cats gives the label Search Results - "cats", and the
            // "search" id makes the list send a Search request instead of a category one.
            startActivity(new Intent(this, VideoListActivity.class).putExtra("label", "Search Results - \"" + query + "\"")
                    .putExtra("categoryId", "search").putExtra("searchQuery", query));
        }
    }
}
