/*
 * Rating callback that holds the details activity, the rating value and a progress dialog with the
 * loading text. The dialog is only built here; showing and dismissing it is left to the code that
 * uses it.
 */
package app.wallpaper.dialog;

import android.app.ProgressDialog;

import com.oblelor.photography.R;
import com.oblelor.wallapp.WallPaperDetailsActivity;

import app.wallpaper.callback.RateCallback;

/** A rating being sent: its value and the progress shown meanwhile. */
public class RateDialog implements RateCallback {
    public WallPaperDetailsActivity activity;
    public ProgressDialog progressDialog;
    public float ratingValue;

    public RateDialog(WallPaperDetailsActivity activity, float ratingValue) {
        this.activity = activity;
        this.ratingValue = ratingValue;
        progressDialog = new ProgressDialog(activity);
        progressDialog.setMessage(activity.getString(R.string.loading));
    }
}
