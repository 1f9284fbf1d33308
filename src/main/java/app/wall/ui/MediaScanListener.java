/*
 * A scan-completed listener tied to the DownloadTask that saved the file; MediaScannerConnection
 * calls it with the file's path and its content Uri.
 */
package app.wall.ui;

import android.media.MediaScannerConnection;
import android.net.Uri;

import com.oblelor.wallapp.WallPaperDetailsActivity;

/** Told when a saved wall has been added to the device's media; the gallery then shows it. */
public class MediaScanListener implements MediaScannerConnection.OnScanCompletedListener {
    public WallPaperDetailsActivity.DownloadTask task;

    public MediaScanListener(WallPaperDetailsActivity.DownloadTask task) {
        this.task = task;
    }

    @Override
    public void onScanCompleted(String path, Uri uri) {
    }
}
