/*
 * Checks DatabaseHelper on Robolectric's application: the settings round trip through AdConfig,
 * colour and category filters, sort orders, the recent history and favourites. pose() fixes
 * category "1", type Portrait and a resolution, so each test varies only the id, colours, views
 * and rating.
 */
package app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.db.AdConfig;
import app.db.DatabaseHelper;
import app.wallpaper.item.AboutInfo;
import app.wallpaper.item.Pose;

import java.util.List;
import java.util.stream.Collectors;

/** The local store's rules, as the screens use them. */
@RunWith(RobolectricTestRunner.class)
public class DatabaseTest {
    final DatabaseHelper database = new DatabaseHelper(RuntimeEnvironment.getApplication());

    static Pose pose(String id, String colors, String views, String rate) {
        Pose pose = new Pose(id, "1", "Standing", "http://server.example/oblelor/images/" + id + ".jpg", "", colors, views, "1", rate, "0", "tag", "Portrait");
        // m is set after construction because the constructor leaves it unset; the colour test
        // reads it back from the store.
        pose.m = "1080x1920";
        return pose;
    }

    static List<String> ids(List<Pose> poses) {
        return poses.stream().map(p -> p.id).collect(Collectors.toList());
    }

    @Test
    public void aboutRoundTripKeepsTheTextAdsAndWallTypes() {
        AboutInfo before = AdConfig.aboutInfo = new AboutInfo("Name", "logo", "desc", "1.0", "author", "contact", "mail", "web", "privacy", "dev");
        // With nothing stored yet, loadAbout returns false and leaves AdConfig.aboutInfo
        // untouched.
        assertFalse(database.loadAbout());
        assertSame(before, AdConfig.aboutInfo);

        AdConfig.bannerAdId = "banner";
        AdConfig.bannerAd = true;
        AdConfig.portraitEnabled = false;
        AdConfig.squareEnabled = true;
        database.saveAbout();
        // Saving a second time replaces the first record: the load below reads "Other" together
        // with the ad and type flags saved before.
        AdConfig.aboutInfo = new AboutInfo("Other", "", "", "", "", "", "", "", "", "");
        database.saveAbout();
        // Every value is reset before loading, so the asserts show that values came back from the
        // store.
        AdConfig.aboutInfo = null;
        AdConfig.bannerAdId = "";
        AdConfig.bannerAd = false;
        AdConfig.portraitEnabled = true;
        AdConfig.squareEnabled = false;

        assertTrue(database.loadAbout());
        assertEquals("Other", AdConfig.aboutInfo.name);
        assertEquals("banner", AdConfig.bannerAdId);
        assertTrue(AdConfig.bannerAd);
        assertFalse(AdConfig.portraitEnabled);
        assertTrue(AdConfig.squareEnabled);
        // AdConfig fields are static and outlive this test, so portrait is switched back on for
        // the tests after it.
        AdConfig.portraitEnabled = true;
    }

    @Test
    public void colourFilterKeepsWallsSharingASelectedColour() {
        database.insertIfAbsent(pose("a", "1,4", "1", "1"), "catlist");
        database.insertIfAbsent(pose("b", "2", "1", "1"), "catlist");
        database.insertIfAbsent(pose("c", "", "1", "1"), "catlist");
        // A second "a" is ignored, so a keeps its colours "1,4" and the filter for "3" below finds
        // nothing.
        database.insertIfAbsent(pose("a", "3", "1", "1"), "catlist");

        // An empty colour list applies no filter, so c with no colours stays. "4,2" keeps a
        // through 4 and b through 2 and drops c.
        assertEquals(List.of("a", "b", "c"), ids(database.getCatlistByCategory("1", "Portrait", "")));
        assertEquals(List.of("a", "b"), ids(database.getCatlistByCategory("1", "Portrait", "4,2")));
        assertEquals(List.of(), ids(database.getCatlistByCategory("1", "Portrait", "3")));
        assertEquals(List.of(), ids(database.getCatlistByCategory("2", "Portrait", "")));
        assertEquals(List.of(), ids(database.getCatlistByCategory("1", "Square", "")));
        assertEquals("1080x1920", database.getCatlistByCategory("1", "Portrait", "").get(0).m);
    }

    @Test
    public void sortsOrderByViewsAsNumbersRateAndNewestStored() {
        // As text, 9, 10 and 100 would sort 10, 100, 9. The views order c, b, a shows that the
        // store compares them as numbers.
        database.insertIfAbsent(pose("a", "1", "9", "3.5"), "latest");
        database.insertIfAbsent(pose("b", "1", "10", "4.5"), "latest");
        database.insertIfAbsent(pose("c", "1", "100", "2.0"), "latest");

        // With no sort key, walls come in insertion order; "id" gives the newest stored first, and
        // "rate" gives 4.5, 3.5, 2.0, that is b, a, c.
        assertEquals(List.of("a", "b", "c"), ids(database.getSortedPoses("latest", "", "Portrait", "")));
        assertEquals(List.of("c", "b", "a"), ids(database.getSortedPoses("latest", "id", "Portrait", "")));
        assertEquals(List.of("c", "b", "a"), ids(database.getSortedPoses("latest", "views", "Portrait", "")));
        assertEquals(List.of("b", "a", "c"), ids(database.getSortedPoses("latest", "rate", "Portrait", "")));
        database.clearTable("latest");
        assertEquals(List.of(), ids(database.getSortedPoses("latest", "", "Portrait", "")));
    }

    @Test
    public void recentHistoryIsTrimmedAndARevisitComesFirst() {
        // Of 25 walls, 21 remain, newest first: w25 down to w5, with w1 to w4 trimmed.
        for (int i = 1; i <= 25; i++) {
            database.addRecent(pose("w" + i, "1", "1", "1"));
        }
        List<String> recent = ids(database.getRecent("Portrait", "", null));
        assertEquals(21, recent.size());
        assertEquals("w25", recent.get(0));
        assertFalse(recent.contains("w4"));
        // The last argument caps the count returned; null returns them all.
        assertEquals(10, database.getRecent("Portrait", "", "10").size());

        // A revisit moves w10 to the front without a second row, and afterwards the list holds 20.
        database.addRecent(pose("w10", "1", "1", "1"));
        recent = ids(database.getRecent("Portrait", "", null));
        assertEquals("w10", recent.get(0));
        assertEquals(20, recent.size());
        assertEquals(1, recent.stream().filter("w10"::equals).count());

        // a wall read back from recent and saved again keeps its colours as stored
        database.addRecent(pose("w30", "1,4", "1", "1"));
        // The newest recent wall is w30, read back and saved as a favourite.
        database.addFavorite(database.getRecent("Portrait", "", null).get(0));
        assertEquals("1,4", database.getSortedPoses("fav", "", "Portrait", "").get(0).colors);
    }

    @Test
    public void favouritesAreAddedOnceAndRemoved() {
        // The second add with the same id is ignored, leaving one favourite row.
        database.addFavorite(pose("a", "1", "1", "1"));
        database.addFavorite(pose("a", "1", "1", "1"));
        assertTrue(database.isFavorite("a"));
        assertEquals(1, database.getSortedPoses("fav", "", "Portrait", "").size());
        database.removeFavorite("a");
        assertFalse(database.isFavorite("a"));
    }
}
