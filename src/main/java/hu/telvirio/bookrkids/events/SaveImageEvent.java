/*
 * Wraps one Bitmap, which the constructor stores and getBitmap returns as it is.
 */
package hu.telvirio.bookrkids.events;

import android.graphics.Bitmap;

public class SaveImageEvent
{
    private Bitmap bmp = null;
    
    public SaveImageEvent(Bitmap bmp) {
        this.bmp = bmp;
    }
    
    public Bitmap getBitmap() {
        return bmp;
    }
}
