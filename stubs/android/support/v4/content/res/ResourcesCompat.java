/*
 * Replacement for the one old support-library class ShowcaseView 5.4.3 calls; the support library
 * is not served. Hands on to the framework.
 */
package android.support.v4.content.res;

import android.content.res.Resources;
import android.graphics.drawable.Drawable;

public final class ResourcesCompat {
    public static Drawable getDrawable(Resources res, int id, Resources.Theme theme) {
        return res.getDrawable(id, theme);
    }
}
