package app.wallpaper.callback;

/** What ReportTask reports to; the task reads its screen through the implementing class. */
public interface ReportCallback {
}
