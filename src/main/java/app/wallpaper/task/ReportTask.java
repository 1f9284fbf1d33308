/*
 * Sends a wallpaper report to the server and reports the outcome through the activity held by the
 * ReportHandler. Its progress dialog is shown before the request and dismissed afterwards. When
 * the server returns success "1", the report dialog closes and the server's message is shown as a
 * toast. When the request or parsing fails, a no-connection toast is shown instead.
 */
package app.wallpaper.task;

import android.app.Activity;
import android.os.AsyncTask;
import android.widget.Toast;

import com.oblelor.photography.R;
import com.oblelor.wallapp.WallPaperDetailsActivity.ReportHandler;

import app.wallpaper.callback.ReportCallback;
import app.db.AdConfig;

import okhttp3.RequestBody;

import org.json.JSONArray;
import org.json.JSONObject;

public class ReportTask extends AsyncTask<String, String, String> {

    public RequestBody request;
    public ReportCallback listener;
    /**
     * Stay at "0" and "" unless the reply contains an entry, in which case the last entry's values
     * win.
     */
    public String success = "0", message = "";

    public ReportTask(ReportCallback listener, RequestBody request) {
        this.listener = listener;
        this.request = request;
    }

    @Override
    public void onPreExecute() {
        ((ReportHandler) listener).activity.progressDialog.show();
        super.onPreExecute();
    }

    @Override
    public String doInBackground(String... params) {
        String appKey = AdConfig.appKey;
        JSONObject jObj;
        String json;
        try {
            json = ApiClient.post("https://server.example/oblelor/api.php", request);
            jObj = new JSONObject(json);
            JSONArray contacts = jObj.getJSONArray("HD_WALLPAPER");

            for (int i = 0; i < contacts.length(); i++) {
                JSONObject c = contacts.getJSONObject(i);

                success = c.getString("success");
                message = c.getString("MSG");
            }

            return "1";
        } catch (Exception e) {
            e.printStackTrace();
        } return "0";
    }

    @Override
    public void onPostExecute(String result) {
        ReportHandler handler = (ReportHandler) listener;
        // Dismissed first, so the progress dialog closes on every outcome.
        handler.activity.progressDialog.dismiss();
        if (result.equals("1")) {
            // Any other server code, including the default "0", leaves the report dialog open and
            // shows no toast.
            if (success.equals("1")) {
                // A failing dismiss is only logged, so the toast below still appears.
                try {
                    handler.activity.reportDialog.dismiss();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                Toast.makeText(handler.activity, message, Toast.LENGTH_SHORT).show();
            }
        } else {
            Activity activity = handler.activity;
            Toast.makeText(activity, activity.getString(R.string.server_no_conn), Toast.LENGTH_SHORT).show();
        }
        super.onPostExecute(result);
    }
}
