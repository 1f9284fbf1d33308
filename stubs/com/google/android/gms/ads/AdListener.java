/* Stand-in for the AdMob SDK (an ad service, not rebuilt): the ad listener type. */
package com.google.android.gms.ads;

public abstract class AdListener {
    /**
     * The only callback here, unlike the SDK's fuller set.
     */
    public void onAdFailedToLoad(int errorCode) {
    }
}
