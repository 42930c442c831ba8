/*
 * Pager whose touch handling depends on one flag. While it is locked, both touch hooks return
 * false without asking ViewPager, so drags neither start nor continue.
 */
package hu.telvirio.bookrkids.controls;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * ViewPager whose swiping can be switched off; pages then change only through setCurrentItem.
 */
public class LockableViewPager extends ViewPager {

    private boolean swipeLocked;

    public LockableViewPager(Context context) {
        super(context);
    }

    public LockableViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setSwipeLocked(boolean swipeLocked) {
        this.swipeLocked = swipeLocked;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Order matters: when locked, super is never called, so ViewPager keeps no partial drag
        // state from these events.
        return !swipeLocked && super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        return !swipeLocked && super.onTouchEvent(ev);
    }
}
