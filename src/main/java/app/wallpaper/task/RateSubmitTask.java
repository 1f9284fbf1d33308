/*
 * Submits a user's rating to the server and updates the wallpaper detail screen. The listener must
 * be a RateDialog: its progress dialog is shown before the request. onPostExecute shows the server
 * message in a snackbar and, when the rating was accepted, updates the in-memory wallpaper at the
 * ViewPager's current page. It then closes the rating and progress dialogs.
 */
package app.wallpaper.task;

import android.os.AsyncTask;

import com.oblelor.photography.R;
import com.oblelor.wallapp.WallPaperDetailsActivity;

import app.wallpaper.callback.RateCallback;
import app.wallpaper.dialog.RateDialog;
import app.db.AdConfig;

import okhttp3.RequestBody;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RateSubmitTask extends AsyncTask<String, String, Boolean> {

    public RequestBody request;
    public RateCallback listener;
    /**
     * rate starts at "0" so that Float.parseFloat in onPostExecute has a number even when no
     * rate_avg was read.
     */
    public String message = "", rate = "0";

    public RateSubmitTask(RateCallback listener, RequestBody request) {
        this.listener = listener;
        this.request = request;
    }

    @Override
    public void onPreExecute() {
        ((RateDialog) listener).progressDialog.show();
        super.onPreExecute();
    }

    @Override
    public Boolean doInBackground(String... params) {
        String appKey = AdConfig.appKey;
        String json = ApiClient.post("https://server.example/oblelor/api.php", request);
        JSONObject jObj;
        try {
            jObj = new JSONObject(json);
            JSONArray contacts = jObj.getJSONArray("HD_WALLPAPER");

            for (int i = 0; i < contacts.length(); i++) {
                JSONObject c = contacts.getJSONObject(i);
                // With several entries the last message wins, and an "already rated" reply leaves
                // rate unchanged.
                message = c.getString("MSG");
                if (!message.contains("already rated"))
                    rate = c.getString("rate_avg");
            }

            return true;
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }

        return false;
    }

    @Override
    public void onPostExecute(Boolean result) {
        String success = String.valueOf(result);
        float rating = Float.parseFloat(rate);
        RateDialog dialog = (RateDialog) listener;
        if (success.equals("true")) {
            WallPaperDetailsActivity activity = dialog.activity;
            activity.appHelper.showSnackbar(activity.rootLayout, message);
            // Any message containing "already" skips the local update; otherwise the current
            // wallpaper gets the new average, one more rating and the user's own value from the
            // dialog.
            if (!message.contains("already")) {
                // AdConfig.wallpapers is indexed by pager position, so the list and the pager
                // pages must stay in the same order.
                AdConfig.wallpapers.get(activity.viewPager.getCurrentItem()).rating = String.valueOf(rating);
                // The count is stored as text and increased by one, so "12" becomes "13"; a
                // non-integer count throws NumberFormatException.
                AdConfig.wallpapers.get(activity.viewPager.getCurrentItem()).totalRate =
                        String.valueOf(Integer.parseInt(AdConfig.wallpapers.get(activity.viewPager.getCurrentItem()).totalRate) + 1);
                AdConfig.wallpapers.get(activity.viewPager.getCurrentItem()).userRating = String.valueOf(dialog.ratingValue);
                activity.ratingBar.setRating(rating);
            }
        } else {
            WallPaperDetailsActivity activity = dialog.activity;
            activity.appHelper.showSnackbar(activity.rootLayout, activity.getResources().getString(R.string.server_no_conn));
        }
        // The rating dialog closes after both success and failure; the progress dialog is
        // dismissed only if it is still showing.
        dialog.activity.ratingDialog.dismiss();
        if (dialog.progressDialog.isShowing()) {
            dialog.progressDialog.dismiss();
        }
        super.onPostExecute(result);
    }
}
