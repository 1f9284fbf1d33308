/*
 * Replacement for the zoomable Fresco view library (not served): a Fresco drawee view that hands
 * its touches to the tap listener it is given. It has no zoom engine.
 */
package com.bosong.frescozoomablelib.zoomable;

import android.content.Context;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;

import com.facebook.drawee.view.SimpleDraweeView;

public class ZoomableDraweeView extends SimpleDraweeView {

    /** Told of a downward swipe; the stand-in detects none. */
    public interface SwipeDownListener {
    }

    private GestureDetector tapDetector;

    public ZoomableDraweeView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setTapListener(GestureDetector.SimpleOnGestureListener listener) {
        tapDetector = new GestureDetector(getContext(), listener);
    }

    public void setSwipeDownListener(SwipeDownListener listener) {
    }

    /**
     * Touches go only to the tap detector and the drawee, so unlike the library view nothing
     * pinches, pans or zooms.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        boolean handled = tapDetector != null && tapDetector.onTouchEvent(event);
        return super.onTouchEvent(event) || handled;
    }
}
