package hu.telvirio.bookrkids;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.util.HashMap;

/**
 * Keys are file paths. A failed decode (null) is not stored, so it is tried again on the next
 * call. Entries stay until clear().
 */
public class BitmapCache {

    private static HashMap<String, Bitmap> cache = new HashMap<>();

    public static Bitmap getBitmap(String index) {

        Bitmap rc = null;

        if (cache.containsKey(index)) {
            rc = cache.get(index);
        } else {
            rc = BitmapFactory.decodeFile(index);
            if (rc != null && !cache.containsKey(index)) {
                cache.put(index, rc);
            }
        }

        return rc;

    }

    public static void clear() {
        cache.clear();
    }

}
