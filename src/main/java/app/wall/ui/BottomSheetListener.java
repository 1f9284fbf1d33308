/*
 * Watches the details screen's bottom sheet and toggles the activity's optionToggleLayout.
 */
package app.wall.ui;

import android.view.View;

import androidx.annotation.NonNull;

import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.oblelor.wallapp.WallPaperDetailsActivity;

/** Shows the pull-up hint of the details sheet only while the sheet is not open. */
public class BottomSheetListener extends BottomSheetBehavior.BottomSheetCallback {
    public WallPaperDetailsActivity activity;

    public BottomSheetListener(WallPaperDetailsActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onStateChanged(@NonNull View bottomSheet, int newState) {
        // INVISIBLE rather than GONE keeps the hint's space, so the layout does not shift. Every
        // other state, including dragging, shows the hint.
        activity.optionToggleLayout.setVisibility(newState == BottomSheetBehavior.STATE_EXPANDED ? View.INVISIBLE : View.VISIBLE);
    }

    @Override
    public void onSlide(@NonNull View bottomSheet, float slideOffset) {
    }
}
