package app.ui;

import android.view.View;
import android.widget.AdapterView;

import com.welvinia.channelapp.CategoryListFragment;
import com.welvinia.channelapp.ChannelItem;

import java.util.List;

/**
 * The categories list must be the one the adapter shows, so that click positions line up.
 */
public final class CategoryItemClickListener implements AdapterView.OnItemClickListener {
	@Override
	public final void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		CategoryListFragment fragment = this.fragment;
		List categories = this.categories;

		// rowType 2 (search) items don't stay checked; the previous selection is restored instead
		if (((ChannelItem)categories.get(position)).rowType == 2) {
			fragment.listView.setItemChecked(position, false);
			int selected = fragment.selectedPosition;
			// INVALID_POSITION means nothing was selected before, so nothing is re-checked.
			if (selected != AdapterView.INVALID_POSITION) {
				fragment.listView.setItemChecked(selected, true);
			}
		} else {
			fragment.selectedPosition = position;
		}

		// Every tap is reported, including rowType 2 taps. It passes false here, while
		// auto-selection passes true.
		fragment.listener.onCategorySelected((ChannelItem)categories.get(position), false);
	}

	public final CategoryListFragment fragment;
	public final List categories;

	public CategoryItemClickListener(CategoryListFragment fragment, List categories) {
		super();
		this.fragment = fragment;
		this.categories = categories;
	}
}
