/*
 * Fetches the app's configuration from the server on a worker thread and copies it into static
 * fields of AdConfig: ad unit ids, ad switches, click counts, wallpaper-orientation toggles, the
 * package name and an AboutInfo. The callback's onStart runs on the UI thread before the request.
 * onResult receives the transport result ("1" or "0") together with the server's success code and
 * message. All parsed values go into shared static state rather than the callback, so other code
 * should read AdConfig only after onResult has fired.
 */
package app.wallpaper.task;

import android.os.AsyncTask;

import app.wallpaper.callback.AppInfoCallback;
import app.wallpaper.item.AboutInfo;
import app.db.AdConfig;

import okhttp3.RequestBody;

import org.json.JSONArray;
import org.json.JSONObject;

public class AppInfoLoadTask extends AsyncTask<String, String, String> {

    public RequestBody request;
    public AppInfoCallback listener;
    /**
     * These keep "0" and "" unless the response contains a status entry, so a normal configuration
     * reply reaches onResult with success "0".
     */
    public String success = "0", message = "";

    public AppInfoLoadTask(AppInfoCallback listener, RequestBody request) {
        this.listener = listener;
        this.request = request;
    }

    @Override
    public void onPreExecute() {
        // Runs on the UI thread before doInBackground starts, so the caller can show loading state
        // before any network work.
        listener.onStart();
        super.onPreExecute();
    }

    @Override
    public String doInBackground(String... params) {
        String appKey = AdConfig.appKey;
        JSONObject jObj;
        String json;
        AboutInfo aboutInfo;
        try {
            // The caller's request body is posted as is, and any exception from the call or the
            // parsing below ends in the "0" result.
            json = ApiClient.post("https://server.example/oblelor/api.php", request);
            jObj = new JSONObject(json);

            // If the key is absent nothing is parsed but the task still returns "1", so a reply
            // with no data looks the same as a loaded one except that AdConfig is unchanged.
            if (jObj.has("HD_WALLPAPER")) {
                JSONArray contacts = jObj.getJSONArray("HD_WALLPAPER");
                for (int i = 0; i < contacts.length(); i++) {
                    JSONObject c = contacts.getJSONObject(i);

                    // Entries carrying a success key are status records; all others are treated as
                    // configuration, and with several configuration entries the last one
                    // overwrites the values of the earlier ones.
                    if (!c.has("success")) {
                        String app_name = c.getString("app_name");
                        String app_logo = c.getString("app_logo");
                        String app_description = c.getString("app_description");
                        String app_version = c.getString("app_version");
                        String app_author = c.getString("app_author");
                        String app_contact = c.getString("app_contact");
                        String app_email = c.getString("app_email");
                        String app_website = c.getString("app_website");
                        String app_privacy_policy = c.getString("app_privacy_policy");
                        String app_developed_by = c.getString("app_developed_by");
                        // AdConfig is written key by key, so a missing key further down throws
                        // after the earlier fields are already updated, leaving AdConfig partly
                        // refreshed while the task returns "0".
                        AdConfig.bannerAdId = c.getString("banner_ad_id");
                        AdConfig.interstitialAdId = c.getString("interstital_ad_id");
                        AdConfig.admobNativeId = c.getString("admob_native_ad_id");
                        // Boolean.parseBoolean gives true only for "true" in any letter case, so a
                        // value such as "1" turns the ad off.
                        AdConfig.bannerAd = Boolean.parseBoolean(c.getString("banner_ad"));
                        AdConfig.interstitialAd = Boolean.parseBoolean(c.getString("interstital_ad"));
                        AdConfig.admobEnabled = Boolean.parseBoolean(c.getString("admob_nathive_ad"));
                        AdConfig.publisherId = c.getString("publisher_id");

                        // An empty click count keeps the previous AdConfig value, while a
                        // non-numeric one throws NumberFormatException and the task returns "0".
                        if (!c.getString("interstital_ad_click").equals("")) {
                            AdConfig.interstitialAdClick = Integer.parseInt(c.getString("interstital_ad_click"));
                        }

                        if (!c.getString("admob_native_ad_click").equals("")) {
                            AdConfig.admobNativeAdClick = Integer.parseInt(c.getString("admob_native_ad_click"));
                        }

                        AdConfig.facebookBannerAdId = c.getString("facebook_banner_ad_id");
                        AdConfig.facebookInterstitialAdId = c.getString("facebook_interstital_ad_id");
                        AdConfig.facebookNativeId = c.getString("facebook_native_ad_id");
                        AdConfig.facebookBannerAd = Boolean.parseBoolean(c.getString("facebook_banner_ad"));
                        AdConfig.facebookInterstitialAd = Boolean.parseBoolean(c.getString("facebook_interstital_ad"));
                        AdConfig.facebookEnabled = Boolean.parseBoolean(c.getString("facebook_native_ad"));

                        if (!c.getString("facebook_interstital_ad_click").equals("")) {
                            AdConfig.facebookInterstitialAdClick = Integer.parseInt(c.getString("facebook_interstital_ad_click"));
                        }

                        if (!c.getString("facebook_native_ad_click").equals("")) {
                            AdConfig.facebookNativeAdClick = Integer.parseInt(c.getString("facebook_native_ad_click"));
                        }

                        AdConfig.gifOnOff = Boolean.parseBoolean(c.getString("gif_on_off"));
                        AdConfig.portraitEnabled = Boolean.parseBoolean(c.getString("portrait"));
                        AdConfig.landscapeEnabled = Boolean.parseBoolean(c.getString("landscape"));
                        AdConfig.squareEnabled = Boolean.parseBoolean(c.getString("square"));
                        AdConfig.packageName = c.getString("package_name");

                        // The AboutInfo is built and published only after every key of the entry
                        // has parsed.
                        aboutInfo = new AboutInfo(app_name, app_logo, app_description, app_version, app_author, app_contact, app_email,
                                app_website, app_privacy_policy, app_developed_by);
                        AdConfig.aboutInfo = aboutInfo;
                    } else {
                        success = c.getString("success");
                        message = c.getString("MSG");
                    }
                }
            }

            // "1" means only that the request and parsing completed; the server's own verdict is
            // in success and message.
            return "1";
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "0";
    }

    @Override
    public void onPostExecute(String result) {
        // Runs on the UI thread, after doInBackground has set success and message.
        listener.onResult(result, success, message);
        super.onPostExecute(result);
    }
}
