/* Stand-in for the AdMob SDK (an ad service, not rebuilt): a banner that shows a plain "Ad" strip once loaded. */
package com.google.android.gms.ads;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.widget.TextView;

public class AdView extends TextView {
    public AdView(Context context) {
        super(context);
        setGravity(Gravity.CENTER);
        setTextColor(Color.BLACK);
        setBackgroundColor(Color.rgb(255, 224, 130));
    }

    public void setAdUnitId(String adUnitId) {
    }

    public void setAdSize(AdSize adSize) {
    }

    /**
     * Sets fixed text instead of fetching a banner, and the unit ID and size are ignored.
     */
    public void loadAd(AdRequest request) {
        setText("Ad");
        setPadding(0, 24, 0, 24);
    }
}
