/*
 * Builds the category list in onCreateView from a chain of tasks. The settings load first, then
 * the content client fetches the root feed; only ChannelItem entries are kept, and an About row is
 * added after them. The three CategoryListCallback stages then run on that list in order 0, 1, 2.
 * The host must implement Listener, which is cast in onCreate, and autoSelect is true only when
 * the host layout has a videoListFrame.
 */
package com.welvinia.channelapp;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import androidx.fragment.app.Fragment;

import api.ApiClient;
import api.ApiResponse;

import app.ui.CategoryListCallback;

import java.util.ArrayList;
import java.util.List;

import tasks.Task;

import video.gideo.charliemoore.R;

/**
 * The channel's categories, an About row from the settings, then (CategoryListCallback) the
 * login/logout and Search rows. autoSelect (two panes) checks the first category or About row.
 */
public class CategoryListFragment extends Fragment {
    public static final int REQUEST_CODE = 0;

    public ListView listView;
    // INVALID_POSITION = nothing checked
    public int selectedPosition = ListView.INVALID_POSITION;
    public boolean autoSelect;
    public Listener listener;

    public interface Listener {
        void onCategorySelected(ChannelItem category, boolean auto);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A host that does not implement Listener throws ClassCastException here.
        listener = (Listener) requireActivity();
        // CategoryListActivity adds this fragment after setContentView, so the frame is already
        // present when this check runs.
        autoSelect = requireActivity().findViewById(R.id.videoListFrame) != null;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.category_list_fragment, container, false);
        listView = view.findViewById(R.id.categoryList);
        // Single choice keeps at most one row checked, which matches the single selectedPosition.
        listView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
        // The view is returned before loading ends, so the list is filled later by the callbacks.
        // Each map receives the result of the stage before it.
        loadCategories()
                .map(new CategoryListCallback(this, 0))
                .map(new CategoryListCallback(this, 1))
                .map(new CategoryListCallback(this, 2));
        return view;
    }

    // A new mutable list: the root feed's categories, then the About row (rowType 3) when the
    // settings have an <about>.
    private static Task<List<ChannelItem>> loadCategories() {
        // The client request waits for the settings, because the About row needs them and the
        // client chain runs inside this map.
        return ChannelApplication.instance.configuration().map(settings ->
                ChannelApplication.instance.apiClient().chain(client -> {
                    List<ChannelItem> categories = new ArrayList<>();
                    // "" asks for the root feed, and ProgramItem entries at the root are dropped.
                    for (Object item : ((ApiClient) client).getVideos("")) {
                        if (item instanceof ChannelItem) {
                            categories.add((ChannelItem) item);
                        }
                    }
                    ApiResponse.About about = ((ApiResponse) settings).about;
                    // Without an about element the list holds only the feed's categories.
                    if (about != null) {
                        ChannelItem row = new ChannelItem();
                        row.title = about.title;
                        row.subtitle = about.subtitle;
                        row.description = about.description;
                        row.imageUrl = about.image;
                        row.rowType = 3;
                        categories.add(row);
                    }
                    return categories;
                }));
    }
}
