/*
 * A WebView for book pages that asks its parents not to take its touches, sizes itself to a fixed
 * page ratio with a matching initial zoom, and runs JavaScript on request by posting it to the
 * view's own queue, so callers may use any thread.
 */
package hu.telvirio.bookrkids.controls;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.webkit.WebView;

public class BookWebView extends WebView {

    public BookWebView(Context context) {
        super(context);
    }

    public BookWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BookWebView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    @SuppressLint("ClickableViewAccessibility")
    public boolean onTouchEvent(MotionEvent event) {
        // Asks every ancestor not to intercept the rest of this gesture, so swipes reach the page
        // content instead of a scrolling parent.
        requestDisallowInterceptTouchEvent(true);
        return super.onTouchEvent(event);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {

        int originalWidth = MeasureSpec.getSize(widthMeasureSpec);
        int originalHeight = MeasureSpec.getSize(heightMeasureSpec);

        // A zero height gives an infinite aspect, so the height is then derived from the width.
        float aspect = (float) originalWidth / originalHeight;
        float pageAspect = 1024.0f/600.0f;
        // One side is only ever enlarged, so the result can exceed the given spec. E.g. 1280x600
        // has aspect 2.13, above 1.71, so the height becomes 750, the scale 1.25 and the initial
        // zoom 125; 600x600 widens to 1024 with zoom 100.
        if(aspect<pageAspect) {
            originalWidth = Math.round(originalHeight * pageAspect);
        } else if(aspect>pageAspect) {
            originalHeight = Math.round(originalWidth / pageAspect);
        }

        float scale = originalWidth / 1024.0f;
        setInitialScale(Math.round(100f * scale));

        setMeasuredDimension(originalWidth, originalHeight);
    }

    public void runJavaScript(final String javascript) {
        // On KitKat and later evaluateJavascript is tried first with no result callback, falling
        // back to a javascript: URL; any failure is only printed.
        post(new Runnable() {
            @Override
            public void run() {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                    try {
                        evaluateJavascript(javascript, null);
                    } catch(Exception e) {
                        try {
                            loadUrl("javascript:"+javascript);
                        } catch (Exception ejj) {
                            ejj.printStackTrace();
                        }
                    }
                } else {
                    try {
                        loadUrl("javascript:"+javascript);
                    } catch (Exception ejj) {
                        ejj.printStackTrace();
                    }
                }
            }
        });
    }
}
