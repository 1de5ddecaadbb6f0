/*
 * Fragment showing a labeled video list for one category or search. newInstance packs the
 * arguments into a Bundle, and onCreate unpacks them and URL-encodes the search query.
 * onCreateView inflates the layout, shows the loading state and starts a chain on the API client
 * task, passing the cached subscription task to MultiTask. showState switches among the progress
 * bar, the list and the empty label. onActivityCreated records whether the host activity's
 * videoListFrame is visible.
 */
package com.welvinia.channelapp;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import g1.MultiCallback;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import app.media.MultiTask;

import tasks.Task;

import video.gideo.charliemoore.R;

public class VideoListFragment extends Fragment {
    public static final int DEFAULT_STATE = 0;

    public String label = "";
    public String categoryId = "";
    public String encodedSearchQuery = "";
    public boolean focus = false;

    public TextView emptyLabel;
    public ListView videoList;
    public ProgressBar progressBar;

    public Context appContext;
    public boolean videoFrameVisible;

    /**
     * Values travel in a Bundle under these keys. onCreate reads the same keys back, so they must match.
     */
    public static VideoListFragment newInstance(final String label, final String categoryId, final String searchQuery, final boolean focus) {
        VideoListFragment fragment = new VideoListFragment();
        Bundle args = new Bundle();
        args.putString("label", label);
        args.putString("categoryId", categoryId);
        args.putString("searchQuery", searchQuery);
        args.putBoolean("focus", focus);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = this.mArguments;
        if (args != null) {
            // Bundle.getString returns null for a missing key, so label and categoryId can become
            // null here, replacing their empty defaults.
            this.label = args.getString("label");
            this.categoryId = args.getString("categoryId");
            this.focus = args.getBoolean("focus");
            try {
                // A missing query defaults to an empty string, so encode never gets null. Example:
                // "cat videos" becomes "cat+videos".
                this.encodedSearchQuery = URLEncoder.encode(args.getString("searchQuery", ""), "utf-8");
            } catch (UnsupportedEncodingException exception) {
                exception.printStackTrace();
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.video_list_fragment, container, false);
        videoList = view.findViewById(R.id.videoList);
        progressBar = view.findViewById(R.id.progressBar);
        emptyLabel = view.findViewById(R.id.emptyCategoryLabel);
        // The loading state is set before the asynchronous chain starts.
        showState(1);
        // The cached subscription task is fetched first and passed, with this fragment, to
        // MultiTask in the success step.
        Task<Session.SubscriptionState> task = Session.getCachedSubscription();
        ChannelApplication.instance.apiClient()
                .chain(new MultiCallback(this))
                .onSuccess(new MultiTask(this, task));
        TextView categoryLabelView = view.findViewById(R.id.categoryLabel);
        categoryLabelView.setText(label);

        // The application context is kept rather than the activity, so the reference does not
        // outlive the host activity.
        appContext = requireActivity().getApplicationContext();

        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        View videoFrame = requireActivity().findViewById(R.id.videoListFrame);
        // The frame may be missing from the host layout. videoFrameVisible then stays false, and
        // this code never resets it to false.
        if (videoFrame != null && videoFrame.getVisibility() == View.VISIBLE) {
            videoFrameVisible = true;
        }

    }

    // 1 = loading, 2 = list, 3 = empty category
    public final void showState(int state) {
        setVisible(progressBar, state == 1);
        setVisible(videoList, state == 2);
        setVisible(emptyLabel, state == 3);
    }

    public static void setVisible(View view, boolean visible) {
        // GONE rather than INVISIBLE, so hidden views take up no layout space.
        view.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }
}
