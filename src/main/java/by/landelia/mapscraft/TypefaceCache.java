/*
 * Loads each asset font once and shares its Typeface by file name. Holding the map's lock across
 * the check and the put means a font is created at most once. A font that fails to load returns
 * null and isn't cached, so it is retried on the next call.
 */
package by.landelia.mapscraft;

import android.content.Context;
import android.graphics.Typeface;

import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentMap;

public class TypefaceCache {

    private static final ConcurrentMap<String, Typeface> typefaceCache = new ConcurrentHashMap<>();

    public static Typeface loadTypeface(Context context, String fileName) {

        synchronized (typefaceCache) {
            if (!typefaceCache.containsKey(fileName)) {
                Typeface t;
                try {
                    t = Typeface.createFromAsset(context.getAssets(), fileName);
                    typefaceCache.put(fileName, t);
                } catch (Exception e) {
                    return null;
                }
            }
            return typefaceCache.get(fileName);
        }
    }
}
