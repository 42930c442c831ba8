package hu.telvirio.bookrkids;

import android.content.ContentResolver;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.provider.MediaStore;
import android.view.View;
import android.widget.TextView;

import java.io.UnsupportedEncodingException;
import java.lang.ref.WeakReference;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.DecimalFormat;
import java.util.Collection;
import java.util.Iterator;

public class Utils {

    /**
     * Lowercase hex MD5 of the UTF-8 bytes of text (null counts as empty).
     */
    public static String MD5(String text) throws NoSuchAlgorithmException, UnsupportedEncodingException {
        MessageDigest md = MessageDigest.getInstance("MD5");
        byte[] digest = md.digest((text == null ? "" : text).getBytes("UTF-8"));
        StringBuilder sb = new StringBuilder();
        for (byte b : digest)
            sb.append(String.format("%02x", b & 0xff));
        return sb.toString();
    }

    /**
     * Stops double taps: the view is disabled and enabled again a second later.
     */
    public static void disableForASecond(final View v) {
        v.setEnabled(false);
        v.postDelayed(new Runnable() {
            @Override
            public void run() {
                v.setEnabled(true);
            }
        }, 1000);
    }

    /**
     * Saves the bitmap to the gallery; returns its content URI, or null on failure.
     */
    public static String insertImage(ContentResolver cr, Bitmap source, String title, String description) {
        return MediaStore.Images.Media.insertImage(cr, source, title, description);
    }

    /**
     * Confirm by a second tap: the first tap shows MSG_TAP_AGAIN for 3 seconds and returns false,
     * a second tap within that time restores the label and returns true. The armed state is the
     * view's tag.
     */
    public static boolean clickApproved(final TextView view) {
        Object armed = view.getTag();
        if (armed instanceof Runnable) {
            view.removeCallbacks((Runnable) armed);
            ((Runnable) armed).run();
            return true;
        }
        final CharSequence label = view.getText();
        Runnable disarm = new Runnable() {
            @Override
            public void run() {
                view.setTag(null);
                view.setText(label);
            }
        };
        view.setTag(disarm);
        view.setText(App.core.getTranslation("MSG_TAP_AGAIN"));
        view.postDelayed(disarm, 3000);
        return false;
    }

    /**
     * For example 1536 gives "1.5 kB".
     */
    public static String readableFileSize(long size) {
        if (size <= 0) return "0 B";
        final String[] units = new String[]{"B", "kB", "MB", "GB", "TB"};
        int group = Math.min((int) (Math.log10(size) / Math.log10(1024)), units.length - 1);
        return new DecimalFormat("#,##0.#").format(size / Math.pow(1024, group)) + " " + units[group];
    }

    /**
     * Large and xlarge screens count as tablets, as in App.
     */
    public static boolean isTablet(Context context) {
        int screenSize = context.getResources().getConfiguration().screenLayout &
                Configuration.SCREENLAYOUT_SIZE_MASK;
        return screenSize == Configuration.SCREENLAYOUT_SIZE_LARGE || screenSize == Configuration.SCREENLAYOUT_SIZE_XLARGE;
    }

    /**
     * Drops the references whose object has been collected, so a list of live instances does not
     * grow with every instance made (minSdk 16 has no removeIf).
     */
    public static <T> void removeCleared(Collection<WeakReference<T>> references) {
        for (Iterator<WeakReference<T>> it = references.iterator(); it.hasNext(); ) {
            if (it.next().get() == null) it.remove();
        }
    }
}
