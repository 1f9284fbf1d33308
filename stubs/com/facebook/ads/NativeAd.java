/* Stand-in for the Facebook Audience Network SDK (an ad service, not rebuilt): a plain numbered native ad. */
package com.facebook.ads;

import android.view.View;

import java.util.List;

public class NativeAd {
    private final int number;

    public NativeAd(int number) {
        this.number = number;
    }

    public String getAdvertiserName() {
        return "Audience Network stand-in";
    }

    public String getAdBodyText() {
        return "Sample ad " + number;
    }

    public String getAdSocialContext() {
        return "";
    }

    public String getSponsoredTranslation() {
        return "Sponsored";
    }

    public String getAdCallToAction() {
        return "Open";
    }

    public boolean hasCallToAction() {
        return true;
    }

    /**
     * Does nothing here, where the SDK wires up clicks and impression tracking.
     */
    public void registerViewForInteraction(View view, MediaView mediaView, AdIconView iconView, List<View> clickableViews) {
    }
}
