/*
 * Loads the whole home screen with one request: featured, latest and popular wallpapers,
 * categories and colours, all under the HD_WALLPAPER object. onPreExecute clears the cached
 * featured, latest and colors tables, the fragment's lists and AdConfig.colorList, so a refresh
 * never adds to stale data. doInBackground fills one list per section and caches wallpapers and
 * colours in the database. onPostExecute copies the lists into the HomeFragment, adds recent
 * wallpapers from the local database and calls setupAdapters. The listener must be a
 * HomeFragment.HomeListCallback, whose fragment field is the only route to the UI.
 */
package app.wallpaper.task;

import android.content.ContentValues;
import android.content.Context;
import android.os.AsyncTask;
import android.view.View;

import app.wallpaper.callback.HomeCallback;
import app.wallpaper.item.Category;
import app.wallpaper.item.Color;
import app.wallpaper.item.Pose;
import app.home.HomeFragment;
import app.db.AdConfig;
import app.db.DatabaseHelper;

import java.util.ArrayList;

import okhttp3.RequestBody;

import org.json.JSONArray;
import org.json.JSONObject;

public class HomeLoadTask extends AsyncTask<String, String, Boolean> {

    /**
     * Filled only on the worker thread and read only in onPostExecute, which starts after
     * doInBackground has returned.
     */
    public ArrayList<Pose> featuredWallpapers, popularWallpapers, latestWallpapers;
    public ArrayList<Category> categories;
    public ArrayList<Color> colors;
    public RequestBody request;
    public HomeCallback listener;
    public DatabaseHelper dbHelper;

    public HomeLoadTask(Context context, HomeCallback listener, RequestBody request) {
        // Created by the caller, then used from both the UI thread (clearing) and the worker
        // thread (inserts).
        dbHelper = new DatabaseHelper(context);
        this.listener = listener;
        this.request = request;
        this.featuredWallpapers = new ArrayList<>();
        this.popularWallpapers = new ArrayList<>();
        this.latestWallpapers = new ArrayList<>();
        this.categories = new ArrayList<>();
        this.colors = new ArrayList<>();
    }

    @Override
    public void onPreExecute() {
        dbHelper.clearTable("latest");
        dbHelper.clearTable("featured");
        try {
            // This delete has its own catch, so a failure here is logged and does not stop the
            // other reset steps or the load.
            dbHelper.db.delete("colors", null, null);
        } catch (Exception e) {
            e.printStackTrace();
        }
        HomeFragment fragment = ((HomeFragment.HomeListCallback) listener).fragment;
        // colorList is static; it stays empty for every reader from here until onPostExecute
        // refills it.
        AdConfig.colorList.clear();
        fragment.featuredWalls.clear();
        fragment.recentWalls.clear();
        fragment.latestWalls.clear();
        fragment.popularWalls.clear();
        fragment.categories.clear();
        fragment.emptyLayout.setVisibility(View.GONE);
        fragment.progressBar.setVisibility(View.VISIBLE);
        super.onPreExecute();
    }

