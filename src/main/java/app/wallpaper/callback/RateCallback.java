package app.wallpaper.callback;

/** What RateSubmitTask reports to; the task reads its screen through the implementing class. */
public interface RateCallback {
}
