/*
 * Loads the category list from the server, mirrors it into the local "cat" table and passes it to
 * the CategoryFragment reached through the listener. onPreExecute empties the cached table and
 * shows the progress bar. doInBackground fills both the in-memory list and the table row by row.
 * onPostExecute then shows the categories, shows an unauthorised-access dialog, or marks the
 * screen empty. The listener must be a CategoryLoadListener, or the casts throw
 * ClassCastException.
 */
package app.wallpaper.task;

import android.content.Context;
import android.os.AsyncTask;
import android.view.View;

import com.oblelor.photography.R;

import app.wallpaper.callback.CategoryCallback;
import app.wallpaper.item.Category;
import app.wallpaper.ui.CategoryFragment;
import app.wallpaper.ui.CategoryLoadListener;
import app.db.AdConfig;
import app.db.DatabaseHelper;

import java.util.ArrayList;

import okhttp3.RequestBody;

import org.json.JSONArray;
import org.json.JSONObject;

public class CategoryLoadTask extends AsyncTask<String, String, String> {

    public ArrayList<Category> categories;
    public String success = "0", message = "";
    public CategoryCallback listener;
    public RequestBody request;
    public DatabaseHelper dbHelper;

    public CategoryLoadTask(Context context, CategoryCallback listener, RequestBody request) {
        this.listener = listener;
        this.request = request;
        categories = new ArrayList<>();
        dbHelper = new DatabaseHelper(context);
    }

    @Override
    public void onPreExecute() {
        // The cache is cleared before the fetch, so a failed request leaves the table empty rather
        // than holding the previous rows.
        dbHelper.db.delete("cat", null, null);
        ((CategoryLoadListener) listener).fragment.progressBar.setVisibility(View.VISIBLE);
        super.onPreExecute();
    }

    @Override
    public String doInBackground(String... params) {
        JSONObject jObj;
        String json;
        try {
            String appKey = AdConfig.appKey;
            json = ApiClient.post("https://server.example/oblelor/api.php", request);
            jObj = new JSONObject(json);
            // Unlike the app-info load, a missing HD_WALLPAPER key throws here, so such a reply
            // ends in "0" and the empty state.
            JSONArray contacts = jObj.getJSONArray("HD_WALLPAPER");
            for (int i = 0; i < contacts.length(); i++) {
                JSONObject c = contacts.getJSONObject(i);

                if (!c.has("success")) {
                    String cid = c.getString("cid");
                    String category_name = c.getString("category_name");
                    // Only spaces are escaped, which is enough for names with spaces to work as
                    // image URLs; other characters pass through unchanged.
                    String category_image = c.getString("category_image").replace(" ", "%20");
                    String category_image_thumb = c.getString("category_image_thumb").replace(" ", "%20");
                    String total_wall = c.getString("category_total_wall");

                    Category category = new Category(cid, category_name, category_image, category_image_thumb, total_wall);
                    categories.add(category);
                    // Rows are stored as they are parsed, so a failure partway leaves earlier rows
                    // in the table even though the fragment receives none of them.
                    dbHelper.insertCategory(category);
                } else {
                    success = c.getString("success");
                    message = c.getString("MSG");
                }
            } return "1";
        } catch (Exception e) {
            e.printStackTrace();
        } return "0";
    }

    @Override
    public void onPostExecute(String result) {
        CategoryLoadListener loadListener = (CategoryLoadListener) listener;
        // When the fragment is no longer attached, every UI step is skipped, including hiding the
        // progress bar and resetting isLoading.
        if (loadListener.fragment.getActivity() != null) {
            if (result.equals("1")) {
                // A status entry with "-1" means unauthorised access; any other value, including
                // the default "0", shows the parsed categories.
                if (!success.equals("-1")) {
                    loadListener.fragment.categoryList.addAll(categories);
                    loadListener.fragment.showCategories();
                } else {
                    CategoryFragment fragment = loadListener.fragment;
                    fragment.helper.showErrorDialog(fragment.getString(R.string.error_unauth_access), message);
                }
            } else {
                loadListener.fragment.setEmpty();
            }
            loadListener.fragment.progressBar.setVisibility(View.GONE);
            loadListener.fragment.isLoading = Boolean.FALSE;
        }
        super.onPostExecute(result);
    }
}
