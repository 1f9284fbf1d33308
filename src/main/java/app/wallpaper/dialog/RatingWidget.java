/*
 * Rating callback that keeps the details activity together with the rating dialog's RatingBar and
 * TextView, so the loading task can write this device's rating into them.
 */
package app.wallpaper.dialog;

import android.widget.RatingBar;
import android.widget.TextView;

import com.oblelor.wallapp.WallPaperDetailsActivity;

import app.wallpaper.callback.RatingCallback;

/** The rating dialog's bar and text, which RatingLoadTask fills with this device's rating. */
public class RatingWidget implements RatingCallback {
    public WallPaperDetailsActivity activity;
    public RatingBar ratingBar;
    public TextView textRating;

    public RatingWidget(WallPaperDetailsActivity activity, RatingBar ratingBar, TextView textRating) {
        this.activity = activity;
        this.ratingBar = ratingBar;
        this.textRating = textRating;
    }
}
