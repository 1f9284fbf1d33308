/*
 * Runs one API call off the main thread and turns the JSON answer into Pose objects. onPreExecute
 * calls callback.onStart on the main thread. doInBackground posts the request and parses the
 * HD_WALLPAPER array. onPostExecute hands the result flag and the list to callback.onLoaded.
 */
package app.wall.task;

import android.os.AsyncTask;

import app.wall.ui.WallpaperListCallback;
import app.wallpaper.item.Pose;
import app.wallpaper.task.ApiClient;

import java.util.ArrayList;

import okhttp3.RequestBody;

import org.json.JSONArray;
import org.json.JSONObject;

/** Loads one page of a wall list from the API and hands it to its callback. */
public class WallpaperListTask extends AsyncTask<String, String, Boolean> {

    public RequestBody request;
    public WallpaperListCallback callback;
    /**
     * Filled on the background thread and read only in onPostExecute, after that thread has
     * finished.
     */
    public ArrayList<Pose> walls = new ArrayList<>();

    public WallpaperListTask(WallpaperListCallback callback, RequestBody request) {
        this.callback = callback;
        this.request = request;
    }

    @Override
    public void onPreExecute() {
        callback.onStart();
        super.onPreExecute();
    }

    @Override
    public Boolean doInBackground(String... params) {
        try {
            JSONArray jsonArray = new JSONObject(ApiClient.post("https://server.example/oblelor/api.php", request)).getJSONArray("HD_WALLPAPER");
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject c = jsonArray.getJSONObject(i);
                // Spaces in both image URLs become %20 so the strings can be used as URLs.
                walls.add(new Pose(c.getString("id"), c.getString("cid"), c.getString("category_name"),
                        c.getString("wallpaper_image").replace(" ", "%20"), c.getString("wallpaper_image_thumb").replace(" ", "%20"),
                        c.getString("wall_colors"), c.getString("total_views"), c.getString("total_rate"), c.getString("rate_avg"),
                        "", c.getString("wall_tags"), c.getString("wallpaper_type")));
            }
            return true;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    @Override
    public void onPostExecute(Boolean result) {
        callback.onLoaded(result, walls);
        super.onPostExecute(result);
    }
}
