/*
 * Gives screens one helper, built with a Context and optionally the listener that a screen's taps
 * or actions are passed on to. The sizing methods read the display metrics of that context.
 * getColumnCount reads the stored wall type through PrefsHelper. buildRequest makes the form body
 * that every API call posts. loadAd, the dialogs and the snackbars act on views or the context the
 * caller supplies. performOption and openWallpaper only forward to whichever listener the
 * constructor stored.
 */
package app.db;

import android.app.AlertDialog;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.TypedValue;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.material.snackbar.Snackbar;

import app.listener.WallClickListener;
import app.wall.listener.ActionListener;

import java.text.DecimalFormat;

import okhttp3.FormBody;
import okhttp3.RequestBody;

/**
 * What the screens share: screen and cell sizes, the online check, API requests, the banner,
 * messages, and handing taps and actions on to the screen's listener.
 */
public class AdHelper {
    public Context context;
    public WallClickListener wallClickListener;
    public ActionListener actionListener;

    /**
     * With this constructor both listeners stay null, so performOption and openWallpaper must not
     * be called on the helper.
     */
    public AdHelper(Context context) {
        this.context = context;
    }

    public AdHelper(Context context, WallClickListener wallClickListener) {
        this(context);
        this.wallClickListener = wallClickListener;
    }

    public AdHelper(Context context, ActionListener actionListener) {
        this(context);
        this.actionListener = actionListener;
    }

    public int getScreenWidth() {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    public int getScreenHeight() {
        return context.getResources().getDisplayMetrics().heightPixels;
    }

    /** The width of one of columns cells across the screen, spacingDp apart and from the edges. */
    public int getColumnWidth(int columns, int spacingDp) {
        float spacing = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, spacingDp, context.getResources().getDisplayMetrics());
        // For example, 3 columns 4dp apart at density 2 (8px) on a 1080px screen give (1080 - 4*8)
        // / 3 = 349.33, which is cut to 349.
        return (int) ((getScreenWidth() - (columns + 1) * spacing) / columns);
    }

    /** Columns of the wall grid for the stored wall type: landscape cells are wider. */
    public int getColumnCount() {
        // Every stored value other than Landscape gives 3 columns.
        return new PrefsHelper(context).getWallType().equals("Landscape") ? 2 : 3;
    }

    /** The image at the size of a grid cell of the wall type; the server scales it. */
    public String getImageUrl(String image, String sizeKey) {
        // Any key other than Landscape or Square gets the portrait size. A URL that already has a
        // query gets the size appended with &, so a.jpg?x=1 becomes a.jpg?x=1&w=300&h=465.
        String size = sizeKey.equals("Landscape") ? "w=500&h=270" : sizeKey.equals("Square") ? "w=300&h=300" : "w=300&h=465";
        return image + (image.contains("?") ? "&" : "?") + size;
    }

    public boolean isNetworkAvailable() {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // getActiveNetworkInfo returns null when there is no active network, and that counts as
        // offline.
        NetworkInfo info = manager.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    /** An API request; text is the search or report text, postId the wall it is about. */
    public RequestBody buildRequest(String method, int page, String deviceId, String wallType, String catId,
                                    String text, String postId, String rate, String colorIds, String reportType) {
        // Every field is always sent; callers pass empty strings for the fields a method does not
        // use.
        return new FormBody.Builder()
                .add("method_name", method)
                .add("page", String.valueOf(page))
                .add("device_id", deviceId)
                .add("wallpaper_type", wallType)
                .add("cat_id", catId)
                .add("text", text)
                .add("post_id", postId)
                .add("rate", rate)
                .add("color_id", colorIds)
                .add("report_type", reportType)
                .build();
    }

    /** Shows the AdMob banner in layout where the settings turn it on. */
    public void loadAd(LinearLayout layout) {
        if (AdConfig.bannerAd) {
            AdView adView = new AdView(context);
            adView.setAdUnitId(AdConfig.bannerAdId);
            // The unit id and size are set before the view is added and loaded.
            adView.setAdSize(AdSize.SMART_BANNER);
            layout.addView(adView);
            adView.loadAd(new AdRequest.Builder().build());
        }
    }

    /** Lets a screen draw its own colour under the status bar. */
    public void setup(Window window) {
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
    }

    /** 950 stays 950, 1234 is 1.2K, 2500000 is 2.5M. */
    public String formatNumber(double number) {
        String[] units = {"", "K", "M", "B"};
        int unit = 0;
        // Divides by 1000 until the value is under 1000 or the unit reaches B, so larger values
        // stay in billions: 5e12 shows as 5000B.
        while (number >= 1000 && unit < units.length - 1) {
            number /= 1000;
            unit++;
        }
        // The pattern 0.# keeps at most one decimal and drops a trailing zero, so 2000 gives 2K
        // and 1250 gives 1.2K.
        return new DecimalFormat("0.#").format(number) + units[unit];
    }

    public void showSnackbar(View view, String message) {
        Snackbar.make(view, message, Snackbar.LENGTH_SHORT).show();
    }

    public void showErrorDialog(String title, String message) {
        new AlertDialog.Builder(context).setTitle(title).setMessage(message).setPositiveButton(android.R.string.ok, null).show();
    }

    public void performOption(int pos, String action) {
        // Only for a helper built with an ActionListener; otherwise actionListener is null.
        actionListener.onAction(pos, action);
    }

    public void openWallpaper(int index, String type) {
        // Only for a helper built with a WallClickListener; otherwise wallClickListener is null.
        wallClickListener.onWallClick(index, type);
    }

    /** Reads a stored image URL; stored as it came. */
    public String a(String url) {
        return url;
    }

    /** Prepares an image URL for storing; stored as it comes. */
    public String b(String url) {
        return url;
    }
}