    @Override
    public Boolean doInBackground(String... params) {
        String pKey = AdConfig.appKey;
        // The post call is outside the try, so only failures in parsing and database work become a
        // false result.
        String json = ApiClient.post("https://server.example/oblelor/api.php", request);
        JSONObject jObj;
        try {
            jObj = new JSONObject(json);
            // Here HD_WALLPAPER is read as an object holding one array per section, not as an
            // array as in the other tasks.
            JSONObject jMain = jObj.getJSONObject("HD_WALLPAPER");
            Pose item;

            // Each section key is required: a missing one throws, skips every later section and
            // returns false.
            JSONArray jsonArray = jMain.getJSONArray("featured_wallpaper");
            for (int i = 0; i < jsonArray.length(); i++) {
                try {
                    JSONObject c = jsonArray.getJSONObject(i);

                    String id = c.getString("id");
                    String cid = c.getString("cid");
                    String category_name = c.getString("category_name");
                    // Only spaces are escaped so that the image URLs load.
                    String wallpaper_image = c.getString("wallpaper_image").replace(" ", "%20");
                    String wallpaper_image_thumb = c.getString("wallpaper_image_thumb").replace(" ", "%20");
                    String total_views = c.getString("total_views");
                    String total_rate = c.getString("total_rate");
                    String rate_avg = c.getString("rate_avg");
                    String wall_tags = c.getString("wall_tags");
                    String wallpaper_type = c.getString("wallpaper_type");
                    String wall_colors = c.getString("wall_colors");

                    // The tenth argument is always an empty string for home items, and wall_colors
                    // goes in sixth, not in the order the keys are read, so edits must follow
                    // Pose's parameter order.
                    item = new Pose(id, cid, category_name, wallpaper_image, wallpaper_image_thumb, wall_colors,
                            total_views, total_rate, rate_avg, "",
                            wall_tags, wallpaper_type);
                    featuredWallpapers.add(item);
                    // The featured table was cleared in onPreExecute, so after a load it holds
                    // only this response's featured items.
                    dbHelper.insertIfAbsent(item, "featured");

                } catch (Exception e) {
                    throw e;
                }
            }

            jsonArray = jMain.getJSONArray("latest_wallpaper");

            for (int i = 0; i < jsonArray.length(); i++) {
                try {
                    JSONObject c = jsonArray.getJSONObject(i);

                    String id = c.getString("id");
                    String cid = c.getString("cid");
                    String category_name = c.getString("category_name");
                    String wallpaper_image = c.getString("wallpaper_image").replace(" ", "%20");
                    String wallpaper_image_thumb = c.getString("wallpaper_image_thumb").replace(" ", "%20");
                    String total_views = c.getString("total_views");
                    String total_rate = c.getString("total_rate");
                    String rate_avg = c.getString("rate_avg");
                    String wall_tags = c.getString("wall_tags");
                    String wallpaper_type = c.getString("wallpaper_type");
                    String wall_colors = c.getString("wall_colors");

                    item = new Pose(id, cid, category_name, wallpaper_image, wallpaper_image_thumb, wall_colors,
                            total_views, total_rate, rate_avg, "",
                            wall_tags, wallpaper_type);

                    dbHelper.insertIfAbsent(item, "latest");
                    latestWallpapers.add(item);
                } catch (Exception e) {
                    throw e;
                }
            }

            jsonArray = jMain.getJSONArray("popular_wallpaper");

            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject c = jsonArray.getJSONObject(i);

                String id = c.getString("id");
                String cid = c.getString("cid");
                String category_name = c.getString("category_name");
                String wallpaper_image = c.getString("wallpaper_image").replace(" ", "%20");
                String wallpaper_image_thumb = c.getString("wallpaper_image_thumb").replace(" ", "%20");
                String total_views = c.getString("total_views");
                String total_rate = c.getString("total_rate");
                String rate_avg = c.getString("rate_avg");
                String wall_tags = c.getString("wall_tags");
                String wallpaper_type = c.getString("wallpaper_type");
                String wall_colors = c.getString("wall_colors");

                item = new Pose(id, cid, category_name, wallpaper_image, wallpaper_image_thumb, wall_colors,
                        total_views, total_rate, rate_avg, "",
                        wall_tags, wallpaper_type);

                dbHelper.insertIfAbsent(item, "latest");

                popularWallpapers.add(item);
            }

            // Categories are kept only in memory here; they are not written to the category cache.
            jsonArray = jMain.getJSONArray("wallpaper_category");

            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject c = jsonArray.getJSONObject(i);
                String cid = c.getString("cid");
                String category_name = c.getString("category_name");
                String category_image = c.getString("category_image").replace(" ", "%20");
                String category_image_thumb = c.getString("category_image_thumb").replace(" ", "%20");
                String total_wall = c.getString("category_total_wall");

                Category category = new Category(cid, category_name, category_image, category_image_thumb, total_wall);
                categories.add(category);
            }

            // Each colour is both listed and cached; only its id and hex code go to the colors
            // table, while the name stays in the in-memory Color.
            jsonArray = jMain.getJSONArray("wallpaper_colors");
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject c = jsonArray.getJSONObject(i);

                String cid = c.getString("color_id");
                String name = c.getString("color_name");
                String hex = c.getString("color_code");

                Color color = new Color(cid, name, hex);
                colors.add(color);
                ContentValues values = new ContentValues();
                values.put("cid", color.colorId);
                values.put("hex", color.colorHex);
                // SQLiteDatabase.insert reports failure by returning -1 rather than throwing, so a
                // rejected row is skipped while the Color still goes into the list.
                dbHelper.db.insert("colors", null, values);
            }

            return true;
        } catch (Exception e) {
            e.printStackTrace();
        }

        // false is returned after any caught failure, but onPostExecute does not check it.
        return false;
    }

    @Override
    public void onPostExecute(Boolean result) {
        String.valueOf(result);
        HomeFragment fragment = ((HomeFragment.HomeListCallback) listener).fragment;
        // If the fragment has detached, nothing is copied and setupAdapters is not called.
        if (fragment.getActivity() != null) {
            // These copies run whatever the result, so after a failure partway the fragment gets
            // the sections parsed before it, and empty lists for the rest.
            fragment.featuredWalls.addAll(featuredWallpapers);
            fragment.latestWalls.addAll(latestWallpapers);
            fragment.popularWalls.addAll(popularWallpapers);
            fragment.categories.addAll(categories);
            try {
                // Recent items come from the local database for the current wall type; a failure
                // here is logged so the other sections are still shown.
                fragment.recentWalls.addAll(fragment.database.getRecent(fragment.wallTypePrefs.getWallType(), "", "10"));
            } catch (Exception e) {
                e.printStackTrace();
            }
            AdConfig.colorList.addAll(colors);
            // Called last, once every list and AdConfig.colorList have been refilled.
            fragment.setupAdapters();
        }
        super.onPostExecute(result);
    }
}
