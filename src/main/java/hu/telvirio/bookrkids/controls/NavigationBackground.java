/*
 * A blank View whose height collapses unless App.hasNavBar reports a navigation bar or the view is
 * shown in the layout editor; the width is measured normally.
 */
package hu.telvirio.bookrkids.controls;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;

import hu.telvirio.bookrkids.App;

public class NavigationBackground extends View {

    public NavigationBackground(Context context) {
        super(context);
    }

    public NavigationBackground(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public NavigationBackground(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public NavigationBackground(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // A spec of 0 means UNSPECIFIED with size 0, so View's default measuring gives the
        // suggested minimum height, which is 0 unless a minimum height or background sets one.
        super.onMeasure(widthMeasureSpec, isInEditMode() || App.hasNavBar(getContext()) ? heightMeasureSpec : 0);
    }
}
