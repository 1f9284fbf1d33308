/*
 * Shows a swipeable, zoomable pager over the shared wallpaper list in AdConfig.wallpapers,
 * starting at the index passed in the launching intent, with details, tags, rating, favourite and
 * report controls for whichever page is current. Every page change reads the current index from
 * the ViewPager, refreshes the detail views from that list entry and starts a WallpaperInfoTask,
 * which fetches download count, resolution and size, writes them back into the entry and into four
 * database tables. Download, share and set-as go through AdHelper.performOption, whose
 * ActionListener callback starts a DownloadTask that writes the image to external storage and then
 * hands it to the media scanner, a share chooser or a set-as chooser. Reaching the last loaded
 * item requests the next page with a WallpaperListTask, for the list type given by pos_type. Every
 * index used by the activity, the pager and the tasks is a position in that one static list.
 */
package com.oblelor.wallapp;

import android.Manifest;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ContentValues;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.Animatable;
import android.graphics.drawable.GradientDrawable;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.provider.Settings;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.bosong.frescozoomablelib.zoomable.DoubleTapGestureListener;
import com.bosong.frescozoomablelib.zoomable.ZoomableDraweeView;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.backends.pipeline.PipelineDraweeControllerBuilder;
import com.facebook.drawee.controller.BaseControllerListener;
import com.facebook.imagepipeline.image.ImageInfo;
import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.like.LikeButton;
import com.like.OnLikeListener;
import com.oblelor.photography.R;

import fr.castorflex.android.circularprogressbar.CircularProgressBar;

import app.wallpaper.task.ApiClient;
import app.wallpaper.task.RatingLoadTask;
import app.wallpaper.task.ReportTask;
import app.wall.task.WallpaperListTask;
import app.wall.listener.ActionListener;
import app.wallpaper.callback.ReportCallback;
import app.db.AdConfig;
import app.db.AdHelper;
import app.db.DatabaseHelper;
import app.db.ItemTouchDetector;
import app.wall.adapter.TagAdapter;
import app.wall.ui.BaseActivity;
import app.wall.ui.BottomSheetListener;
import app.wall.ui.CloseClickListener;
import app.wall.ui.MediaScanListener;
import app.wall.ui.RatingSubmitListener;
import app.wallpaper.dialog.RatingWidget;
import app.wall.ui.WallpaperListCallback;
import app.prefs.store.SettingsHelper;
import okhttp3.RequestBody;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.Arrays;

import org.json.JSONArray;
import org.json.JSONObject;

public class WallPaperDetailsActivity extends BaseActivity {

    /**
     * Index of the first wallpaper to show, from the "pos" extra; after that, the pager's current
     * item is used instead.
     */
    public int position;
    public int columnCount = 0;
    /**
     * Picks the API action for paging: 0 latest, 1 most viewed, 2 most rated, 3 one category (uses
     * categoryId).
     */
    public int posType = 0;
    /**
     * Page number sent with the next paging request; the default 2 is always replaced by the
     * "page" extra, and a value of 0 turns paging off.
     */
    public int page = 2;
    public String wallType = "";
    public String colorIds = "";
    /**
     * Sent only for posType 3; every other list type leaves it at "1".
     */
    public String categoryId = "1";
    public Toolbar toolbar;
    public ViewPager viewPager;
    public LinearLayout adLayout;
    public LinearLayout optionToggleLayout;
    public LikeButton reportFavButton;

    public RecyclerView recyclerView;
    public LinearLayoutManager layoutManager;
    public ArrayList<String> tags;
    public TagAdapter tagAdapter;

    public LikeButton favButton;
    public ProgressDialog progressDialog;

    public TextView viewsText;
    public TextView downloadsText;
    public TextView categoryText;
    public TextView resolutionText;
    public TextView sizeText;

    public RatingBar ratingBar;

    public ImageView optionToggle;
    public ImageView optionToggle2;

    public RelativeLayout rootLayout;
    public DatabaseHelper dbHelper;
    public WallpaperPagerAdapter pagerAdapter;
    /**
     * The paging request in onPageSelected is skipped while this is true.
     */
    public Boolean loading = false;

