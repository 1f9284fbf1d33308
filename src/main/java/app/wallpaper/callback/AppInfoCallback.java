/*
 * Callback pair for the settings load: onStart when it begins, onResult with the server's answer.
 */
package app.wallpaper.callback;

/** Told when the app settings start loading and what the server answered. */
public interface AppInfoCallback {
    void onStart();

    void onResult(String result, String success, String message);
}
