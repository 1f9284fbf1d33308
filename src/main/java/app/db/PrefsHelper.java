/*
 * Reads and writes the chosen wall type in the private wall_prefs file. getWallType gives Portrait
 * until setWallType stores another value, and each set is applied asynchronously.
 */
package app.db;

import android.content.Context;
import android.content.SharedPreferences;

/** The stored wall type: Portrait, Landscape or Square. */
public class PrefsHelper {
    public SharedPreferences prefs;
    public SharedPreferences.Editor editor;

    public PrefsHelper(Context context) {
        prefs = context.getSharedPreferences("wall_prefs", Context.MODE_PRIVATE);
        editor = prefs.edit();
    }

    public String getWallType() {
        return prefs.getString("wallType", "Portrait");
    }

    public void setWallType(String wallType) {
        editor.putString("wallType", wallType);
        editor.apply();
    }
}
