/*
 * Tells the adapter that its Facebook native ads are ready by setting adsLoaded to true; load
 * errors are received and not acted on.
 */
package app.wall.ads;

import com.facebook.ads.AdError;
import com.facebook.ads.NativeAdsManager;

public class AdsManagerListener implements NativeAdsManager.Listener {
    public final ImageWallAdapter wallAdapter;

    public AdsManagerListener(ImageWallAdapter imageWallAdapter) {
        wallAdapter = imageWallAdapter;
    }



    @Override
    public void onAdsLoaded() {
        wallAdapter.adsLoaded = true;
    }

    @Override
    public void onAdError(AdError adError) {

    }
}
