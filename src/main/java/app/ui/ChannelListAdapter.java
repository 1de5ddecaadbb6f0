/*
 * Adapts a list of ChannelInfo items to rows of video_list_item. getView reuses a recycled row
 * when it gets one and fills in its image, title, subtitle, description and duration, hiding each
 * optional part that is empty. Because rows are reused, every optional view has its visibility set
 * on both paths.
 */
package app.ui;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.welvinia.channelapp.ChannelInfo;
import com.welvinia.channelapp.ProgramItem;

import java.util.List;
import java.util.Locale;

import video.gideo.charliemoore.R;

public class ChannelListAdapter extends BaseAdapter {
    public final Context context;
    public final List<ChannelInfo> items;

    @Override // android.widget.Adapter
    public long getItemId(int position) {
        // Every row reports id 0; the click listener picks items by position instead.
        return 0L;
    }

    public ChannelListAdapter(Context context, List<ChannelInfo> list) {
        this.context = context;
        this.items = list;
    }

    @Override // android.widget.Adapter
    public int getCount() {
        return this.items.size();
    }

    @Override // android.widget.Adapter
    public Object getItem(int position) {
        return this.items.get(position);
    }

    @Override // android.widget.Adapter
    public View getView(int position, View view, ViewGroup viewGroup) {
        int visibility;
        if (view == null) {
            // Inflated without a parent, and only when there is no recycled row to reuse.
            view = ((LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.video_list_item, null);
        }
        ChannelInfo channelInfo = this.items.get(position);
        ImageView imageView = view.findViewById(R.id.videoListItemImage);
        FrameLayout imageContainer = view.findViewById(R.id.videoImageContainer);
        // An empty image URL hides the whole image container, so the row leaves no space for it.
        if (StringUtils.isEmpty(channelInfo.getImageUrl())) {
            imageContainer.setVisibility(View.GONE);
        } else {
            // One ImageDownloader is created on first need and then shared by all rows through its
            // static field.
            if (ImageDownloader.instance == null) {
                ImageDownloader.instance = new ImageDownloader();
            }
            ImageDownloader.instance.displayImage(channelInfo.getImageUrl(), imageView, ImageDownloader.ImageCallback.WRAP_HEIGHT);
            imageContainer.setVisibility(View.VISIBLE);
        }
        ((TextView) view.findViewById(R.id.videoListItemTitle)).setText(channelInfo.getTitle());
        TextView subtitleView = view.findViewById(R.id.videoListItemSubtitle);
        String subtitle = channelInfo.getSubtitle();
        // Text is set only when the view is shown; a hidden recycled view keeps its old text but
        // stays GONE.
        if (StringUtils.isEmpty(subtitle)) {
            visibility = View.GONE;
        } else {
            subtitleView.setText(subtitle);
            visibility = View.VISIBLE;
        }
        subtitleView.setVisibility(visibility);
        TextView descriptionView = view.findViewById(R.id.videoListItemDescription);
        String description = channelInfo.getDescription();
        if (StringUtils.isEmpty(description)) {
            visibility = View.GONE;
        } else {
            descriptionView.setText(description);
            visibility = View.VISIBLE;
        }
        descriptionView.setVisibility(visibility);
        int duration = 0;
        if (channelInfo instanceof ProgramItem) {
            // duration is shown as minutes:seconds. For example, 125 gives "2:05". Zero, which
            // covers every non-program item, hides the label.
            duration = ((ProgramItem) channelInfo).duration;
        }
        TextView durationView = view.findViewById(R.id.videoListItemDuration);
        // Locale.ENGLISH keeps ASCII digits whatever the device locale. Minutes are not wrapped
        // into hours, so 3725 seconds shows "62:05".
        durationView.setText(String.format(Locale.ENGLISH, "%d:%02d", Integer.valueOf(duration / 60), Integer.valueOf(duration % 60)));
        durationView.setVisibility(duration == 0 ? View.GONE : View.VISIBLE);
        return view;
    }
}
