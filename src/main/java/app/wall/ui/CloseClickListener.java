/*
 * A click listener that dismisses the activity's ratingDialog. The dialog is read at click time,
 * so it must already exist.
 */
package app.wall.ui;

import android.view.View;

import com.oblelor.wallapp.WallPaperDetailsActivity;

/** Closes the rating dialog. */
public class CloseClickListener implements View.OnClickListener {
    public WallPaperDetailsActivity activity;

    public CloseClickListener(WallPaperDetailsActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        activity.ratingDialog.dismiss();
    }
}
