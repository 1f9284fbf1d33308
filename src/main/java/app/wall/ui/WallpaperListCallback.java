/*
 * Default callback of WallpaperListTask, bound to a WallPaperDetailsActivity whose loading flag,
 * pager adapter and page number it updates.
 */
package app.wall.ui;

import com.oblelor.wallapp.WallPaperDetailsActivity;

import app.db.AdConfig;
import app.wallpaper.item.Pose;

import java.util.ArrayList;

/**
 * Takes a page of walls from WallpaperListTask. This one appends it to the details pager and moves
 * the page counter on; the list screens hand their own.
 */
public class WallpaperListCallback {
    public WallPaperDetailsActivity activity;

    /**
     * Both methods dereference activity, so an instance made with null must override both, as
     * WallListFragment does.
     */
    public WallpaperListCallback(WallPaperDetailsActivity activity) {
        this.activity = activity;
    }

    public void onStart() {
        activity.loading = true;
    }

    public void onLoaded(boolean success, ArrayList<Pose> walls) {
        activity.loading = false;
        if (success) {
            AdConfig.wallpapers.addAll(walls);
            activity.pagerAdapter.notifyDataSetChanged();
            // page moves on only after a successful load, so a failed page is asked for again next
            // time. loading is cleared either way.
            activity.page++;
        }
    }
}
