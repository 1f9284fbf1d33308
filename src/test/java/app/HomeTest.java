/*
 * Checks the launch and HomeFragment through TestHost: getting and storing settings, offline
 * starts, the home rows and their cache, the wall-type button, the timed tip, search, taps on
 * walls and categories, and the see-all buttons. startOffline stores settings with the chosen wall
 * types. It then turns every type back on in memory, caches one wall per type and starts
 * MainActivity with no network. Whatever the home then hides must therefore come from the stored
 * flags.
 */
package app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;

import com.oblelor.photography.R;
import com.oblelor.wallapp.MainActivity;
import com.oblelor.wallapp.SearchWallActivity;
import com.oblelor.wallapp.WallPaperDetailsActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import app.db.AdConfig;
import app.db.DatabaseHelper;
import app.home.CategoryWallsFragment;
import app.home.HomeFragment;
import app.home.RecentWallsFragment;
import app.home.TabsFragment;
import app.home.WallListFragment;
import app.wallpaper.item.AboutInfo;
import app.wallpaper.item.Pose;

import java.time.Duration;

/** The start and the home screen, from MainActivity, against the API stand-in. */
@RunWith(RobolectricTestRunner.class)
public class HomeTest {

    static Pose pose(String id, String type, String views) {
        // Builds a wall in category "1" with a chosen type and view count; all other fields are
        // fixed.
        return new Pose(id, "1", "Standing", "http://server.example/oblelor/images/x" + id + ".jpg", "", "1", views, "0", "0", "0", "standing", type);
    }

