/*
 * Supplies ChannelItem rows to a list view. Each row shows the item title, an optional subtitle,
 * and an icon found by matching the title against a string-array resource whose entries line up by
 * index with a drawable typed array. A row is inflated only when no recycled view is passed in, so
 * each call sets or hides every visible field.
 */
package app.ui;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.welvinia.channelapp.ChannelItem;

import java.util.List;

import video.gideo.charliemoore.R;

public class CategoryAdapter extends BaseAdapter {
	public Context context;
	public final List<ChannelItem> categories;

	public CategoryAdapter(Context context, List<ChannelItem> categories) {
		this.context = context;
		this.categories = categories;
	}

	@Override
	public int getCount() {
		return categories.size();
	}

	@Override
	public Object getItem(int position) {
		return categories.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Every position reports id 0, so item ids cannot tell rows apart.
		return 0;
	}

	@Override
	public View getView(int position, View row, ViewGroup parent) {
		if (row == null) {
			LayoutInflater inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			// The row is inflated with no parent. Recycled rows skip this step and are refilled
			// below.
			row = inflater.inflate(R.layout.category_list_item, null);
		}

		ChannelItem category = categories.get(position);

		// The category title determines the icon we use with this category
		ImageView icon = row.findViewById(R.id.categoryIconView);
		Resources res = row.getResources();
		String title = category.title;

		String[] keys = res.getStringArray(R.array.category_icon_title_keys);
		TypedArray drawables = res.obtainTypedArray(R.array.category_icon_title_values);
		Drawable drawable = null;

		// The match is exact and case-sensitive. The first matching key wins, and its index picks
		// the drawable.
		for (int i = 0; i < keys.length; i++) {
			if (keys[i].equals(title)) {
				drawable = drawables.getDrawable(i);
				break;
			}
		}

		drawables.recycle();

		icon.setImageDrawable(drawable);
		// A null drawable clears and hides the icon, so a recycled row does not keep its previous
		// icon.
		icon.setVisibility(drawable == null ? View.GONE : View.VISIBLE);

		((TextView)row.findViewById(R.id.categoryListItemTitle)).setText(category.title);

		TextView subtitleTextView = row.findViewById(R.id.categoryListItemSubtitle);
		String subtitle = category.subtitle;

		// subtitle must not be null, because equals is called on it.
		if (!subtitle.equals("")) {
			subtitleTextView.setText(subtitle);
			subtitleTextView.setVisibility(TextView.VISIBLE);
		} else {
			subtitleTextView.setVisibility(TextView.GONE);
		}

		return row;
	}
}
