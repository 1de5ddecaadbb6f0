/*
 * Three continuations, chosen by kind, that prepare the category list for a CategoryListFragment.
 * Kind 0 adds login and logout rows when either label resource is non-empty. Kind 1 passes a list
 * that contains a rowType 2 item straight through, and otherwise chains the app configuration into
 * MultiTask. Any other kind installs the adapter and click listener and may auto-select a row.
 * These steps read or write the fragment's listView, selectedPosition and listener.
 */
package app.ui;

import androidx.fragment.app.FragmentActivity;

import com.welvinia.channelapp.CategoryListFragment;
import com.welvinia.channelapp.ChannelApplication;
import com.welvinia.channelapp.ChannelItem;
import com.welvinia.channelapp.Session;

import java.util.List;

import app.media.MultiTask;
import shared.Dispatcher;
import tasks.Continuation;
import tasks.Tasks;

import video.gideo.charliemoore.R;

public final class CategoryListCallback implements Continuation {
	@Override
	public final Object apply(Object arg) {
		CategoryListFragment fragment = this.fragment;

		switch (kind) {
			case 0:
				List categories = (List)arg;
				int code = CategoryListFragment.REQUEST_CODE;

				String loginTitle = fragment.getResources().getString(R.string.explicitLoginLabel);
				String logoutTitle = fragment.getResources().getString(R.string.explicitLogoutLabel);

				// When both labels are empty there is nothing to add, so the subscription lookup
				// is skipped and the list is returned unchanged in an already completed task.
				if (loginTitle.isEmpty() && logoutTitle.isEmpty()) {
					return Tasks.forResult(categories);
				}

				// The cached subscription state is fed to an ActionCallback of kind 0, which adds
				// the rows to this same list.
				return Session.getCachedSubscription().onExecutor(Dispatcher.IO).map(new ActionCallback(loginTitle, categories, logoutTitle));
			case 1:
				List prioritizedCategories = (List)arg;
				code = CategoryListFragment.REQUEST_CODE;

				boolean hasSearchRow = false;
				// A null list counts as having no rowType 2 item and is handed to MultiTask as
				// null.
				if (prioritizedCategories != null) {
					for (Object item : prioritizedCategories) {
						if (((ChannelItem)item).rowType == 2) {
							hasSearchRow = true;
							break;
						}
					}
				}

				// MultiTask receives the fragment and this list, so the configuration result can
				// be combined with these categories.
				return hasSearchRow ? Tasks.forResult(prioritizedCategories) : ChannelApplication.instance.configuration().chain(new MultiTask(fragment, prioritizedCategories));
			default:
				List normalizedCategories = (List)arg;
				// The adapter and the click listener get the same list, so a clicked position
				// indexes the item that was drawn.
				fragment.listView.setAdapter(new CategoryAdapter(fragment.getActivity(), normalizedCategories));
				fragment.listView.setOnItemClickListener(new CategoryItemClickListener(fragment, normalizedCategories));

				if (fragment.autoSelect) {
					FragmentActivity activity = fragment.getActivity();

					// No auto-selection happens when the fragment is detached, or when
					// videoListFrame already holds a fragment, so an existing video list is not
					// replaced.
					if (activity == null || activity.getSupportFragmentManager().findFragmentById(R.id.videoListFrame) != null) {
						return null;
					}

					for (int i = 0; i < normalizedCategories.size(); i++) {
						ChannelItem category = (ChannelItem)normalizedCategories.get(i);
						int rowType = category.rowType;

						// The first item of rowType 1 or 3 gets selected. If there is none,
						// nothing is selected.
						if (rowType == 1 || rowType == 3) {
							fragment.listView.setItemChecked(i, true);
							fragment.selectedPosition = i;
							fragment.listener.onCategorySelected(category, true);
							break;
						}
					}
				}

				return null;
		}
	}

	public final int kind;
	public final CategoryListFragment fragment;

	public CategoryListCallback(CategoryListFragment fragment, int kind) {
		super();
		this.kind = kind;
		this.fragment = fragment;
	}
}
