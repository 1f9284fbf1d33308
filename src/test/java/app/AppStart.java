/*
 * Starts the app through TestHost and lets background loads and the main looper settle. It then
 * prints the visible view tree as an indented outline and renders the window into a PNG. print
 * skips hidden and off-screen views. It sums up a RecyclerView as its item count plus the cell
 * texts gathered by texts, and it descends into other groups. Last, it waits past the home tip's
 * delay and reports whether the tip shows.
 */
package app;

import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import dalvik.system.CloseGuard;

import com.like.LikeButton;
import com.oblelor.wallapp.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;
import java.time.Duration;


/**
 * README's start: the API stand-in and MainActivity under Robolectric, which plays the device. It
 * prints what the screen shows and saves it to target/screen.png. Not part of the test run.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {

    @Test
    public void start() throws Exception {
        CloseGuard.setEnabled(false); // the app keeps its databases open; that is not what is shown
        MainActivity activity = TestHost.startMain();
        // A real sleep lets background requests finish; idleFor then runs the results they posted
        // to the main looper.
        Thread.sleep(2000);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        View screen = activity.getWindow().getDecorView();
        System.out.println("== " + activity.getSupportActionBar().getTitle());
        print(screen, "");
        Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        // images fade in from their first draw
        screen.draw(new Canvas(bitmap));
        // Half a second of looper time lets the fades finish, so the second draw holds the settled
        // screen.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        screen.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream("target/screen.png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("saved target/screen.png");
        // This brings the looper time to 300 + 500 + 1500 = 2300 ms after the start, past the
        // tip's two-second delay.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500));
        System.out.println("wall type tip showing: " + TestHost.home(activity).showcaseView.isShowing());
    }

    static void print(View view, String indent) {
        if (view.getVisibility() != View.VISIBLE || !view.getGlobalVisibleRect(new Rect())) {
            return;
        }
        // Only views with a positive id get a resource name prefix; views with no id print without
        // one.
        String id = view.getId() > 0 ? view.getResources().getResourceEntryName(view.getId()) + ": " : "";
        if (view instanceof RecyclerView) {
            StringBuilder cells = new StringBuilder();
            texts(view, cells);
            System.out.println(indent + "list " + id + ((RecyclerView) view).getAdapter().getItemCount() + " items [" + cells + " ]");
        } else if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println(indent + view.getClass().getSimpleName() + " " + id + ((TextView) view).getText());
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                // Indentation grows by one space per level up to eight spaces and then stays, so
                // deep trees don't drift right.
                print(((ViewGroup) view).getChildAt(i), indent.length() < 8 ? indent + " " : indent);
            }
        }
    }

    static void texts(View view, StringBuilder out) {
        // LikeButton views are left out, so each cell summary lists only its texts.
        if (view instanceof TextView && !(view instanceof LikeButton)) {
            out.append(" ").append(((TextView) view).getText());
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                texts(((ViewGroup) view).getChildAt(i), out);
            }
        }
    }
}