    public AdHelper appHelper;

    public String deviceId;

    public Dialog ratingDialog;

    public BottomSheetDialog reportDialog;

    public LinearLayout downloadLayout, shareLayout, rateLayout, setAsLayout;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_wallpaper_details);

        deviceId = Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID);
        toolbar = findViewById(R.id.toolbar_wall_details);
        // On Lollipop and later the layout goes behind a transparent status bar, so the toolbar is
        // pushed down to keep it out from under the status bar.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
            getWindow().setStatusBarColor(Color.TRANSPARENT);
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            // Layout margins are in raw pixels, so the offset is 55 px on every screen density.
            params.topMargin = 55;
            toolbar.setLayoutParams(params);
        }

        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage(getString(R.string.loading));

        dbHelper = new DatabaseHelper(this);
        SettingsHelper sharedPrefHelper = new SettingsHelper(this);

        if (!sharedPrefHelper.hasKey("oblelor2020")) {
            sharedPrefHelper.save("oblelor2020", null);
        } else {
            sharedPrefHelper.remove("oblelor2020",null);
        }

        SharedPreferences sharedPreferences = getSharedPreferences("ObleLorSharedRef", 0);
        SharedPreferences.Editor editor = sharedPreferences.edit();

        // performOption reports back here with an action name; each case downloads the wallpaper
        // on the current pager page, not the one given by pos (the click handlers always pass 0).
        appHelper = new AdHelper(this, new ActionListener() {
            @Override
            public void onAction(int pos, String action) {
                switch (action) {
                    case "download":
                        new DownloadTask("save").execute(AdConfig.wallpapers.get(viewPager.getCurrentItem()).url);
                        break;
                    case "share":
                        new DownloadTask("share").execute(AdConfig.wallpapers.get(viewPager.getCurrentItem()).url);
                        break;
                    case "set":
                        new DownloadTask("set").execute(AdConfig.wallpapers.get(viewPager.getCurrentItem()).url);
                        break;
                }
            }
        });
        appHelper.setup(getWindow());

        toolbar.setTitle("");
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        // A caller that leaves out "page" gets 0, which turns off paging for this screen.
        position = getIntent().getIntExtra("pos", 0);
        posType = getIntent().getIntExtra("pos_type", 0);
        page = getIntent().getIntExtra("page", 0);
        wallType = getIntent().getStringExtra("wallType");
        // getStringExtra returns null for absent extras, so wallType and colorIds can be null;
        // they go into paging requests as they are.
        colorIds = getIntent().getStringExtra("color_ids");

        // Only a category listing carries "cid"; other list types keep the default category id.
        if (posType == 3) {
            categoryId = getIntent().getStringExtra("cid");
        }

        columnCount = appHelper.getColumnCount();
        adLayout = findViewById(R.id.ll_adView);
        optionToggleLayout = findViewById(R.id.ll_option_toggle);
        reportFavButton = findViewById(R.id.fav_report);
        rootLayout = findViewById(R.id.rl);
        favButton = findViewById(R.id.button_wall_fav);
        downloadLayout = findViewById(R.id.ll_download);
        shareLayout = findViewById(R.id.ll_share);
        rateLayout = findViewById(R.id.ll_rate);
        setAsLayout = findViewById(R.id.ll_setas);
        viewsText = findViewById(R.id.tv_wall_details_views);
        downloadsText = findViewById(R.id.tv_wall_details_downloads);
        categoryText = findViewById(R.id.tv_details_cat);
        resolutionText = findViewById(R.id.tv_details_resolution);
        sizeText = findViewById(R.id.tv_details_size);
        ratingBar = findViewById(R.id.rating_wall_details);
        optionToggle = findViewById(R.id.iv_option_toggle);
        optionToggle2 = findViewById(R.id.iv_option_toggle2);

        // Started before the pager is created; the task's result comes back on the main thread
        // after onCreate returns, and by then viewPager is set for its current-item check.
        loadWallpaperDetails(position);

        appHelper.loadAd(adLayout);

        recyclerView = findViewById(R.id.rv_tags);
        layoutManager = new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        // Tags are one comma-separated string, e.g. "sky,night" gives ["sky","night"]; an empty
        // string gives one empty tag.
        tags = new ArrayList<>(Arrays.asList(AdConfig.wallpapers.get(position).tags.split(",")));
        tagAdapter = new TagAdapter(tags);
        recyclerView.setAdapter(tagAdapter);

        // These three views are filled here directly because the page-change listener is added
        // only after setCurrentItem, so it does not fire for the first page.
        setViewsText(AdConfig.wallpapers.get(position).views);
        categoryText.setText(AdConfig.wallpapers.get(position).category);
        // The rating must be a numeric string; unlike views, a parse failure here is not caught.
        ratingBar.setRating(Float.parseFloat(AdConfig.wallpapers.get(position).rating));

        pagerAdapter = new WallpaperPagerAdapter();

        viewPager = findViewById(R.id.vp_wall_details);
        viewPager.setAdapter(pagerAdapter);
        // Resolution and size are left empty for the first page until WallpaperInfoTask returns.
        viewPager.setCurrentItem(position);

        // The action runs only when write permission is already held; otherwise a permission
        // request is shown and the user has to tap again after granting it.
        downloadLayout.setOnClickListener(view -> {
            if (checkStoragePermission())
                appHelper.performOption(0, "download");
        });

        shareLayout.setOnClickListener(view -> {
            if (checkStoragePermission())
                appHelper.performOption(0, "share");
        });

        rateLayout.setOnClickListener(this::showRatingDialog);

        setAsLayout.setOnClickListener(view -> {
            if (checkStoragePermission())
                appHelper.performOption(0, "set");
        });

        // Both callbacks act on the page shown now, so the favourite follows the pager and not the
        // starting position.
        favButton.setOnLikeListener(new OnLikeListener() {

            @Override
            public void unLiked(LikeButton likeButton) {
                dbHelper.removeFavorite(AdConfig.wallpapers.get(viewPager.getCurrentItem()).id);
            }

            @Override
            public void liked(LikeButton likeButton) {
                dbHelper.addFavorite(AdConfig.wallpapers.get(viewPager.getCurrentItem()));
            }

        });

        // Needs viewPager, so it must come after the adapter and current item are set.
        updateLikeState();

        ViewPager.OnPageChangeListener pageChangeListener = new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }

            @Override
            public void onPageSelected(int position) {
                int currentItem = viewPager.getCurrentItem();

                updateLikeState();

                // Resolution and size come from values a previous WallpaperInfoTask cached on this
                // entry; the fetch started below overwrites them when it returns.
                ratingBar.setRating(Float.parseFloat(AdConfig.wallpapers.get(currentItem).rating));
                setViewsText(AdConfig.wallpapers.get(currentItem).views);
                categoryText.setText(AdConfig.wallpapers.get(currentItem).category);
                resolutionText.setText(AdConfig.wallpapers.get(currentItem).m);
                sizeText.setText(AdConfig.wallpapers.get(currentItem).n);
                loadWallpaperDetails(currentItem);

                // The adapter holds this same list object, so refilling it in place and notifying
                // is enough; replacing the field would leave the adapter on the old list.
                tags.clear();
                tags.addAll(Arrays.asList(AdConfig.wallpapers.get(currentItem).tags.split(",")));
                tagAdapter.notifyDataSetChanged();

                // Load the next page once the last loaded wallpaper is shown
                if (page != 0) {
                    if (!loading) {
                        // With 20 wallpapers loaded, selecting index 19 sends a request for page
                        // `page`; any earlier index sends nothing.
                        if (currentItem == AdConfig.wallpapers.size() -1) {
                            if (appHelper.isNetworkAvailable()) {
                                RequestBody request = null;
                                // Each list type asks for its own API action; only the category
                                // list adds categoryId, and all of them add wallType and colorIds.
                                switch (posType) {
                                    case 0:
                                        request = appHelper.buildRequest("get_latest", page, "", wallType, "", "", "", "", colorIds, "");
                                        break;
                                    case 1:
                                        request = appHelper.buildRequest("get_wallpaper_most_viewed", page, "", wallType, "", "", "", "", colorIds, "");
                                        break;
                                    case 2:
                                        request = appHelper.buildRequest("get_wallpaper_most_rated", page, "", wallType, "", "", "", "", colorIds, "");
                                        break;
                                    case 3:
                                        request = appHelper.buildRequest("get_wallpaper", page, "", wallType, categoryId, "", "", "", colorIds, "");
                                        break;
                                }

                                // The callback is given this activity, and the new page's results
                                // come back through it.
                                new WallpaperListTask(new WallpaperListCallback(WallPaperDetailsActivity.this), request).execute();

                            }
                        }
                    }
                }

            }
        };
        viewPager.addOnPageChangeListener(pageChangeListener);

        recyclerView.addOnItemTouchListener(new ItemTouchDetector(WallPaperDetailsActivity.this, new ItemTouchDetector.ItemTouchCallback() {
            @Override
            public void onItemClick(View view, int pos) {
                // The chosen tag goes to the search screen through the static
                // AdConfig.searchQuery, not through an intent extra.
                AdConfig.searchQuery = tags.get(pos);
                Intent intent = new Intent(WallPaperDetailsActivity.this, SearchWallActivity.class);
                startActivity(intent);
            }
        }));

        reportFavButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showReportSheet(WallPaperDetailsActivity.this);
            }
        });

        // The report button follows the global AdConfig.showReport flag; onResume checks it again.
        updateReportVisibility();

        LinearLayout bottomContainerLayout = findViewById(R.id.ll_hideshow);
        // The sheet holds the detail panel; its behaviour comes from the layout of ll_hideshow.
        final BottomSheetBehavior sheetBehavior = BottomSheetBehavior.from(bottomContainerLayout);
        BottomSheetListener bottomSheetListener = new BottomSheetListener(this);
        // Replaces all existing sheet callbacks with this screen's listener
        sheetBehavior.setBottomSheetCallback(bottomSheetListener);

        // The two toggle icons fade one after the other, at 500 ms and 1000 ms; setFillAfter keeps
        // each icon in its end state after the animation.
        final Animation fadeAnimation = AnimationUtils.loadAnimation(this, R.anim.fade);
        fadeAnimation.setFillAfter(true);
        // The Handler is created on the main thread in onCreate, so the delayed runnables run
        // there and may touch views.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                optionToggle.startAnimation(fadeAnimation);
            }
        }, 500);

        final Animation fadeAnimation2 = AnimationUtils.loadAnimation(this, R.anim.fade);
        fadeAnimation2.setFillAfter(true);
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                optionToggle2.startAnimation(fadeAnimation2);
            }
        }, 1000);


    }

    public void updateLikeState() {
        // Reads the favourite state from the database by the current item's id, so it stays right
        // after paging or returning to a page.
        favButton.setLiked(dbHelper.isFavorite(AdConfig.wallpapers.get(viewPager.getCurrentItem()).id));
    }

    public final void updateReportVisibility() {
        if (AdConfig.showReport) {
            reportFavButton.setVisibility(View.VISIBLE);
        } else {
            reportFavButton.setVisibility(View.GONE);
        }
    }

    /**
     * The views count arrives as a string; it is parsed as a double and formatted by AdHelper, and
     * a value that does not parse is logged and leaves the old text.
     */
    public final void setViewsText(String views) {
        try {
            viewsText.setText(appHelper.formatNumber(Double.parseDouble(views)));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Static form used by WallpaperInfoTask to show the fetched download count; it parses and
     * formats the same way as setViewsText.
     */
    public static void setDownloadsText(WallPaperDetailsActivity activity, String downloads) {
        try {
            activity.downloadsText.setText(activity.appHelper.formatNumber(Double.parseDouble(downloads)));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void showReportSheet(WallPaperDetailsActivity activity) {
        // The report sheet is built again on each tap and stored in reportDialog, replacing any
        // earlier one.
        View reportView = ((LayoutInflater) activity.getSystemService(LAYOUT_INFLATER_SERVICE)).inflate(R.layout.layout_report, null);
        activity.reportDialog = new BottomSheetDialog(activity);
        activity.reportDialog.setContentView(reportView);
        // Clears the background of the sheet's own container so that only the inflated layout's
        // background shows.
        activity.reportDialog.getWindow().findViewById(R.id.design_bottom_sheet).setBackgroundResource(android.R.color.transparent);
        activity.reportDialog.show();

        Button reportSubmit;
        EditText reportET;

        // The views are looked up on the dialog after show(), once the content view is attached.
        reportSubmit = activity.reportDialog.findViewById(R.id.button_report_submit);
        reportET = activity.reportDialog.findViewById(R.id.et_report);

        GradientDrawable drawable = new GradientDrawable();
        drawable.setColor(activity.getResources().getColor(R.color.colorPrimary));
        drawable.mutate();
        // Gives the submit button rounded corners of 10 px in the primary colour.
        drawable.setCornerRadius(10.0F);
        reportSubmit.setBackground(drawable);

        reportSubmit.setOnClickListener(view -> {
            // Empty or whitespace-only text is rejected with a toast; other text is sent
            // untrimmed.
            if (reportET.getText().toString().trim().isEmpty()) {
                Toast.makeText(activity, activity.getString(R.string.enter_report), Toast.LENGTH_SHORT).show();
            } else {
                activity.sendReport(reportET.getText().toString());
            }
        });
    }

    /**
     * The dialog's rating bar starts at 1 and is filled from the server or from the rating kept on
     * the entry.
     */
    public void showRatingDialog(View view) {
        ratingDialog = new Dialog(this);
        ratingDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        ratingDialog.setContentView(R.layout.layout_rating);

        ImageView close = ratingDialog.findViewById(R.id.iv_rate_close);
        RatingBar ratingBar = ratingDialog.findViewById(R.id.rating_add);
        ratingBar.setRating(1f);
        Button ratingSubmit = ratingDialog.findViewById(R.id.button_submit_rating);
        TextView dialogTV = ratingDialog.findViewById(R.id.tv_rate_dialog);

        String deviceId = Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID);

        // A userRating of "0" means no rating is kept on this entry, so the user's rating is
        // fetched by device id and wallpaper id; otherwise the kept value and a thank-you text are
        // shown at once.
        if (AdConfig.wallpapers.get(viewPager.getCurrentItem()).userRating.equals("0")) {
            RatingLoadTask ratingLoadTask = new RatingLoadTask(new RatingWidget(this, ratingBar, dialogTV),
                    appHelper.buildRequest("get_wallpaper_rate", 0, deviceId, "", "", "", AdConfig.wallpapers.get(viewPager.getCurrentItem()).id, "", "", ""));
            ratingLoadTask.execute();
        } else {
            dialogTV.setText(getString(R.string.thanks_for_rating));
            ratingBar.setRating(Float.parseFloat(AdConfig.wallpapers.get(viewPager.getCurrentItem()).userRating));
        }

        close.setOnClickListener(new CloseClickListener(this));
        // Gets the dialog's own rating bar, the local one that hides the activity's ratingBar
        // field, so the submitted value is the one chosen in the dialog.
        ratingSubmit.setOnClickListener(new RatingSubmitListener(this, ratingBar));

        ratingDialog.getWindow().setBackgroundDrawableResource(
                android.R.color.transparent);
        ratingDialog.getWindow()
                .getAttributes().windowAnimations = R.style.DialogAnimation;
        ratingDialog.show();
        // The layout is set after show(), on the window that is now shown, so the dialog fills the
        // screen width.
        ratingDialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
    }

    /**
     * Sends the report text for the wallpaper on the current page; when offline only a toast is
     * shown and nothing is queued.
     */
    public void sendReport(String report) {
        if (appHelper.isNetworkAvailable()) {
            ReportTask reportTask = new ReportTask(new ReportHandler(this),
            appHelper.buildRequest("user_report", 0, "", "", "", report, AdConfig.wallpapers.get(viewPager.getCurrentItem()).id, "", "1", "wallpaper"));
            reportTask.execute();
        } else {
            Toast.makeText(this, getString(R.string.internet_not_connected), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Adds the wallpaper to recents each time its page is shown, even offline; the details fetch
     * runs only when a network is available. Any exception, such as an index outside the list, is
     * logged and dropped.
     */
    public final void loadWallpaperDetails(int pos) {
        try {
            dbHelper.addRecent(AdConfig.wallpapers.get(pos));

            if (appHelper.isNetworkAvailable()) {
                new WallpaperInfoTask("",
                        pos,
                        appHelper.buildRequest("get_single_wallpaper", 0, "", "", "", "", AdConfig.wallpapers.get(pos).id, "", "", "")).execute();
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()){
            // The toolbar's up arrow behaves the same as the back button.
            case android.R.id.home:
                onBackPressed();
                return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            case 102:
                if (grantResults.length > 0) {

                }
                break;
        }
    }

    @Override
    public void onResume() {
        // The report flag is read again on every return to the screen, so a change made elsewhere
        // shows up here.
        if (reportFavButton != null)
            updateReportVisibility();
        super.onResume();
    }

    /**
     * Returns true when write permission is held, and also below Android M, where permissions are
     * granted at install. On M and later it asks for the permission with request code 102 and
     * returns false, so the caller does nothing this time.
     */
    public Boolean checkStoragePermission() {
        int result = ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE);

        if (result != PackageManager.PERMISSION_GRANTED) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 102);
                return false;
            } else {
                return true;
            }

        }
        return true;
    }

    /**
     * Fetches one wallpaper's download count, resolution and size, then updates the list entry,
     * the visible views and four database tables. action is "" for a page view and "download"
     * after a new save; this decides whether the views count goes up.
     */
    public class WallpaperInfoTask extends AsyncTask<String, Object, String> {

        public RequestBody request;
        public String action = "";
        public int position;
        public String downloadCount = "";
        public String resolution = "";
        public String size = "";

        @Override
        public void onPreExecute() {
            super.onPreExecute();
        }

        public WallpaperInfoTask(String action, int position, RequestBody request) {
            this.action = action;
            this.position = position;
            this.request = request;
        }

        /**
         * Posts the request and reads the HD_WALLPAPER array; if it holds several entries, the
         * last one wins. On any error the three fields stay empty, and onPostExecute treats that
         * as a failure.
         */
        @Override
        public String doInBackground(String... args) {
            String xml = AdConfig.appKey;
            xml = ApiClient.post("https://api.example/oblelor/api.php", request);
            try {
                JSONObject jsonRootObject = new JSONObject(xml);
                JSONArray jsonArray = jsonRootObject.getJSONArray("HD_WALLPAPER");
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject jsonObject = jsonArray.getJSONObject(i);
                    String total_download = jsonObject.getString("total_download");
                    String resolution = jsonObject.getString("resolution");
                    String size = jsonObject.getString("size");
                    this.downloadCount = total_download;
                    this.resolution = resolution;
                    this.size = size;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Returns the position it was given, whether parsing worked or not; onPostExecute
            // parses it back into an index.
            return String.valueOf(position);
        }

        @Override
        public void onPostExecute(String downloads) {
            super.onPostExecute(downloads);

            // the three values arrive together, so an empty count means the request failed
            if (downloadCount.isEmpty())
                return;
            int pos = Integer.parseInt(downloads);
            AdConfig.wallpapers.get(pos).downloads = downloadCount;
            setDownloadsText(WallPaperDetailsActivity.this, downloadCount);

            if (!action.equals("download")) {
                // The views count is raised by one on the device for each page view, e.g. "41"
                // becomes "42"; it must be an integer string for Integer.parseInt.
                int views = Integer.parseInt(AdConfig.wallpapers.get(pos).views);
                AdConfig.wallpapers.get(pos).views = views + 1 + "";
            }

            // The text views change only if the user is still on this page, while the cached
            // values on the entry are updated either way.
            if (position == viewPager.getCurrentItem()) {
                resolutionText.setText(this.resolution);
                sizeText.setText(this.size);
            }

            AdConfig.wallpapers.get(pos).m = this.resolution;
            AdConfig.wallpapers.get(pos).n = this.size;

            // The same four columns are written to every table that has a row with this
            // wallpaper's pid; a table without that row is left unchanged.
            ContentValues values = new ContentValues();
            values.put("views", AdConfig.wallpapers.get(pos).views);
            values.put("total_download", AdConfig.wallpapers.get(pos).downloads);
            values.put("res", AdConfig.wallpapers.get(pos).m);
            values.put("size", AdConfig.wallpapers.get(pos).n);
            String[] whereArgs = {AdConfig.wallpapers.get(pos).id};
            dbHelper.db.update("fav", values, "pid=?", whereArgs);
            dbHelper.db.update("catlist", values, "pid=?", whereArgs);
            dbHelper.db.update("latest", values, "pid=?", whereArgs);
            dbHelper.db.update("recent", values, "pid=?", whereArgs);

        }
    }

    /**
     * action is "save", "share" or "set"; all three first make sure the file is on disk, then act
     * on it in onPostExecute.
     */
    public class DownloadTask extends AsyncTask<String, String, String> {

        public ProgressDialog progressDialog;
        public String action;

        public DownloadTask(String action) {
            this.action = action;
        }

        @Override
        public void onPreExecute() {
            super.onPreExecute();
            // Each task has its own dialog, separate from the activity's progressDialog field.
            progressDialog = new ProgressDialog(WallPaperDetailsActivity.this, ProgressDialog.THEME_HOLO_LIGHT);
            if (action.equals("save"))
                progressDialog.setMessage(getResources().getString(R.string.downloading_wallpaper));
            else
                progressDialog.setMessage(getResources().getString(R.string.please_wait));
            progressDialog.setIndeterminate(false);
            progressDialog.show();
        }

        public URL url;
        public File file;

        @Override
        public String doInBackground(String... params) {
            try {
                url = new URL(params[0]);
                String fileName = url.getPath();
                // The file name is the last path segment of the URL, e.g. ".../img/abc.jpg" gives
                // "abc.jpg", so two URLs with the same last segment share one file.
                fileName = fileName.substring(fileName.lastIndexOf('/') + 1);
                // Files go to <external storage>/<app name>/Wallpapers; mkdirs makes any missing
                // folders.
                File root = new File(Environment.getExternalStorageDirectory() + "/" + getString(R.string.app_name) + "/Wallpapers");
                root.mkdirs();
                file = new File(root, fileName);
                // An existing file is used as it is, with no network call, and the task returns
                // "2"; a new download returns "1"; any failure returns "0".
                if (!file.exists()) {
                    URLConnection connection = url.openConnection();
                    HttpURLConnection httpConnection = (HttpURLConnection) connection;
                    httpConnection.setDoInput(true);
                    httpConnection.connect();

                    InputStream is = httpConnection.getInputStream();
                    FileOutputStream fos = new FileOutputStream(file);

                    int len = 0;
                    byte[] buffer = new byte[4096];
                    while ((len = is.read(buffer)) != -1) {
                        // A cancelled task closes the input and returns null; AsyncTask then calls
                        // onCancelled instead of onPostExecute, so the null never reaches the
                        // result checks.
                        if (isCancelled()) {
                            is.close();
                            return null;
                        }
                        fos.write(buffer, 0, len);
                    }
                    fos.flush();
                    fos.close();

                    // Only saves are handed to the media scanner, so they appear in galleries;
                    // files for share or set-as are not scanned.
                    if (action.equals("save")) {
                        MediaScannerConnection.scanFile(
                                WallPaperDetailsActivity.this,
                                new String[]{ file.getAbsolutePath()},
                                null,
                                new MediaScanListener(this));
                    }
                    return "1";
                } else {
                    return "2";
                }
            } catch (Exception e) {
                e.printStackTrace();
                // a download cut short leaves no part file to be taken as saved next time
                if (file != null)
                    file.delete();
                return "0";
            }

        }

        @Override
        public void onPostExecute(String result) {
            // A file already present ("2") counts as success for every action, so share and set-as
            // still work without the network.
            if (result.equals("1") || result.equals("2")) {
                switch (action) {
                    // The default branch handles "share" and any other action that is not "set" or
                    // "save".
                    default:
                        Intent intent = new Intent(Intent.ACTION_SEND);
                        intent.setType("image/jpeg");
                        intent.putExtra(Intent.EXTRA_STREAM, Uri.parse("file://" + file.getAbsolutePath()));
                        intent.putExtra(Intent.EXTRA_TEXT, getString(R.string.get_more_wall) + "\n" + getString(R.string.app_name) + " - https://play.google.com/store/apps/details?id=" + getPackageName());
                        startActivity(Intent.createChooser(intent, getResources().getString(R.string.share_wallpaper)));
                        progressDialog.dismiss();
                        break;
                    case "set":
                        Intent setIntent = new Intent(Intent.ACTION_ATTACH_DATA);
                        setIntent.setDataAndType(Uri.parse("file://" + file.getAbsolutePath()), "image/*");
                        setIntent.putExtra("mimeType", "image/*");
                        startActivity(Intent.createChooser(setIntent, getResources().getString(R.string.set_as)));
                        break;
                    case "save":
                        // An existing file only shows the "already saved" message; a new save also
                        // reports the download to the server, and the "download" action keeps the
                        // views count from rising.
                        if (result.equals("2")) {
                            appHelper.showSnackbar(rootLayout, getResources().getString(R.string.wallpaper_already_saved));
                        } else {
                            if (appHelper.isNetworkAvailable()) {
                                new WallpaperInfoTask("download", viewPager.getCurrentItem(), appHelper.buildRequest("download_wallpaper", 0, "", "", "", "", AdConfig.wallpapers.get(viewPager.getCurrentItem()).id, "", "", "")).execute();
                            }
                            appHelper.showSnackbar(rootLayout, getResources().getString(R.string.wallpaper_saved));
                        }
                        break;

                }
            } else {
                appHelper.showSnackbar(rootLayout, getResources().getString(R.string.please_try_again));
            }
            progressDialog.dismiss();
        }
    }

    public class WallpaperPagerAdapter extends PagerAdapter {

        public LayoutInflater inflater;

        WallpaperPagerAdapter() {
            inflater = getLayoutInflater();
        }

        /**
         * The page count follows the static list's size, so pages added to that list by paging can
         * be shown by the pager.
         */
        @Override
        public int getCount() {
            return AdConfig.wallpapers.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // instantiateItem returns the page view itself as its key, so the key and the view are
            // the same object.
            return view.equals(object);
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {

            // Each page is inflated fresh with its own zoomable view, double-tap listener and
            // progress spinner.
            View imageLayout = inflater.inflate(R.layout.layout_vp_wall, container, false);
            ZoomableDraweeView zoomableDraweeView = (ZoomableDraweeView) imageLayout.findViewById(R.id.my_image_view);
            zoomableDraweeView.setTapListener(new DoubleTapGestureListener(zoomableDraweeView));
            CircularProgressBar progressBar = imageLayout.findViewById(R.id.pb_wall_details);

            Uri uri = Uri.parse(AdConfig.wallpapers.get(position).url);

            PipelineDraweeControllerBuilder controllerBuilder = Fresco.newDraweeControllerBuilder().setUri(uri);
            controllerBuilder.setCallerContext("ZoomableApp-MyPagerAdapter");
            // The spinner is hidden once the final image is set or loading fails, so it never
            // spins forever on an error.
            controllerBuilder.setControllerListener(new BaseControllerListener<ImageInfo>() {
                @Override
                public void onFinalImageSet(String id, ImageInfo imageInfo, Animatable animatable) {
                    progressBar.setVisibility(View.GONE);
                }

                @Override
                public void onFailure(String id, Throwable throwable) {
                    progressBar.setVisibility(View.GONE);
                }
            });

            zoomableDraweeView.setController(controllerBuilder.build());


            zoomableDraweeView.setSwipeDownListener(new ZoomableDraweeView.SwipeDownListener() {});

            // The page view is added and also returned as the key that destroyItem later removes.
            container.addView(imageLayout, 0);
            return imageLayout;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }
    }

    /** Hands ReportTask the screen whose report it sends. */
    public static class ReportHandler implements ReportCallback {
        /**
         * The activity whose current wallpaper the report refers to.
         */
        public WallPaperDetailsActivity activity;

        public ReportHandler(WallPaperDetailsActivity activity) {
            this.activity = activity;
        }
    }
}
