package app.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import com.welvinia.channelapp.AboutActivity;
import com.welvinia.channelapp.ChannelInfo;
import com.welvinia.channelapp.ChannelItem;
import com.welvinia.channelapp.LoginActivity;
import com.welvinia.channelapp.ProgramItem;
import com.welvinia.channelapp.Session;
import com.welvinia.channelapp.VideoDetailsActivity;
import com.welvinia.channelapp.VideoListActivity;
import com.welvinia.channelapp.VideoListFragment;
import com.welvinia.channelapp.VideoPlayerActivity;

import java.util.List;
import java.util.Objects;

import video.gideo.charliemoore.R;

/**
 * Routes a tapped row by its item type and by the kind derived from the channel priority.
 */
public final class ChannelItemClickListener implements AdapterView.OnItemClickListener {
    public final VideoListFragment activity;
    public final List items;

    public ChannelItemClickListener(VideoListFragment videoListFragment, List list) {
        this.activity = videoListFragment;
        this.items = list;
    }

    @Override // android.widget.AdapterView.OnItemClickListener
    public final void onItemClick(AdapterView adapterView, View view, int i, long j) {
        VideoListFragment videoListFragment = this.activity;
        List list = this.items;
        int defaultState = VideoListFragment.DEFAULT_STATE;
        Objects.requireNonNull(videoListFragment);
        // Anything that is not a ProgramItem is cast to ChannelItem below, so other ChannelInfo
        // types throw ClassCastException.
        ChannelInfo channelInfo = (ChannelInfo) list.get(i);
        if (channelInfo instanceof ProgramItem) {
            ProgramItem programItem = (ProgramItem) channelInfo;
            // A resource flag decides whether a program opens its details screen or goes straight
            // to the player.
            if (videoListFragment.u().getBoolean(R.bool.showVideoDetails)) {
                int unset = VideoDetailsActivity.UNSET;
                Intent intent = new Intent(videoListFragment.appContext, VideoDetailsActivity.class);
                Bundle bundle = new Bundle();
                bundle.putSerializable("video", programItem);
                intent.putExtras(bundle);
                videoListFragment.f0(intent);
                return;
            }
            videoListFragment.f0(VideoPlayerActivity.createIntent(videoListFragment.appContext, programItem, null));
            return;
        }
        ChannelItem channelItem = (ChannelItem) channelInfo;
        // 0 opens a category, 1 search, 2 about, 3 login and 4 logout. Any other kind does
        // nothing.
        int kind = n.i_2.a(channelItem.priority);
        if (kind == 0) {
            String label = channelItem.title;
            String categoryId = channelItem.id;
            // When the video frame is visible, the list frame is replaced in place instead of
            // starting a new activity.
            if (videoListFragment.videoFrameVisible) {
                androidx.fragment.app.FragmentManager fragmentManager = videoListFragment.k().getSupportFragmentManager();
                androidx.fragment.app.b_2 transaction = new androidx.fragment.app.b_2(fragmentManager);
                transaction.e(R.id.videoListFrame, VideoListFragment.newInstance(label, categoryId, "", true));
                // If this transaction can't be placed on the back stack, it throws instead of
                // committing.
                if (transaction.h) {
                    transaction.g = true;
                    transaction.i = null;
                    transaction.g();
                    return;
                }
                throw new IllegalStateException("This FragmentTransaction is not allowed to be added to the back stack.");
            }
            Intent intent2 = new Intent();
            intent2.setClass(videoListFragment.appContext, VideoListActivity.class);
            intent2.putExtra("label", label);
            intent2.putExtra("categoryId", categoryId);
            // A category is opened with an empty search query.
            intent2.putExtra("searchQuery", "");
            videoListFragment.f0(intent2);
        } else if (kind == 1) {
            videoListFragment.k().onSearchRequested();
        } else if (kind == 2) {
            if (videoListFragment.videoFrameVisible) {
                androidx.fragment.app.FragmentManager fragmentManager = videoListFragment.k().getSupportFragmentManager();
                androidx.fragment.app.b_2 transaction = new androidx.fragment.app.b_2(fragmentManager);
                transaction.e(R.id.videoListFrame, AboutFragment.newInstance(channelItem.title, channelItem.description));
                // Unlike a category, the about pane is committed without the back-stack step.
                transaction.g();
                return;
            }
            Intent intent3 = new Intent();
            intent3.setClass(videoListFragment.appContext, AboutActivity.class);
            intent3.putExtra("label", channelItem.title);
            intent3.putExtra("description", channelItem.description);
            videoListFragment.f0(intent3);
        } else if (kind == 3) {
            videoListFragment.f0(new Intent(videoListFragment.appContext, LoginActivity.class));
        } else if (kind == 4) {
            Session.logout(videoListFragment.appContext);
        }
    }
}
