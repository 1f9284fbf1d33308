package app.wallpaper.callback;

/** What RatingLoadTask reports to; the task reads its screen through the implementing class. */
public interface RatingCallback {
}
