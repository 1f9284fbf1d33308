/*
 * Wraps the private ObleLorSharedRef preferences file. save stores a string and applies it
 * asynchronously, hasKey tests whether a key is present whatever its type, and remove deletes the
 * key.
 */
package app.prefs.store;

import android.content.Context;
import android.content.SharedPreferences;

/** Plain key-value settings of the app. */
public class SettingsHelper {
    public SharedPreferences prefs;

    public SettingsHelper(Context context) {
        prefs = context.getSharedPreferences("ObleLorSharedRef", Context.MODE_PRIVATE);
    }

    public boolean hasKey(String key) {
        return prefs.contains(key);
    }

    public void save(String key, String value) {
        prefs.edit().putString(key, value).apply();
    }

    public void remove(String key, String value) {
        prefs.edit().remove(key).apply();
    }
}
