/*
 * Keeps two integer ad settings in the private preferences file "mapscraftconf" through a lazily
 * created singleton. The first Activity passed to getInstance opens the file, and later callers
 * share that handle.
 */
package by.landelia.mapscraft.prefs;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;

public class AdPrefs {
    private static SharedPreferences prefs;
    private static AdPrefs instance = null;

    private AdPrefs(Activity activity) {
        prefs = activity.getSharedPreferences("mapscraftconf", Context.MODE_PRIVATE);
    }

    public static AdPrefs getInstance(Activity activity) {
        if (instance == null) {
            instance = new AdPrefs(activity);
        }
        return instance;
    }

    public int getAdList() {
        // Returns 0 when the key was never written.
        return prefs.getInt("ad_list", 0);
    }

    public void setAdList(int adList) {
        // apply() writes to disk in the background, while the in-memory value updates at once.
        prefs.edit().putInt("ad_list", adList).apply();
    }

    public int getAdHelp() {
        return prefs.getInt("ad_help", 0);
    }

    public void setAdHelp(int adHelp) {
        prefs.edit().putInt("ad_help", adHelp).apply();
    }
}
