package app.wallpaper.callback;

/** What CategoryLoadTask reports to; the task reads its screen through the implementing class. */
public interface CategoryCallback {
}
