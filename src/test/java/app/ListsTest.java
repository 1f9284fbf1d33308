package app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.android.gms.ads.formats.UnifiedNativeAdView;
import com.oblelor.photography.R;
import com.oblelor.wallapp.MainActivity;
import com.oblelor.wallapp.SearchWallActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import api.ApiServer;
import app.db.AdConfig;
import app.db.DatabaseHelper;
import app.home.TabsFragment;
import app.home.WallListFragment;
import app.wallpaper.task.CategoryLoadTask;
import app.wallpaper.ui.CategoryFragment;
import app.wallpaper.ui.CategoryLoadListener;

import java.util.List;
import java.util.stream.Collectors;

/** The list pages, the wall grid, categories and search. */
@RunWith(RobolectricTestRunner.class)
public class ListsTest {

    /**
     * Returns the tab's list fragment once its adapter is set, which happens when its first load
     * has come back and been bound; a tab the pager hasn't created yet gives null, and the wait
     * then fails on the null fragment.
     */
    static WallListFragment loaded(MainActivity activity, int page) throws Exception {
        WallListFragment fragment = (WallListFragment) TestHost.page(activity, page);
        TestHost.waitFor(() -> fragment.adapter != null);
        return fragment;
    }

    /**
     * Wall ids in the fragment's own order, ad slots aside, so tests can compare orders as plain
     * lists.
     */
    static List<String> ids(WallListFragment fragment) {
        return fragment.walls.stream().map(p -> p.id).collect(Collectors.toList());
    }