    /** Stores settings with these wall types and starts offline with a cached wall of each type. */
    static MainActivity startOffline(boolean portrait, boolean landscape, boolean square) throws Exception {
        TestHost.start();
        DatabaseHelper database = new DatabaseHelper(RuntimeEnvironment.getApplication());
        AdConfig.aboutInfo = new AboutInfo("Stored", "", "", "", "", "", "", "", "", "");
        AdConfig.portraitEnabled = portrait;
        AdConfig.landscapeEnabled = landscape;
        AdConfig.squareEnabled = square;
        database.saveAbout();
        AdConfig.portraitEnabled = AdConfig.landscapeEnabled = AdConfig.squareEnabled = true;
        for (String type : new String[]{"Portrait", "Landscape", "Square"}) {
            // Each cached wall's id is its type's first letter, so the Landscape wall is "L".
            database.insertIfAbsent(pose(type.substring(0, 1), type, "1"), "latest");
        }
        TestHost.offline();
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // idle runs the posted fragment work, so the tabs and the home page exist before
        // returning.
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    @Test
    public void startLoadsAndStoresTheSettingsThenShowsTheHomeTab() throws Exception {
        MainActivity activity = TestHost.startMain();
        assertEquals("Photo Poses", AdConfig.aboutInfo.name);
        // These values come from the app details the server returned.
        assertTrue(AdConfig.admobEnabled && AdConfig.bannerAd);
        assertEquals(3, AdConfig.admobNativeAdClick);
        assertTrue(activity.getSupportActionBar().isShowing());
        assertEquals(0, TabsFragment.viewPager.getCurrentItem());
        assertTrue(TestHost.home(activity).isResumed());

        // Clearing aboutInfo and then loading shows that the fetched settings were saved.
        AdConfig.aboutInfo = null;
        assertTrue(new DatabaseHelper(activity).loadAbout());
        assertEquals("Photo Poses", AdConfig.aboutInfo.name);
    }

    @Test
    public void offlineStartRestoresTheStoredTypesAndOneTypeHidesTheButton() throws Exception {
        // With only landscape stored, the type settles on Landscape. The button hides, since there
        // is nothing to switch to, and only the "L" wall is listed. Three seconds later no tip has
        // been created.
        MainActivity activity = startOffline(false, true, false);
        HomeFragment home = TestHost.home(activity);
        assertEquals("Stored", AdConfig.aboutInfo.name);
        assertFalse(AdConfig.portraitEnabled);
        assertEquals("Landscape", home.wallTypePrefs.getWallType());
        assertEquals(View.GONE, home.wallTypeFab.getVisibility());
        assertEquals("L", home.latestWalls.get(0).id);
        assertEquals(1, home.latestWalls.size());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertNull(home.showcaseView);
    }

    @Test
    public void startupSettlesOnAnEnabledTypeAndKeepsTheButton() throws Exception {
        // With portrait off and landscape and square on, the type moves to Landscape, and the
        // button stays because there are two types to switch between.
        HomeFragment home = TestHost.home(startOffline(false, true, true));
        assertEquals("Landscape", home.wallTypePrefs.getWallType());
        assertEquals(View.VISIBLE, home.wallTypeFab.getVisibility());
    }

    @Test
    public void homeRowsComeFromTheServerAndAreCached() throws Exception {
        MainActivity activity = TestHost.startMain();
        HomeFragment home = TestHost.home(activity);
        // The server's latest row holds seven Portrait walls; popular must come in non-increasing
        // views.
        assertEquals(7, home.latestWalls.size());
        assertEquals(7, home.latestRecycler.getAdapter().getItemCount());
        assertTrue(home.latestWalls.stream().allMatch(p -> p.type.equals("Portrait")));
        for (int i = 1; i < home.popularWalls.size(); i++) {
            assertTrue(Integer.parseInt(home.popularWalls.get(i - 1).views) >= Integer.parseInt(home.popularWalls.get(i).views));
        }
        // Four categories show their row; recent stays hidden while recent is empty.
        assertEquals(4, home.categories.size());
        assertEquals(View.VISIBLE, home.catContainer.getVisibility());
        assertEquals(View.GONE, home.recentContainer.getVisibility());
        assertEquals(5, AdConfig.colorList.size());
        DatabaseHelper database = new DatabaseHelper(activity);
        assertEquals(7, database.getSortedPoses("latest", "", "Portrait", "").size());
        assertEquals(5, database.getColors().size());

        // offline, the same rows come from the cache; recent shows from two walls on
        database.addRecent(home.latestWalls.get(0));
        // One recent wall isn't enough: the recent row appears only once two are stored, as
        // checked below.
        TestHost.offline();
        home.loadWalls();
        assertEquals(7, home.latestWalls.size());
        // Offline, popular's first wall is the cached latest wall with the most views.
        assertEquals(home.popularWalls.get(0).id, database.getSortedPoses("latest", "views", "Portrait", "").get(0).id);
        assertEquals(View.GONE, home.recentContainer.getVisibility());
        database.addRecent(home.latestWalls.get(1));
        home.loadWalls();
        assertEquals(View.VISIBLE, home.recentContainer.getVisibility());
        // Square with an empty latest cache hides both the latest and the popular rows.
        home.wallTypePrefs.setWallType("Square");
        database.clearTable("latest");
        home.loadWalls();
        assertEquals(View.GONE, home.latestContainer.getVisibility());
        assertEquals(View.GONE, home.popularContainer.getVisibility());
    }

    @Test
    public void wallTypeButtonCyclesTheEnabledTypesFlagsTheListsAndReloads() throws Exception {
        MainActivity activity = TestHost.startMain();
        HomeFragment home = TestHost.home(activity);
        // Each tap moves to the next enabled type, Portrait → Landscape → Square → Portrait.
        home.wallTypeFab.performClick();
        assertEquals("Landscape", home.wallTypePrefs.getWallType());
        // The reload ends with the progress bar hidden and four Landscape walls.
        TestHost.waitFor(() -> home.progressBar.getVisibility() == View.GONE && home.latestWalls.size() == 4);
        assertTrue(home.latestWalls.stream().allMatch(p -> p.type.equals("Landscape")));
        // Tabs 1, 3 and 4, the wall lists, are flagged to reload for the new type.
        for (int page : new int[]{1, 3, 4}) {
            assertTrue(((WallListFragment) TestHost.page(activity, page)).wallTypeChanged);
        }
        home.wallTypeFab.performClick();
        assertEquals("Square", home.wallTypePrefs.getWallType());
        home.wallTypeFab.performClick();
        assertEquals("Portrait", home.wallTypePrefs.getWallType());

        // With landscape off, a tap from Portrait skips to Square.
        AdConfig.landscapeEnabled = false;
        home.wallTypeFab.performClick();
        assertEquals("Square", home.wallTypePrefs.getWallType());
    }

    @Test
    public void wallTypeTipShowsTwoSecondsAfterTheRowsAndAnyTapDismissesIt() throws Exception {
        // leaving before the tip is due drops it
        TestHost.start();
        // This activity is torn down after its rows load and before two seconds pass, so its tip
        // is never created.
        ActivityController<MainActivity> left = Robolectric.buildActivity(MainActivity.class).setup();
        TestHost.waitFor(() -> TestHost.home(left.get()) != null && TestHost.home(left.get()).progressBar.getVisibility() == View.GONE);
        HomeFragment leftHome = TestHost.home(left.get());
        left.pause().stop().destroy();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2100));
        assertNull(leftHome.showcaseView);

