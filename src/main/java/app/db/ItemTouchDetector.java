/*
 * Turns single taps on a RecyclerView's children into item callbacks without taking the touch away
 * from the list. Every event reaches onInterceptTouchEvent, which feeds it to a GestureDetector.
 * Only the detector's single-tap result fires the callback, and the method always returns false,
 * so scrolling and the children's own handling go on.
 */
package app.db;

import android.content.Context;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/** Reports a tap on a RecyclerView's item with the item's adapter position. */
public class ItemTouchDetector implements RecyclerView.OnItemTouchListener {

    public interface ItemTouchCallback {
        void onItemClick(View view, int index);
    }

    public GestureDetector gestureDetector;
    public ItemTouchCallback callback;

    public ItemTouchDetector(Context context, ItemTouchCallback callback) {
        this.callback = callback;
        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                // Returning true makes gestureDetector.onTouchEvent report true on the up event of
                // a single tap, which is the only case that fires the callback.
                return true;
            }
        });
    }

    @Override
    public boolean onInterceptTouchEvent(RecyclerView recyclerView, MotionEvent e) {
        View child = recyclerView.findChildViewUnder(e.getX(), e.getY());
        if (child != null && gestureDetector.onTouchEvent(e)) {
            // The position can be RecyclerView.NO_POSITION (-1) for a child that is leaving the
            // list, so callbacks should check it before indexing.
            callback.onItemClick(child, recyclerView.getChildAdapterPosition(child));
        }
        return false;
    }

    @Override
    public void onTouchEvent(RecyclerView recyclerView, MotionEvent e) {
    }

    @Override
    public void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept) {
    }
}
