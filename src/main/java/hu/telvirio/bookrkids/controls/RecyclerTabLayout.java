/*
 * Turns a TabLayout into a numbered page indicator for a horizontal RecyclerView. It adds one tab
 * per adapter item, labelled from 1, and installs a scroll listener that snaps the list to one
 * whole item when scrolling stops. The tab for the item left on screen is then selected. The
 * list's layout manager must be a LinearLayoutManager, since it is cast to one.
 */
package hu.telvirio.bookrkids.controls;

import android.content.Context;
import android.support.annotation.Nullable;
import android.support.design.widget.TabLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;

import hu.telvirio.bookrkids.manager.LogManager;

/**
 * Special Widget for Paging. Uses TabLayout for pager controls, while it has RecyclerView implemented for pages
 */
public class RecyclerTabLayout extends TabLayout {

    public RecyclerTabLayout(Context context) {
        super(context);
    }

    public RecyclerTabLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public RecyclerTabLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setupWithRecyclerView(@Nullable final RecyclerView viewPager, final int selectedTabIndex) {
        removeAllTabs();

        RecyclerView.Adapter items = viewPager.getAdapter();
        // Tabs are numbered from 1 but indexed from 0; only the tab at selectedTabIndex starts
        // selected.
        for(int i = 0; i < items.getItemCount(); i++)
            addTab(newTab().setText(""+(i+1)), selectedTabIndex==i);

        // setOnScrollListener holds a single listener, so calling this again replaces the earlier
        // one.
        viewPager.setOnScrollListener(new RecyclerView.OnScrollListener() {
            // Starts as right, so an idle list that never moved snaps toward the last visible
            // item; a dx of 0 keeps the last direction.
            private boolean lastDirection = true; // false = left, true = right
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                if(dx>0) lastDirection = true;
                else if(dx<0) lastDirection = false;
                LogManager.getInstance().logVerbose("TAB", "onScrolled: "+dx+" - "+getRecyclerViewPosition(viewPager));
            }

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                LogManager.getInstance().logVerbose("TAB", "onScrollStateChanged: "+newState);
                switch(newState) {
                    case RecyclerView.SCROLL_STATE_IDLE:
                        LinearLayoutManager lm = (LinearLayoutManager) recyclerView.getLayoutManager();
                        // With two items partly shown, the list scrolls on toward the way it last
                        // moved, e.g. moving right with items 3 and 4 shown goes to 4. When that
                        // scroll ends with one item left, the next idle state selects its tab.
                        if(lm.findFirstVisibleItemPosition() != lm.findLastVisibleItemPosition()) {
                            if(lastDirection) {
                                recyclerView.smoothScrollToPosition(lm.findLastVisibleItemPosition());
                            } else {
                                recyclerView.smoothScrollToPosition(lm.findFirstVisibleItemPosition());
                            }
                        } else {
                            Tab tab = getTabAt(getRecyclerViewPosition(viewPager));
                            // An empty list gives position -1, for which getTabAt returns null.
                            if(tab!=null) tab.select();
                        }
                        break;
                }
            }
        });

        viewPager.setOnFlingListener(new RecyclerView.OnFlingListener() {
            @Override
            public boolean onFling(int velocityX, int velocityY) {
                LogManager.getInstance().logVerbose("TAB", "onFling: "+velocityX);
                // Returning false leaves the fling to RecyclerView's own handling.
                return false ;
            }
        });
    }

    private int getRecyclerViewPosition(RecyclerView view) {
        LinearLayoutManager lm = (LinearLayoutManager) view.getLayoutManager();
        int cv = lm.findFirstCompletelyVisibleItemPosition();
        int v = lm.findFirstVisibleItemPosition();
        LogManager.getInstance().logVerbose("TAB", "visible position: "+cv+" - "+v);
        // The first visible item, even if only partly shown, decides the selected tab.
        return lm.findFirstVisibleItemPosition();
    }
}
