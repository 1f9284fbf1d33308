package app;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.Settings;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.imagepipeline.core.ImagePipelineConfig;
import com.facebook.imagepipeline.core.ImageTranscoderType;
import com.facebook.imagepipeline.core.MemoryChunkType;
import com.oblelor.photography.R;
import com.oblelor.wallapp.MainActivity;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import api.ApiServer;
import app.home.HomeFragment;

import java.util.function.BooleanSupplier;

/** The host's part in tests: the API stand-in, the device, and the main thread run until the app's background work lands. */
public class TestHost {

    /**
     * Starts the API stand-in and Fresco as the host can run it: Robolectric has none of Fresco's
     * native libraries, so images go through Java memory. MainActivity keeps a Fresco it finds.
     */
    public static void start() throws Exception {
        ApiServer.start(443);
        Context context = RuntimeEnvironment.getApplication();
        Settings.Secure.putString(context.getContentResolver(), Settings.Secure.ANDROID_ID, "device-" + System.nanoTime());
        // Guarded so later tests keep the pipeline the first one set up.
        if (!Fresco.hasBeenInitialized()) {
            Fresco.initialize(context, ImagePipelineConfig.newBuilder(context).setMemoryChunkType(MemoryChunkType.BUFFER_MEMORY)
                    .setImageTranscoderType(ImageTranscoderType.JAVA_TRANSCODER).build());
        }
    }

    /** MainActivity started, with the home rows bound. */
    public static MainActivity startMain() throws Exception {
        start();
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The home tab's progress bar going away marks its rows as bound; home is null until the
        // pager has created tab 0.
        waitFor(() -> home(activity) != null && home(activity).progressBar.getVisibility() == View.GONE);
        return activity;
    }

    public static Fragment page(MainActivity activity, int index) {
        Fragment tabs = activity.getSupportFragmentManager().findFragmentById(R.id.frame_layout);
        // FragmentPagerAdapter tags its pages android:switcher:<pager id>:<position>, so a tab it
        // hasn't made yet gives null, as does an empty frame.
        return tabs == null ? null : tabs.getChildFragmentManager().findFragmentByTag("android:switcher:" + R.id.vp_tabs + ":" + index);
    }

    public static HomeFragment home(MainActivity activity) {
        return (HomeFragment) page(activity, 0);
    }

    public static void offline() {
        ConnectivityManager manager = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        // The shadow then reports no active network to the app's connectivity checks, until the
        // next test's fresh environment.
        shadowOf(manager).setActiveNetworkInfo(null);
    }

    /** Runs the main looper until the condition holds; tasks work on real threads and post back. */
    public static void waitFor(BooleanSupplier condition) throws InterruptedException {
        // Each turn idles the main looper, so posted results are handled, then sleeps 20 ms to let
        // the worker threads move on; after 15 seconds the wait fails.
        long end = System.currentTimeMillis() + 15000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting");
            }
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        // Runs any work posted in the same turn as the change that met the condition.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** A tap at the middle of the view, given as touches to target (the view or a parent). */
    public static void tap(View target, View view) {
        int[] at = new int[2], base = new int[2];
        view.getLocationInWindow(at);
        target.getLocationInWindow(base);
        // Coordinates are relative to target: a view 200 wide at window x 140, inside a target at
        // x 40, is tapped at x 100 + 100 = 200.
        float x = at[0] - base[0] + view.getWidth() / 2f, y = at[1] - base[1] + view.getHeight() / 2f;
        long time = SystemClock.uptimeMillis();
        target.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, x, y, 0));
        // The up follows the down after 50 ms, inside the long-press timeout, and the idle runs
        // the click the view posts.
        target.dispatchTouchEvent(MotionEvent.obtain(time, time + 50, MotionEvent.ACTION_UP, x, y, 0));
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Whether a shown TextView under root holds the text, a message such as a snackbar's among them. */
    public static boolean shows(View root, String text) {
        // isShown also needs every ancestor visible and attached, so hidden text never counts.
        if (root instanceof TextView && ((TextView) root).getText().toString().equals(text) && root.isShown()) {
            return true;
        }
        // Searches depth first and stops at the first match.
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                if (shows(((ViewGroup) root).getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }
}
