/* Stand-in for the AdMob SDK (an ad service, not rebuilt): a plain numbered native ad. */
package com.google.android.gms.ads.formats;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;

public class UnifiedNativeAd {

    public interface OnUnifiedNativeAdLoadedListener {
        void onUnifiedNativeAdLoaded(UnifiedNativeAd ad);
    }

    private final int number;

    public UnifiedNativeAd(int number) {
        this.number = number;
    }

    public String getHeadline() {
        return "Ad " + number;
    }

    public String getBody() {
        return "A sample AdMob ad";
    }

    public String getCallToAction() {
        return "Open";
    }

    public NativeAd.Image getIcon() {
        return new NativeAd.Image(new ColorDrawable(Color.rgb(66, 133, 244)));
    }

    /**
     * Price, store and rating always come back null, while a real ad may have them.
     */
    public String getPrice() {
        return null;
    }

    public String getStore() {
        return null;
    }

    public Double getStarRating() {
        return null;
    }

    public String getAdvertiser() {
        return "AdMob stand-in";
    }

    /**
     * Frees nothing here.
     */
    public void destroy() {
    }
}
