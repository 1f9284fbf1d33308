package app.wallpaper.callback;

/** What HomeLoadTask reports to; the task reads its screen through the implementing class. */
public interface HomeCallback {
}
