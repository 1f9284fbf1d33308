/*
 * Drives WallPaperDetailsActivity as a user would, using the walls ApiServer serves.
 * openFromLatest starts MainActivity, waits for the latest tab's adapter and opens a cell. It
 * builds the details activity from the intent that was started, then waits for the resolution
 * text, which is filled once the wall's details arrive. shown reads the current page's wall from
 * AdConfig.wallpapers, the shared list the pager pages through. The tests cover what a page shows
 * and stores, favourites, download, share and set-as, rating, reports and the next page.
 */
package app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Environment;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RatingBar;

import com.oblelor.photography.R;
import com.oblelor.wallapp.MainActivity;
import com.oblelor.wallapp.SearchWallActivity;
import com.oblelor.wallapp.WallPaperDetailsActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import api.ApiServer;
import app.db.AdConfig;
import app.home.WallListFragment;
import app.wallpaper.item.Pose;

import java.io.File;
import java.util.ArrayList;
import java.util.concurrent.CountDownLatch;

/** The details pager opened from the latest page, against the API stand-in. */
@RunWith(RobolectricTestRunner.class)
public class DetailsTest {

    /** Opens details from the latest page's grid cell at position, as a tap does. */
    static WallPaperDetailsActivity openFromLatest(int position) throws Exception {
        MainActivity main = TestHost.startMain();
        // Tab 1 of the pager is the latest list.
        WallListFragment latest = (WallListFragment) TestHost.page(main, 1);
        TestHost.waitFor(() -> latest.adapter != null);
        latest.openWall(position);
        // Robolectric records started activities instead of starting them, so the details activity
        // is built by hand from that intent.
        Intent intent = shadowOf(main).getNextStartedActivity();
        WallPaperDetailsActivity details = Robolectric.buildActivity(WallPaperDetailsActivity.class, intent).setup().get();
        TestHost.waitFor(() -> details.resolutionText.getText().length() > 0);
        return details;
    }

    static Pose shown(WallPaperDetailsActivity details) {
        return AdConfig.wallpapers.get(details.viewPager.getCurrentItem());
    }

    @Test
    public void pageShowsTheWallRecordsItAndFetchesItsInfo() throws Exception {
        WallPaperDetailsActivity details = openFromLatest(1);
        Pose wall = shown(details);
        assertEquals("6", wall.id);
        assertEquals("Sitting", details.categoryText.getText().toString());
        assertEquals("1080x1920", details.resolutionText.getText().toString());
        assertEquals("398 KB", details.sizeText.getText().toString());
        // The expected texts come from the activity's own formatNumber; the K suffix checks that
        // the downloads count is shortened.
        assertEquals(details.appHelper.formatNumber(Double.parseDouble(wall.downloads)), details.downloadsText.getText().toString());
        assertTrue(details.downloadsText.getText().toString().endsWith("K"));
        // The shown view count is one below wall.views, and the cached latest row holds wall.views
        // itself, so memory and store agree on the raised count.
        assertEquals(details.appHelper.formatNumber(Integer.parseInt(wall.views) - 1), details.viewsText.getText().toString());
        ArrayList<Pose> cached = details.dbHelper.getSortedPoses("latest", "", "Portrait", "");
        assertEquals(wall.views, cached.stream().filter(p -> p.id.equals("6")).findFirst().get().views);
        // Opening the page puts its wall first in recent.
        assertEquals("6", details.dbHelper.getRecent("Portrait", "", null).get(0).id);

        // Paging to 2 records that wall too, so recent grows to two with "5" first. tags then
        // holds the new wall's tags split at commas.
        details.viewPager.setCurrentItem(2);
        TestHost.waitFor(() -> details.dbHelper.getRecent("Portrait", "", null).size() == 2);
        assertEquals("5", details.dbHelper.getRecent("Portrait", "", null).get(0).id);
        assertEquals(new ArrayList<>(java.util.Arrays.asList(shown(details).tags.split(","))), details.tags);

        // Two tag cells are expected. Tapping the second sets the search query to that tag and
        // starts SearchWallActivity.
        TestHost.waitFor(() -> details.recyclerView.getChildCount() == 2);
        TestHost.tap(details.recyclerView, details.recyclerView.getChildAt(1));
        assertEquals(details.tags.get(1), AdConfig.searchQuery);
        assertEquals(SearchWallActivity.class.getName(), shadowOf(details).getNextStartedActivity().getComponent().getClassName());

        // a details request that fails leaves the wall's details as they were, in memory and in the store
        ApiServer.stop();
        String downloads = wall.downloads;
        details.viewPager.setCurrentItem(1);
        CountDownLatch fetched = new CountDownLatch(1);
        AsyncTask.SERIAL_EXECUTOR.execute(fetched::countDown);
        fetched.await();
        TestHost.waitFor(() -> true);
        assertEquals(downloads, wall.downloads);
        assertEquals("1080x1920", details.resolutionText.getText().toString());
        assertEquals(downloads, details.dbHelper.getRecent("Portrait", "", null).get(0).downloads);
    }

    @Test
    public void favouriteToggles() throws Exception {
        WallPaperDetailsActivity details = openFromLatest(0);
        details.favButton.performClick();
        assertTrue(details.dbHelper.isFavorite(shown(details).id));
        details.favButton.performClick();
        assertFalse(details.dbHelper.isFavorite(shown(details).id));
    }