    @Test
    public void searchListsTheMatchingWallsAndOpensOne() throws Exception {
        TestHost.start();
        AdConfig.searchQuery = "couple";
        SearchWallActivity activity = Robolectric.buildActivity(SearchWallActivity.class).setup().get();
        WallListFragment list = (WallListFragment) activity.getSupportFragmentManager().findFragmentById(R.id.frame_layout);
        TestHost.waitFor(() -> list.adapter != null);
        assertEquals("couple", activity.getTitle());
        assertEquals(List.of("3"), ids(list));
        list.recyclerView.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.my_image_view).performClick();
        Intent intent = shadowOf(activity).getNextStartedActivity();
        // The intent carries an index into the shared AdConfig.wallpapers list rather than the
        // wall itself, so the wall is looked up there by pos.
        assertEquals(0, intent.getIntExtra("page", -1));
        assertEquals("3", AdConfig.wallpapers.get(intent.getIntExtra("pos", -1)).id);
    }

    @Test
    public void gridLikeAddsAndRemovesAFavouriteWithAMessage() throws Exception {
        MainActivity activity = TestHost.startMain();
        WallListFragment latest = loaded(activity, 1);
        View cell = latest.recyclerView.findViewHolderForAdapterPosition(0).itemView;
        // A second helper on the same context reads the database the cell writes, so the favourite
        // state can be checked directly after each tap.
        DatabaseHelper database = new DatabaseHelper(activity);
        cell.findViewById(R.id.button_wall_fav).performClick();
        assertTrue(database.isFavorite(latest.walls.get(0).id));
        // The message may sit outside the list, so the search starts at the window's root; the
        // second tap then toggles the same wall back.
        TestHost.waitFor(() -> TestHost.shows(cell.getRootView(), "Added to favourites"));
        cell.findViewById(R.id.button_wall_fav).performClick();
        assertFalse(database.isFavorite(latest.walls.get(0).id));
        TestHost.waitFor(() -> TestHost.shows(cell.getRootView(), "Removed from favourites"));
    }

    @Test
    public void adSlotsAreFilledByTheEnabledNetworkAndTapsSkipThem() throws Exception {
        MainActivity activity = TestHost.startMain();
        WallListFragment latest = loaded(activity, 1);
        // Five walls and six items means one ad slot, which the lookup at position 3 below shows
        // comes after the first three walls.
        assertEquals(6, latest.adapter.getItemCount());
        // slots bound before the ads arrived fill when bound again, as on a scroll
        TestHost.waitFor(() -> latest.adapter.nativeAds.size() == 5);
        latest.adapter.notifyDataSetChanged();
        // Waiting for the layout pass to finish makes the view holders found below the rebound
        // ones, not those bound before the ads arrived.
        TestHost.waitFor(() -> !latest.recyclerView.isLayoutRequested());
        ViewGroup admob = latest.recyclerView.findViewHolderForAdapterPosition(3).itemView.findViewById(R.id.rl_native_ad);
        UnifiedNativeAdView ad = (UnifiedNativeAdView) admob.getChildAt(0);
        assertTrue(((TextView) ad.getHeadlineView()).getText().toString().startsWith("Ad "));

        // Adapter position 4 is the fourth wall, index 3, because the ad at position 3 is left out
        // when the tap is mapped to a wall.
        latest.recyclerView.findViewHolderForAdapterPosition(4).itemView.findViewById(R.id.my_image_view).performClick();
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(3, intent.getIntExtra("pos", -1));
        assertEquals(0, intent.getIntExtra("pos_type", -1));
        assertEquals(2, intent.getIntExtra("page", -1));

        // With Facebook instead of AdMob and facebookNativeAdClick at 2, rebuilding the list gives
        // 7 items for the same 5 walls, two ad slots, the first at position 2 after two walls.
        AdConfig.admobEnabled = false;
        AdConfig.facebookEnabled = true;
        AdConfig.facebookNativeAdClick = 2;
        try {
            latest.showWalls(latest.walls);
            TestHost.waitFor(() -> latest.adapter.adsLoaded);
            latest.adapter.notifyDataSetChanged();
            TestHost.waitFor(() -> !latest.recyclerView.isLayoutRequested());
            assertEquals(7, latest.adapter.getItemCount());
            View facebook = latest.recyclerView.findViewHolderForAdapterPosition(2).itemView;
            assertTrue(TestHost.shows(facebook, "Audience Network stand-in"));
        } finally {
            AdConfig.admobEnabled = true;
            AdConfig.facebookEnabled = false;
        }
    }

    @Test
    public void listPagesLoadTheirOrderCacheItReadItOfflineAndReloadOnATypeChange() throws Exception {
        MainActivity activity = TestHost.startMain();
        // Each tab is taken only after its own first load, so the three lists hold page 1 of their
        // orders.
        WallListFragment latest = loaded(activity, 1), popular = loaded(activity, 3), rated = loaded(activity, 4);
        // Latest is newest first by numeric id, five to a page, so page 1 runs from 7 down to 3.
        assertEquals(List.of("7", "6", "5", "4", "3"), ids(latest));
        // i runs from 1 to 4, comparing each of the five walls with the one before it; views and
        // ratings arrive as strings, hence the parsing.
        for (int i = 1; i < 5; i++) {
            assertTrue(Integer.parseInt(popular.walls.get(i - 1).views) >= Integer.parseInt(popular.walls.get(i).views));
            assertTrue(Float.parseFloat(rated.walls.get(i - 1).rating) >= Float.parseFloat(rated.walls.get(i).rating));
        }
        List<String> online = ids(popular);

        TestHost.offline();
        popular.loadWalls();
        // The cache can hold more than one page, so only its first five rows are compared with the
        // online order.
        assertEquals(online, ids(popular).subList(0, 5));
        latest.loadWalls();
        // Latest is checked by membership, not order, so cached walls in another order or with
        // others still pass.
        assertTrue(ids(latest).containsAll(List.of("7", "6", "5", "4", "3")));

        // The flag asks the fragment to reload when it is shown again, and the wait below watches
        // for the fragment to clear it.
        latest.wallTypeChanged = true;
        TestHost.home(activity).wallTypePrefs.setWallType("Landscape");
        // Still offline, the reload can only come from the cache, where the inserted L is the only
        // Landscape wall under latest.
        new DatabaseHelper(activity).insertIfAbsent(HomeTest.pose("L", "Landscape", "1"), "latest");
        TabsFragment.viewPager.setCurrentItem(1);
        TestHost.waitFor(() -> !latest.wallTypeChanged);
        assertEquals(List.of("L"), ids(latest));
    }

    @Test
    public void categoriesPageListsOpensAndShowsItsErrorAndEmptyStates() throws Exception {
        MainActivity activity = TestHost.startMain();
        CategoryFragment categories = (CategoryFragment) TestHost.page(activity, 2);
        TestHost.waitFor(() -> !categories.isLoading);
        assertEquals(4, categories.recyclerView.getAdapter().getItemCount());
        // The flag is raised by hand because the listener clears it when the task's result lands,
        // which is what the wait watches.
        categories.isLoading = true;
        new CategoryLoadTask(activity, new CategoryLoadListener(categories), categories.helper.buildRequest("get_category", 0, "", "", "", "", "", "", "", "")).execute();
        TestHost.waitFor(() -> !categories.isLoading);
        // Still four after a second load, so loading again replaces or skips cached categories
        // instead of adding them twice.
        assertEquals(4, new DatabaseHelper(activity).getCategories().size());

        // The second row is tapped through real touch events so the list's item touch handling
        // runs, opening that category's fragment with its name as tag.
        TestHost.tap(categories.recyclerView, categories.recyclerView.getChildAt(1));
        assertEquals("Sitting", activity.getSupportActionBar().getTitle());
        assertTrue(activity.getSupportFragmentManager().findFragmentByTag("Sitting").isAdded());

        new CategoryLoadTask(activity, new CategoryLoadListener(categories), categories.helper.buildRequest("get_secret", 0, "", "", "", "", "", "", "", "")).execute();
        TestHost.waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        assertTrue(TestHost.shows(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "Unauthorised access"));

        // With the server stopped the request fails; the empty text is hidden first so the wait
        // sees it shown by this failure, not left over from before.
        ApiServer.stop();
        try {
            categories.emptyText.setVisibility(View.GONE);
            new CategoryLoadTask(activity, new CategoryLoadListener(categories), categories.helper.buildRequest("get_category", 0, "", "", "", "", "", "", "", "")).execute();
            TestHost.waitFor(() -> categories.emptyText.getVisibility() == View.VISIBLE);
        } finally {
            // Started again in finally so later tests still have a server even if the wait times
            // out.
            ApiServer.start(80);
        }
    }
}
