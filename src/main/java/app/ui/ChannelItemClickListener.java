/*
 * Handles taps on the ChannelInfo rows shown by a VideoListFragment. A ProgramItem opens either
 * the details screen or the player, chosen by the showVideoDetails resource flag. Any other row is
 * taken as a ChannelItem whose rowType maps to a kind: 0 opens a category list, 1 starts search, 2
 * shows the about text, 3 opens login and 4 logs out, while other kinds do nothing. Category and
 * about views replace the in-page list frame when videoFrameVisible is true and start a separate
 * activity otherwise.
 */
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
 * Routes a tapped row by its item type and by the kind derived from the item's rowType.
 */
public final class ChannelItemClickListener implements AdapterView.OnItemClickListener {
    public final VideoListFragment activity;
    public final List items;

    public ChannelItemClickListener(VideoListFragment videoListFragment, List list) {
        this.activity = videoListFragment;
        this.items = list;
    }

    @Override // android.widget.AdapterView.OnItemClickListener
    public final void onItemClick(AdapterView adapterView, View view, int position, long id) {
        VideoListFragment videoListFragment = this.activity;
        List list = this.items;
        int defaultState = VideoListFragment.DEFAULT_STATE;
        Objects.requireNonNull(videoListFragment);
        // items must be the same list the adapter shows, so that position picks the tapped row.
        ChannelInfo channelInfo = (ChannelInfo) list.get(position);
        if (channelInfo instanceof ProgramItem) {
            ProgramItem programItem = (ProgramItem) channelInfo;
            if (videoListFragment.getResources().getBoolean(R.bool.showVideoDetails)) {
                int unset = VideoDetailsActivity.UNSET;
                Intent intent = new Intent(videoListFragment.appContext, VideoDetailsActivity.class);
                Bundle bundle = new Bundle();
                // The whole ProgramItem goes to the details screen as a Serializable extra under
                // "video".
                bundle.putSerializable("video", programItem);
                intent.putExtras(bundle);
                videoListFragment.startActivity(intent);
                return;
            }
            videoListFragment.startActivity(VideoPlayerActivity.createIntent(videoListFragment.appContext, programItem, null));
            return;
        }
        // Every row that is not a ProgramItem must be a ChannelItem, or this cast throws.
        ChannelItem channelItem = (ChannelItem) channelInfo;
        int kind = n.ItemRouting.kindForRowType(channelItem.rowType);
        if (kind == 0) {
            String label = channelItem.title;
            String categoryId = channelItem.id;
            if (videoListFragment.videoFrameVisible) {
                androidx.fragment.app.FragmentManager fragmentManager = videoListFragment.requireActivity().getSupportFragmentManager();
                // Builds the transaction directly and repeats what addToBackStack(null) does,
                // including its exception, so Back returns to the previous list.
                androidx.fragment.app.BackStackRecord transaction = new androidx.fragment.app.BackStackRecord(fragmentManager);
                // The new list gets the item title as its label, the item id as its category id,
                // and an empty search query.
                transaction.replace(R.id.videoListFrame, VideoListFragment.newInstance(label, categoryId, "", true));
                if (transaction.mAllowAddToBackStack) {
                    transaction.mAddToBackStack = true;
                    transaction.mName = null;
                    transaction.commit();
                    return;
                }
                throw new IllegalStateException("This FragmentTransaction is not allowed to be added to the back stack.");
            }
            // Without the in-page frame, the same label, category id and empty search query go to
            // VideoListActivity as extras.
            Intent categoryIntent = new Intent();
            categoryIntent.setClass(videoListFragment.appContext, VideoListActivity.class);
            categoryIntent.putExtra("label", label);
            categoryIntent.putExtra("categoryId", categoryId);
            categoryIntent.putExtra("searchQuery", "");
            videoListFragment.startActivity(categoryIntent);
        } else if (kind == 1) {
            videoListFragment.requireActivity().onSearchRequested();
        } else if (kind == 2) {
            if (videoListFragment.videoFrameVisible) {
                androidx.fragment.app.FragmentManager fragmentManager = videoListFragment.requireActivity().getSupportFragmentManager();
                androidx.fragment.app.BackStackRecord transaction = new androidx.fragment.app.BackStackRecord(fragmentManager);
                // Unlike the category branch, this replacement is not added to the back stack.
                transaction.replace(R.id.videoListFrame, AboutFragment.newInstance(channelItem.title, channelItem.description));
                transaction.commit();
                return;
            }
            Intent aboutIntent = new Intent();
            aboutIntent.setClass(videoListFragment.appContext, AboutActivity.class);
            aboutIntent.putExtra("label", channelItem.title);
            aboutIntent.putExtra("description", channelItem.description);
            videoListFragment.startActivity(aboutIntent);
        } else if (kind == 3) {
            videoListFragment.startActivity(new Intent(videoListFragment.appContext, LoginActivity.class));
        } else if (kind == 4) {
            // Logout happens in place and starts no screen.
            Session.logout(videoListFragment.appContext);
        }
    }
}
