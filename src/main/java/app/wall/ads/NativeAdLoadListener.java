/*
 * Collects each AdMob native ad as it arrives into the adapter's nativeAds list, then sets
 * adsLoaded so that ad slots get filled.
 */
package app.wall.ads;

import com.google.android.gms.ads.formats.UnifiedNativeAd;

public class NativeAdLoadListener implements UnifiedNativeAd.OnUnifiedNativeAdLoadedListener {

    public final ImageWallAdapter wallAdapter;

    public NativeAdLoadListener(ImageWallAdapter wallAdapter) {
        this.wallAdapter = wallAdapter;
    }

    @Override
    public void onUnifiedNativeAdLoaded(UnifiedNativeAd nativeAd) {
        wallAdapter.nativeAds.add(nativeAd);
        wallAdapter.adsLoaded = true;

    }

}
