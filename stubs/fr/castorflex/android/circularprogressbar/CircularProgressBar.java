/* Replacement for the circular progress bar library (not served): the framework's indeterminate spinner. */
package fr.castorflex.android.circularprogressbar;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ProgressBar;

public class CircularProgressBar extends ProgressBar {
    public CircularProgressBar(Context context, AttributeSet attrs) {
        // Uses the framework spinner, where the library draws its own coloured arc.
        super(context, attrs, android.R.attr.progressBarStyle);
        setIndeterminate(true);
    }
}
