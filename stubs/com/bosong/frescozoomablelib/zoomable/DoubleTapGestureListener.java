/* Replacement for the zoomable view library's tap listener (not served): takes taps and zooms nothing. */
package com.bosong.frescozoomablelib.zoomable;

import android.view.GestureDetector;

public class DoubleTapGestureListener extends GestureDetector.SimpleOnGestureListener {
    /**
     * The view is ignored, so double taps never zoom it as the library's listener does.
     */
    public DoubleTapGestureListener(ZoomableDraweeView view) {
    }
}