        HomeFragment home = TestHost.home(TestHost.startMain());
        // 2.1 s of looper time passes the two-second delay; a tap anywhere on the tip hides it
        // within a second.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2100));
        assertTrue(home.showcaseView.isShowing());
        TestHost.tap(home.showcaseView, home.showcaseView);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertFalse(home.showcaseView.isShowing());
    }

    @Test
    public void aSubmittedQueryOpensTheSearch() throws Exception {
        MainActivity activity = TestHost.startMain();
        // The listener is called directly, as a submit would call it; the query goes to
        // AdConfig.searchQuery before the search opens.
        TestHost.home(activity).searchListener.onQueryTextSubmit("couple");
        assertEquals("couple", AdConfig.searchQuery);
        assertEquals(SearchWallActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void aTappedWallOpensDetailsAtItsIndexOfItsRow() throws Exception {
        MainActivity activity = TestHost.startMain();
        HomeFragment home = TestHost.home(activity);
        // Clicking the image in popular cell 1 starts details with pos 1 and puts the popular list
        // into AdConfig.wallpapers, the list the pager reads.
        home.popularRecycler.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.my_image_view).performClick();
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(WallPaperDetailsActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals(1, intent.getIntExtra("pos", -1));
        assertEquals(home.popularWalls, AdConfig.wallpapers);
    }

    @Test
    public void aTappedCategoryOpensItsWallsOverTheTabs() throws Exception {
        MainActivity activity = TestHost.startMain();
        HomeFragment home = TestHost.home(activity);
        // Tapping the first category, Standing, adds its walls page tagged with the name. It sets
        // the title, adds one back stack entry and hides the tabs. The page lists the two walls
        // with cid "1" in the current type.
        TestHost.tap(home.catRecycler, home.catRecycler.getChildAt(0));
        CategoryWallsFragment category = (CategoryWallsFragment) activity.getSupportFragmentManager().findFragmentByTag("Standing");
        assertEquals(1, activity.getSupportFragmentManager().getBackStackEntryCount());
        assertEquals("Standing", activity.getSupportActionBar().getTitle());
        assertTrue(home.getParentFragment().isHidden());
        TestHost.waitFor(() -> category.adapter != null);
        assertEquals(2, category.walls.size());
        assertTrue(category.walls.stream().allMatch(p -> p.cid.equals("1") && p.type.equals("Portrait")));
    }

    @Test
    public void seeAllOpensRecentOrSwitchesTheTab() throws Exception {
        MainActivity activity = TestHost.startMain();
        HomeFragment home = TestHost.home(activity);
        // See-all switches the pager: latest to 1, popular to 3, categories to 2, and the title
        // follows where checked.
        home.latestAllButton.performClick();
        assertEquals(1, TabsFragment.viewPager.getCurrentItem());
        assertEquals("Latest", activity.getSupportActionBar().getTitle());
        home.popularAllButton.performClick();
        assertEquals(3, TabsFragment.viewPager.getCurrentItem());
        home.catAllButton.performClick();
        assertEquals(2, TabsFragment.viewPager.getCurrentItem());
        assertEquals("Categories", activity.getSupportActionBar().getTitle());

        // Recent's see-all instead adds a RecentWallsFragment tagged "Recent". After idle, it
        // lists the wall just added first.
        new DatabaseHelper(activity).addRecent(home.latestWalls.get(2));
        home.recentAllButton.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        RecentWallsFragment recent = (RecentWallsFragment) activity.getSupportFragmentManager().findFragmentByTag("Recent");
        assertEquals("Recent", activity.getSupportActionBar().getTitle());
        assertEquals(home.latestWalls.get(2).id, recent.walls.get(0).id);
    }
}
