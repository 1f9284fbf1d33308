/*
 * Fetches a wallpaper's rating from the server and updates a RatingWidget. A nonzero value sets
 * the rating bar and shows a thank-you text; otherwise the widget asks the user to rate. The
 * callback must be a RatingWidget.
 */
package app.wallpaper.task;

import android.os.AsyncTask;

import com.oblelor.photography.R;

import app.wallpaper.callback.RatingCallback;
import app.wallpaper.dialog.RatingWidget;
import app.db.AdConfig;

import okhttp3.RequestBody;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RatingLoadTask extends AsyncTask<String, String, Boolean> {

    public RequestBody request;
    public RatingCallback callback;
    /**
     * Defaults to "0", which onPostExecute treats the same as a failed request.
     */
    public String rate = "0";

    public RatingLoadTask(RatingCallback callback, RequestBody request) {
        this.callback = callback;
        this.request = request;
    }

    @Override
    public void onPreExecute() {
        super.onPreExecute();
    }

    @Override
    public Boolean doInBackground(String... params) {
        String appKey = AdConfig.appKey;
        JSONObject jObj;
        String json = ApiClient.post("https://server.example/oblelor/api.php", request);
        try {
            jObj = new JSONObject(json);
            JSONArray contacts = jObj.getJSONArray("HD_WALLPAPER");
            for (int i = 0; i < contacts.length(); i++) {
                JSONObject c = contacts.getJSONObject(i);
                // Reads total_rate rather than rate_avg, and with several entries the last one
                // wins.
                rate = c.getString("total_rate");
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
        RatingWidget widget = (RatingWidget) callback;
        // A failed request and a zero rating give the same result: for example, total_rate "0"
        // leaves the bar untouched and shows the rate-this prompt.
        if (rating != 0.0F && success.equals("true")) {
            widget.ratingBar.setRating(rating);
            widget.textRating.setText(widget.activity.getString(R.string.thanks_for_rating));
        } else {
            widget.textRating.setText(widget.activity.getString(R.string.rate_this_wall));
        }
        super.onPostExecute(result);
    }
}
