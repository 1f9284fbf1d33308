/*
 * Carries the CategoryFragment to the load task's callback; the class only stores the fragment it
 * was built with.
 */
package app.wallpaper.ui;

import app.wallpaper.callback.CategoryCallback;

/** Hands CategoryLoadTask the page whose categories it loads. */
public class CategoryLoadListener implements CategoryCallback {
    public CategoryFragment fragment;

    public CategoryLoadListener(CategoryFragment fragment) {
        this.fragment = fragment;
    }
}
