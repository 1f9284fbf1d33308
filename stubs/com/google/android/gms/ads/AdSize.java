/* Stand-in for the AdMob SDK (an ad service, not rebuilt): banner sizes. */
package com.google.android.gms.ads;

public class AdSize {
    /**
     * Only SMART_BANNER exists, and it carries no dimensions.
     */
    public static final AdSize SMART_BANNER = new AdSize();
}
