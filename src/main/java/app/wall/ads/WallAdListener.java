/*
 * Receives AdMob load events; failures are dropped and the adapter is not stored.
 */
package app.wall.ads;

import com.google.android.gms.ads.AdListener;

public class WallAdListener extends AdListener {

    public WallAdListener(ImageWallAdapter wallAdapter) {
    }


    @Override
    public void onAdFailedToLoad(int i) {
    }
}