    @Test
    public void downloadSavesOnceAndCountsShareAndSetAsHandTheFileOn() throws Exception {
        WallPaperDetailsActivity details = openFromLatest(0);
        details.setAsLayout.performClick();
        // Without the storage permission, set-as and download both request it with code 102
        // instead of acting.
        assertEquals(102, shadowOf(details).getLastRequestedPermission().requestCode);
        details.downloadLayout.performClick();
        assertEquals(102, shadowOf(details).getLastRequestedPermission().requestCode);
        // Takes off an activity started by the clicks so far, so the share loop below reads only
        // its own.
        shadowOf(details).getNextStartedActivity();

        shadowOf(details.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // downloads is text, parsed so that the single increment after a save can be checked.
        int downloads = Integer.parseInt(shown(details).downloads);
        details.downloadLayout.performClick();
        TestHost.waitFor(() -> TestHost.shows(details.rootLayout.getRootView(), "Wall saved"));
        // The saved file must exist under external storage at this path and not be empty.
        File saved = new File(Environment.getExternalStorageDirectory(), "Photo Poses/Wallpapers/p7.jpg");
        assertTrue(saved.length() > 0);
        TestHost.waitFor(() -> Integer.parseInt(shown(details).downloads) == downloads + 1);

        // A second download finds the file already there, shows a different message and doesn't
        // count again.
        details.downloadLayout.performClick();
        TestHost.waitFor(() -> TestHost.shows(details.rootLayout.getRootView(), "Wall already saved"));
        assertEquals(downloads + 1, Integer.parseInt(shown(details).downloads));

        for (boolean share : new boolean[]{true, false}) {
            (share ? details.shareLayout : details.setAsLayout).performClick();
            Intent[] started = new Intent[1];
            // The one-element array lets the lambda keep the intent it polls for.
            TestHost.waitFor(() -> (started[0] = shadowOf(details).getNextStartedActivity()) != null);
            assertEquals(Intent.ACTION_CHOOSER, started[0].getAction());
            Intent handed = started[0].getParcelableExtra(Intent.EXTRA_INTENT);
            assertEquals(share ? Intent.ACTION_SEND : Intent.ACTION_ATTACH_DATA, handed.getAction());
            assertEquals("file://" + saved.getAbsolutePath(), (share ? handed.getParcelableExtra(Intent.EXTRA_STREAM) : handed.getData()).toString());
        }
    }

    @Test
    public void ratingIsLoadedSubmittedOnceAndShown() throws Exception {
        WallPaperDetailsActivity details = openFromLatest(2);
        Pose wall = shown(details);
        // totalRate is a count kept as text; one submit must raise it by exactly one.
        int ratings = Integer.parseInt(wall.totalRate);

        details.rateLayout.performClick();
        TestHost.waitFor(() -> TestHost.shows(details.ratingDialog.getWindow().getDecorView(), "Rate this wall"));
        ((RatingBar) details.ratingDialog.findViewById(R.id.rating_add)).setRating(4);
        // Submitting 4 stores userRating as the float text "4.0", raises the count, updates the
        // bar to the new average within 0.01 and closes the dialog.
        details.ratingDialog.findViewById(R.id.button_submit_rating).performClick();
        TestHost.waitFor(() -> wall.userRating.equals("4.0"));
        assertEquals(ratings + 1, Integer.parseInt(wall.totalRate));
        assertEquals(Float.parseFloat(wall.rating), details.ratingBar.getRating(), 0.01);
        assertFalse(details.ratingDialog.isShowing());

        // the list as the server gives it again: this device's rating comes from the server, and a second one is refused
        wall.userRating = "0";
        details.rateLayout.performClick();
        RatingBar dialogBar = details.ratingDialog.findViewById(R.id.rating_add);
        TestHost.waitFor(() -> TestHost.shows(details.ratingDialog.getWindow().getDecorView(), "Thanks for rating"));
        assertEquals(4, dialogBar.getRating(), 0.01);
        dialogBar.setRating(1);
        String average = wall.rating;
        details.ratingDialog.findViewById(R.id.button_submit_rating).performClick();
        // The refused second rating leaves the count, the average and userRating as they were.
        TestHost.waitFor(() -> TestHost.shows(details.rootLayout.getRootView(), "You have already rated this wall"));
        assertEquals(ratings + 1, Integer.parseInt(wall.totalRate));
        assertEquals(average, wall.rating);
        assertEquals("0", wall.userRating);
    }

    @Test
    public void reportIsRefusedEmptySentOnlineAndToldOffline() throws Exception {
        WallPaperDetailsActivity details = openFromLatest(0);
        assertTrue(details.reportFavButton.isShown());
        details.reportFavButton.performClick();
        Button submit = details.reportDialog.findViewById(R.id.button_report_submit);
        EditText text = details.reportDialog.findViewById(R.id.et_report);

        // Submitting empty text is refused with a toast, and the dialog stays open.
        submit.performClick();
        assertEquals("Please write what is wrong", ShadowToast.getTextOfLatestToast());

        text.setText("Wrong category");
        submit.performClick();
        TestHost.waitFor(() -> "Thanks, your report was sent".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(details.reportDialog.isShowing());

        // Offline, sendReport shows the no-connection toast at once.
        TestHost.offline();
        details.sendReport("Blurred");
        assertEquals("No internet connection", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void theLastWallLoadsTheNextPage() throws Exception {
        WallPaperDetailsActivity details = openFromLatest(0);
        // The latest list holds five walls. Reaching the last (index 4) loads the next page: two
        // walls are added, page becomes 3, the pager count becomes 7 and loading ends false.
        assertEquals(5, AdConfig.wallpapers.size());
        details.viewPager.setCurrentItem(4);
        TestHost.waitFor(() -> AdConfig.wallpapers.size() == 7);
        assertEquals(3, details.page);
        assertEquals(7, details.pagerAdapter.getCount());
        assertEquals("2", AdConfig.wallpapers.get(5).id);
        assertFalse(details.loading);
    }
}
