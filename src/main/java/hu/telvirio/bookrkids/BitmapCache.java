/*
 * Caches decoded bitmaps in a static map keyed by file path, so repeated requests reuse the first
 * decode. Failed decodes are not stored, and clear() drops every entry.
 */
package hu.telvirio.bookrkids;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.util.HashMap;

public class BitmapCache {

    /**
     * The map has no size limit. Entries stay until clear() is called, and each one keeps a
     * decoded bitmap in memory.
     */
    private static HashMap<String, Bitmap> cache = new HashMap<>();

    public static Bitmap getBitmap(String path) {

        Bitmap rc = null;

        // A cached path returns the same Bitmap instance. A failed decode returns null and is not
        // cached, so the file is read again on the next request.
        if (cache.containsKey(path)) {
            rc = cache.get(path);
        } else {
            rc = BitmapFactory.decodeFile(path);
            if (rc != null && !cache.containsKey(path)) {
                cache.put(path, rc);
            }
        }

        return rc;

    }

    public static void clear() {
        cache.clear();
    }

}
