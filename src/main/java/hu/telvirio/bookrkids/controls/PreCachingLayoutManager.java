/*
 * Linear layout manager that asks RecyclerView to lay out items beyond the visible area, so views
 * past the edge are built before they scroll in.
 */
package hu.telvirio.bookrkids.controls;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

/**
 * LinearLayoutManager that lays out one extra screen of items ahead of time.
 */
public class PreCachingLayoutManager extends LinearLayoutManager {

    public PreCachingLayoutManager(Context context) {
        super(context);
    }

    public PreCachingLayoutManager(Context context, int orientation, boolean reverseLayout) {
        super(context, orientation, reverseLayout);
    }

    @Override
    protected int getExtraLayoutSpace(RecyclerView.State state) {
        // One full viewport along the scroll axis: a horizontal list 1080 px wide lays out 1080 px
        // more.
        return getOrientation() == HORIZONTAL ? getWidth() : getHeight();
    }
}
