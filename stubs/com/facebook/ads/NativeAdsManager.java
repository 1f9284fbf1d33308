/*
 * Stand-in for the Facebook Audience Network SDK (an ad service, not rebuilt): loads the number of
 * plain ads asked for, reports loaded on the main thread, and gives them out one at a time.
 */
package com.facebook.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;

public class NativeAdsManager {

    public interface Listener {
        void onAdsLoaded();

        void onAdError(AdError adError);
    }

    private final int count;
    private final ArrayList<NativeAd> ads = new ArrayList<>();
    private Listener listener;

    public NativeAdsManager(Context context, String placementId, int count) {
        this.count = count;
    }

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    public void loadAds() {
        for (int i = 1; i <= count; i++) {
            ads.add(new NativeAd(i));
        }
        // Always reports success with exactly count ads and never calls onAdError, while the SDK
        // may load fewer or fail.
        new Handler(Looper.getMainLooper()).post(listener::onAdsLoaded);
    }

    /** The next loaded ad, or null once all were given out. */
    public NativeAd nextNativeAd() {
        return ads.isEmpty() ? null : ads.remove(0);
    }
}
