/*
 * Exercises the browsing screens against backend data: category rows and where they lead, the wide
 * two-pane layout, video feeds and their empty state, in-place sub-categories, search results, and
 * the details buttons for each access level. The helpers read row titles from the adapter's
 * ChannelInfo items, tap rows by title, and open VideoListActivity with label and categoryId
 * extras. Several tests call login partway through. Login clears the Session cache, so screens
 * started after it show the new user's subscription.
 */
package com.welvinia.channelapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.SearchManager;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import video.gideo.charliemoore.R;

/** Category list, video list, search, about, video details. */
public class BrowseTest extends AppTest {
    /**
     * The backend's channel description, checked both in AboutActivity and in the two-pane detail
     * pane.
     */
    private static final String ABOUT = "Fishing, hunting and travel stories from the road.";

    /**
     * Records onSearchRequested instead of opening the system search UI, so a test can see that
     * the Search row reached it.
     */
    public static class Probe extends CategoryListActivity {
        boolean searched;

        @Override
        public boolean onSearchRequested() {
            // The assignment sets the flag and yields true, which reports the request as handled.
            return searched = true;
        }
    }

    private static List<String> rows(ListView list) {
        // The adapter is set only after the category data loads. Every item is cast to
        // ChannelInfo, so a row of another type would throw.
        until(() -> list.getAdapter() != null);
        List<String> out = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            out.add(((ChannelInfo) list.getAdapter().getItem(i)).getTitle());
        }
        return out;
    }

    private static void tap(ListView list, String title) {
        // The position is the title's index among the loaded rows. The row view is null and the id
        // is 0, since the click listener is expected to use the position.
        list.performItemClick(null, rows(list).indexOf(title), 0);
    }

    private static String started() {
        // Consumes the next started intent and returns the name of the class it targets.
        return nextStarted().getComponent().getClassName();
    }

    private static int vis(Activity activity, int id) {
        return activity.findViewById(id).getVisibility();
    }

    private static VideoListActivity open(String label, String id) {
        // label is the heading the screen shows, and categoryId selects the feed.
        return start(VideoListActivity.class, new Intent(RuntimeEnvironment.getApplication(), VideoListActivity.class)
                .putExtra("label", label).putExtra("categoryId", id));
    }

    private static List<String> categories() {
        return rows(start(CategoryListActivity.class).findViewById(R.id.categoryList));
    }

    @Test
    public void categoryRowsFollowSubscription() {
        // Six rows every user sees; a seventh row, Login or Logout, is appended according to the
        // session.
        List<String> base = Arrays.asList("Search", "Featured", "Movies", "Live", "Coming Soon", "About the Channel");
        ListView list = start(CategoryListActivity.class).findViewById(R.id.categoryList);
        List<String> out = new ArrayList<>(base);
        out.add("Login");
        assertEquals(out, rows(list));
        // Row subtitles are not titles, so they are found through texts, which walks the adapter's
        // rows.
        assertTrue(texts(list).contains("Outdoor adventures"));
        // Position 1 is Featured in the base order; the shadow reports which drawable resource the
        // icon was created from.
        ImageView featured = list.getAdapter().getView(1, null, list).findViewById(R.id.categoryIconView);
        assertEquals(R.drawable.icon_featured, shadowOf(featured.getDrawable()).getCreatedFromResId());
        // Position 4 (Coming Soon) has no icon, and the Search row at position 0 hides its
        // subtitle.
        assertEquals(View.GONE, list.getAdapter().getView(4, null, list).findViewById(R.id.categoryIconView).getVisibility());
        assertEquals(View.GONE, list.getAdapter().getView(0, null, list).findViewById(R.id.categoryListItemSubtitle).getVisibility());
        login("alice", "alice123");
        // With alice logged in, the seventh row, at index 6, reads Logout instead of Login.
        out.set(6, "Logout");
        assertEquals(out, categories());
        login("carol", "carol123");
        // After carol's login, the list has only the six base rows, with neither Login nor Logout.
        assertEquals(base, categories());
    }

    @Test
    public void categoryTapsRouteByRowType() {
        Probe probe = start(Probe.class);
        ListView list = probe.findViewById(R.id.categoryList);
        tap(list, "Featured");
        // The Featured row starts an activity carrying its label and the lowercase category id.
        Intent next = nextStarted();
        assertEquals(VideoListActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("Featured", next.getStringExtra("label"));
        assertEquals("featured", next.getStringExtra("categoryId"));
        tap(list, "Search");
        // The Search row calls onSearchRequested instead of starting an activity.
        assertTrue(probe.searched);
        // The checked position stays on Featured (1), so tapping Search does not take the
        // selection.
        assertEquals(1, list.getCheckedItemPosition());
        tap(list, "About the Channel");
        next = nextStarted();
        assertEquals(AboutActivity.class.getName(), next.getComponent().getClassName());
        // Robolectric does not launch the recorded intent, so the test starts AboutActivity with
        // it by hand.
        List<String> about = texts(start(AboutActivity.class, next).getWindow().getDecorView());
        assertTrue(about.contains("About the Channel") && about.contains(ABOUT));
        tap(list, "Login");
        // The Login row is present because each test starts without a session.
        assertEquals(LoginActivity.class.getName(), started());
    }

    @Test
    @Config(qualifiers = "w960dp")
    public void twoPanesAutoSelectFirstCategory() {
        CategoryListActivity activity = start(CategoryListActivity.class);
        ListView list = activity.findViewById(R.id.categoryList);
        // rows is called here only to wait for the adapter; after that, position 1 shows Featured
        // was selected on its own, with Search at 0 passed over.
        rows(list);
        assertEquals(1, list.getCheckedItemPosition());
        View pane = activity.findViewById(R.id.videoListFrame);
        // The pane loads the Featured feed in place, without starting an activity.
        assertTrue(rows(pane.findViewById(R.id.videoList)).contains("Lake Fishing"));
        tap(list, "About the Channel");
        assertTrue(texts(pane).contains(ABOUT));
        // The About row fills the pane instead of starting AboutActivity, so nothing is queued.
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }

    @Test
    public void videoListShowsVisibleFeed() {
        VideoListActivity movies = open("Movies", "movies");
        // Classics is a sub-category row mixed in with the video rows of the Movies feed.
        assertEquals(Arrays.asList("Classics", "Canyon Lands", "Lost Episode"), rows(movies.findViewById(R.id.videoList)));
        List<String> shown = texts(movies.getWindow().getDecorView());
        // Besides titles, the screen shows the heading, a row subtitle and the rows' time texts.
        assertTrue(shown.containsAll(Arrays.asList("Movies", "From the archive", "90:00", "1:00")));
        VideoListActivity empty = open("Coming Soon", "empty");
        // Waits only for the empty adapter; the list is then hidden and the empty-category message
        // takes its place.
        rows(empty.findViewById(R.id.videoList));
        assertEquals(View.GONE, vis(empty, R.id.videoList));
        assertTrue(texts(empty.getWindow().getDecorView()).contains("There are no videos in this category."));
        login("alice", "alice123");
        // The feed depends on the user: once alice is logged in, Movies also contains Cabin Cut.
        assertTrue(rows(open("Movies", "movies").findViewById(R.id.videoList)).contains("Cabin Cut"));
    }

    @Test
    public void subCategoryTapReplacesListInPlace() {
        VideoListActivity movies = open("Movies", "movies");
        // Tapping a sub-category swaps the list's contents within the same activity and sets the
        // heading to the sub-category's name.
        tap(movies.findViewById(R.id.videoList), "Classics");
        assertEquals(Arrays.asList("Old Timer"), rows(movies.findViewById(R.id.videoList)));
        assertTrue(texts(movies.getWindow().getDecorView()).contains("Classics"));
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }

    @Test
    public void searchOpensResults() {
        // A search intent delivered to the category list starts the results screen, which the test
        // then starts from the recorded intent.
        start(CategoryListActivity.class).onNewIntent(new Intent(Intent.ACTION_SEARCH).putExtra(SearchManager.QUERY, "elk country"));
        VideoListActivity results = start(VideoListActivity.class, nextStarted());
        // The results heading quotes the query exactly as it was typed.
        assertTrue(texts(results.getWindow().getDecorView()).contains("Search Results - \"elk country\""));
        assertEquals(Arrays.asList("Elk Country"), rows(results.findViewById(R.id.videoList)));
        // A new search from the results screen starts another results activity instead of reusing
        // this one.
        results.onNewIntent(new Intent(Intent.ACTION_SEARCH).putExtra(SearchManager.QUERY, "zebra"));
        VideoListActivity none = start(VideoListActivity.class, nextStarted());
        assertEquals(Arrays.asList(), rows(none.findViewById(R.id.videoList)));
        // With no matches, the list is empty and the empty-category label is visible.
        assertEquals(View.VISIBLE, vis(none, R.id.emptyCategoryLabel));
    }

    @Test
    public void detailsOfferPlayByAccess() {
        ListView featured = open("Featured", "featured").findViewById(R.id.videoList);
        tap(featured, "Lake Fishing");
        Intent lake = nextStarted();
        assertEquals(VideoDetailsActivity.class.getName(), lake.getComponent().getClassName());
        VideoDetailsActivity free = start(VideoDetailsActivity.class, lake);
        // The button container appears only once access has been decided, so reading the buttons
        // any earlier would see their initial states.
        until(() -> vis(free, R.id.allButtons) == View.VISIBLE);
        // The order is play, subscribe, login, trailer, aspect warning, poster: a free video
        // offers play and trailer and hides subscribe and login.
        assertEquals(Arrays.asList(View.VISIBLE, View.GONE, View.GONE, View.VISIBLE, View.VISIBLE, View.VISIBLE),
                Arrays.asList(vis(free, R.id.playVideoButton), vis(free, R.id.subscribeButton), vis(free, R.id.loginButton),
                        vis(free, R.id.playTrailerButton), vis(free, R.id.videoAspectWarning), vis(free, R.id.videoPoster)));
        assertTrue(texts(free.getWindow().getDecorView()).contains("The host goes after walleye on a northern lake."));
        // The trailer button also opens the player.
        free.findViewById(R.id.playTrailerButton).performClick();
        assertEquals(VideoPlayerActivity.class.getName(), started());

        // The same featured list is reused; Elk Country is gated for an anonymous user.
        tap(featured, "Elk Country");
        Intent elk = nextStarted();
        VideoDetailsActivity gated = start(VideoDetailsActivity.class, elk);
        until(() -> vis(gated, R.id.allButtons) == View.VISIBLE);
        // For a gated video, only subscribe and login show; play, the trailer and the aspect
        // warning are hidden.
        assertEquals(Arrays.asList(View.GONE, View.VISIBLE, View.VISIBLE, View.GONE, View.GONE),
                Arrays.asList(vis(gated, R.id.playVideoButton), vis(gated, R.id.subscribeButton), vis(gated, R.id.loginButton),
                        vis(gated, R.id.playTrailerButton), vis(gated, R.id.videoAspectWarning)));
        gated.findViewById(R.id.subscribeButton).performClick();
        // Subscribe leads to WelcomeActivity, and login (next) to LoginActivity.
        assertEquals(WelcomeActivity.class.getName(), started());
        gated.findViewById(R.id.loginButton).performClick();
        assertEquals(LoginActivity.class.getName(), started());

        login("alice", "alice123");
        // The recorded Elk Country intent is started again after login, so only the access has
        // changed.
        VideoDetailsActivity member = start(VideoDetailsActivity.class, elk);
        // Waits on the play button itself, since it is the button that changes with access.
        until(() -> vis(member, R.id.playVideoButton) == View.VISIBLE);
        assertEquals(View.GONE, vis(member, R.id.subscribeButton));
        member.findViewById(R.id.playVideoButton).performClick();
        Intent play = nextStarted();
        assertEquals(VideoPlayerActivity.class.getName(), play.getComponent().getClassName());
    }
}
