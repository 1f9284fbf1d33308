/*
 * Handles the rating dialog's submit click. Online it posts rate_wallpaper for the wall on the
 * pager's current page; offline it shows a snackbar.
 */
package app.wall.ui;

import android.view.View;
import android.widget.RatingBar;

import com.oblelor.photography.R;
import com.oblelor.wallapp.WallPaperDetailsActivity;

import app.db.AdConfig;
import app.wallpaper.dialog.RateDialog;
import app.wallpaper.task.RateSubmitTask;

/** Sends the rating chosen in the rating dialog for the wall shown. */
public class RatingSubmitListener implements View.OnClickListener {
    public WallPaperDetailsActivity activity;
    public RatingBar ratingBar;

    public RatingSubmitListener(WallPaperDetailsActivity activity, RatingBar ratingBar) {
        this.activity = activity;
        this.ratingBar = ratingBar;
    }

    @Override
    public void onClick(View view) {
        if (activity.appHelper.isNetworkAvailable()) {
            // The pager's index goes straight into AdConfig.wallpapers, so the pager must page
            // over that same list.
            String wallId = AdConfig.wallpapers.get(activity.viewPager.getCurrentItem()).id;
            // The rating is sent as text, so 3.5 stars become "3.5". RateDialog keeps the same
            // value and a progress dialog for the result.
            new RateSubmitTask(new RateDialog(activity, ratingBar.getRating()),
                    activity.appHelper.buildRequest("rate_wallpaper", 0, activity.deviceId, "", "", "", wallId,
                            String.valueOf(ratingBar.getRating()), "", "")).execute();
        } else {
            activity.appHelper.showSnackbar(activity.rootLayout, activity.getString(R.string.internet_not_connected));
        }
    }
}
