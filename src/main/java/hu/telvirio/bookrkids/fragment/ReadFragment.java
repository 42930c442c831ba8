/*
 * Shows a stored book as a horizontal list of page views with a scrollable strip of page-number
 * tabs, and plays back whichever page is the current one. A background thread opens the book
 * through the core and polls until it opens or reports an error. Then, on the UI thread, it either
 * builds the adapter and jumps to the stored last page, offers to delete the book in a popup, or
 * leaves the reader. mPosition is the shared current page: the scroll listener sets it when
 * scrolling settles, resumePage and pausePage compare against it to set mPlayRequested and save
 * progress, and page callbacks from any other position are ignored. onStop sends the read time
 * collected so far and zeroes it, while onDestroyView unregisters from the event bus, stops a
 * pending loader and closes the book.
 */
package hu.telvirio.bookrkids.fragment;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.design.widget.TabLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.RelativeLayout;

import hu.telvirio.bookrcore.Badge;
import hu.telvirio.bookrcore.BookCtrl;
import hu.telvirio.bookrcore.ErrorMessage;
import hu.telvirio.bookrkids.App;
import hu.telvirio.bookrkids.MainActivity;
import hu.telvirio.bookrkids.R;
import hu.telvirio.bookrkids.adapter.BookPagesRecycleAdapter;
import hu.telvirio.bookrkids.controls.PageViewController;
import hu.telvirio.bookrkids.controls.PreCachingLayoutManager;
import hu.telvirio.bookrkids.controls.RecyclerTabLayout;
import hu.telvirio.bookrkids.events.BadgeAwarded;
import hu.telvirio.bookrkids.manager.FileDownloadManager;
import hu.telvirio.bookrkids.manager.LogManager;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Acts as click listener for the menu buttons and as the listener each page view reports to, with
 * the page's adapter position as the source.
 */
public class ReadFragment extends BaseFragment implements View.OnClickListener,PageViewController.OnPageEventListener{
    /**
     * Bundle keys: the book id travels in the fragment arguments, while the current page survives
     * recreation through the saved state.
     */
    private static final String ARG_BOOKID = "bookid";
    private static final String ARG_POSITION = "position";

    /**
     * Book to open, read from the arguments in onCreate.
     */
    private int mBookId;
    /**
     * Zero-based adapter position of the current page.
     */
    private int mPosition;
    private RecyclerView mBookPageRecyclerView;
    private BookPagesRecycleAdapter mBookPageAdapter;
    private RecyclerTabLayout mBookPageTab;
    private BookCtrl mBookController;
    private View mMenuBar;
    private ImageButton mMuteButton;
    private View mBackButton;
    private View mNextButton;
    private View mPrevButton;
    private View mNextButtonShadow;
    private View mPrevButtonShadow;
    private View overlay;
    /**
     * Stays true until the current page is paused, so a swipe only starts the newly settled page
     * when playback was running before it.
     */
    private boolean mPlayRequested = true;

    /**
     * Pending loader thread, or null once its UI step has run or onDestroyView has cancelled it;
     * the UI step compares it against itself to detect cancellation.
     */
    private Thread mLoadBookControllerThread;

    /**
     * Filled in by the core while opening; a non-empty message ends the polling loop and is shown
     * in the popup.
     */
    private ErrorMessage mError;


    /**
     * Only the book id is passed in; the starting page comes later from the book's stored last
     * page.
     */
    public static ReadFragment newInstance(int bookId) {
        ReadFragment fragment = new ReadFragment();
        Bundle args = new Bundle();
        args.putInt(ARG_BOOKID, bookId);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            mBookId = getArguments().getInt(ARG_BOOKID);
            // A restored position only lasts until the book opens, because the loader then
            // overwrites mPosition with the stored last page.
            if (savedInstanceState != null) {
                mPosition = savedInstanceState.getInt(ARG_POSITION, 0);
            }
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        outState.putInt(ARG_POSITION, mPosition);
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Before the book opens no page view exists, so this only sets mPlayRequested.
        resumePage(mPosition);
    }

    @Override
    public void onPause() {
        // Pausing and then rewinding means the page starts from its beginning when the reader
        // resumes.
        pausePage(mPosition,null);
        resetToStartPage(mPosition,null);
        super.onPause();
    }

    @Override
    public void onStop() {
        super.onStop();
        // The static counter is read before the thread starts and zeroed right after, so the send
        // uses the time at stop and the next session counts from zero.
        final long readTime = PageViewController.sBookReadTime;
        new Thread(new Runnable() {
            @Override
            public void run() {
                App.core.sendBookReadTime(mBookId,readTime);
            }
        }).start();
        PageViewController.sBookReadTime = 0;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        ViewGroup view = (ViewGroup) inflater.inflate(R.layout.fragment_read, container, false);
        mBookPageRecyclerView = view.findViewById(R.id.bookViewPager);
        PreCachingLayoutManager layoutManager =
                new PreCachingLayoutManager(getActivity(),LinearLayoutManager.HORIZONTAL,false);
        layoutManager.setMeasurementCacheEnabled(true);
        mBookPageRecyclerView.setNestedScrollingEnabled(false);
        mBookPageRecyclerView.setLayoutManager(layoutManager);
        // Keeps up to five off-screen page views alive, so nearby pages are not rebuilt when
        // swiping back and forth.
        mBookPageRecyclerView.setItemViewCacheSize(5);
        // mBookPageAdapter is null until the loader builds it, and the loader sets the adapter
        // itself at that point.
        mBookPageRecyclerView.setAdapter(mBookPageAdapter);
        // Keeps the page views from taking focus.
        mBookPageRecyclerView.setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
        mBookPageRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            // Page that was current when a scroll began, remembered so it can be rewound once the
            // scroll settles.
            private Integer mLastPosition;
            private PageViewController mLastPage;
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                // Only the first scroll callback with nothing remembered captures the page,
                // preferring the first fully visible item and falling back to the last one. If
                // neither is fully visible, it tries again on the next callback.
                if (mLastPosition == null || mLastPage == null) {
                    int position = ((LinearLayoutManager)mBookPageRecyclerView.getLayoutManager()).findFirstCompletelyVisibleItemPosition();
                    if (position == RecyclerView.NO_POSITION) {
                        position = ((LinearLayoutManager)mBookPageRecyclerView.getLayoutManager()).findLastCompletelyVisibleItemPosition();
                    }
                    if (position != RecyclerView.NO_POSITION) {
                        mLastPosition = position;
                        mLastPage = getPageOnPosition(mLastPosition);
                    }
                }
            }

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                // Example: swiping from page 2 to 3 captures 2 while scrolling, then at idle sets
                // mPosition to 3, rewinds page 2, remembers 3 and resumes it if play was
                // requested. Scrolling back onto the same page rewinds and restarts it.
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    mPosition = ((LinearLayoutManager)mBookPageRecyclerView.getLayoutManager()).findFirstCompletelyVisibleItemPosition();
                    if (mLastPosition != null && mLastPage != null) {
                        resetToStartPage(mLastPosition,mLastPage);
                    }
                    mLastPosition = mPosition;
                    mLastPage = getPageOnPosition(mLastPosition);
                    if(mPlayRequested) {
                        resumePage(mPosition);
                    }
                }
            }
        });
        mBookPageTab = view.findViewById(R.id.mViewPagerNums);
        mBookPageTab.setTabMode(TabLayout.MODE_SCROLLABLE);
        mBookPageTab.setTabTextColors(getResources().getColor(android.R.color.white), getResources().getColor(android.R.color.white));
        mBookPageTab.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // Selecting a tab only scrolls; the scroll listener then makes that page current.
                mBookPageRecyclerView.smoothScrollToPosition(tab.getPosition());
            }
            @Override
            public void onTabUnselected(TabLayout.Tab tab) {}
            @Override
            public void onTabReselected(TabLayout.Tab tab) {}
        });
        view.findViewById(R.id.btnPause).setOnClickListener(this);
        view.findViewById(R.id.btnPlay).setOnClickListener(this);
        mMuteButton = view.findViewById(R.id.btnMute);
        mMuteButton.setOnClickListener(this);
        // Selected state mirrors the core's mute setting.
        mMuteButton.setSelected(App.core.getMute());
        mBackButton = view.findViewById(R.id.btnBack);
        mBackButton.setOnClickListener(this);
        mMenuBar = view.findViewById(R.id.menuBar);
        mPrevButton = view.findViewById(R.id.btnPrev);
        mPrevButton.setOnClickListener(this);
        mNextButton = view.findViewById(R.id.btnNext);
        mNextButton.setOnClickListener(this);
        mNextButtonShadow = view.findViewById(R.id.btnNextShadow);
        mPrevButtonShadow = view.findViewById(R.id.btnPrevShadow);
        overlay = view.findViewById(R.id.overlay);
        // A hidden overlay is what marks the menu as hidden. While shown, it passes touches to the
        // page list so swiping still works.
        overlay.setVisibility(View.GONE);
        overlay.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return mBookPageRecyclerView.onTouchEvent(event);
            }
        });
        // Reading starts with the menu hidden, which also keeps the screen on.
        hideMenu();
        attemptOpenBook();
        // Unregistered in onDestroyView, matching this per-view registration.
        EventBus.getDefault().register(this);
        return view;
    }

    private void attemptOpenBook() {
        // Posting onto the current thread's looper starts the loader only after onCreateView has
        // returned and the views are assigned.
        new Handler().post(new Runnable() {
            @Override
            public void run() {
                mLoadBookControllerThread = new Thread(){
                    public void run(){
                        // The previous attempt's message is dropped from the app-wide list before
                        // a fresh one is registered, so this fragment keeps one entry there.
                        App.sErrorMessages.remove(mError);
                        mError = new ErrorMessage();
                        App.sErrorMessages.add(mError);
                        // The controller may come back not yet opened; the loop checks every 250
                        // ms and ends on success, on a non-empty error, or on interrupt, which
                        // returns without touching the views.
                        mBookController = App.core.openBook(mBookId,mError);
                        // Poll until the book is opened or an error is reported
                        while(!mBookController.isOpened()) {
                            if(mError.getMessage().length() != 0) {
                                break;
                            }
                            try {
                                sleep(250);
                            } catch (InterruptedException e) {
                                e.printStackTrace();
                                return;
                            }
                        }

                        // The views are set up on the UI thread. A loader that onDestroyView has
                        // interrupted (and cleared) sets up none, and closes the book if it opened
                        // too late for onDestroyView to close it.
                        final Thread loader = this;
                        // The views may only be changed on the main thread, so the result is
                        // posted there.
                        new Handler(Looper.getMainLooper()).post(new Runnable() {
                            @Override
                            public void run() {
                                if (mLoadBookControllerThread != loader) {
                                    if (mBookController != null && mBookController.isOpened()) {
                                        mBookController.close();
                                    }
                                    return;
                                }
                                if(mBookController.isOpened()) {
                                    mBookPageAdapter = new BookPagesRecycleAdapter();
                                    mBookPageAdapter.updateBookController(mBookController, ReadFragment.this);
                                    mBookPageRecyclerView.setAdapter(mBookPageAdapter);
                                    // The core's last page is one-based, with 0 meaning none. It
                                    // is turned into an index clamped to the page range: a stored
                                    // 0 becomes 0, and a stored 5 in a 3-page book becomes 4, then
                                    // 2.
                                    int lastPage = mBookController.getLastpage()-1;
                                    if(lastPage < 0) lastPage = 0;
                                    if (lastPage >= mBookController.getNumPages())
                                        lastPage = mBookController.getNumPages()-1;
                                    mBookPageTab.setupWithRecyclerView(mBookPageRecyclerView,lastPage);
                                    // Set current page
                                    final int fLastPage = lastPage;
                                    // The stored page replaces any restored position, so the book
                                    // reopens where it was last resumed.
                                    mPosition = fLastPage;
                                    // A stored 0 or 1 leaves the list at the first page, so no
                                    // jump is needed.
                                    if (mBookController.getLastpage() != 0 && isAdded()) {
                                        mBookPageRecyclerView.scrollToPosition(lastPage);
                                    }
                                    // Posted so the page is resumed after layout; before that its
                                    // view holder cannot be found and resumePage would do nothing.
                                    mBookPageRecyclerView.post(new Runnable() {
                                        @Override
                                        public void run() {
                                            resumePage(fLastPage);
                                        }
                                    });
                                }  else if(mError != null && mError.getMessage().length() > 0 && getActivity() != null) {
                                    // Opening failed with a message: a popup shows the message
                                    // with two buttons.
                                    ArrayList<String> btns = new ArrayList<>();
                                    btns.add("BTN_DOWNLOAD");
                                    btns.add("BTN_DELETE");
                                    // Both buttons delete the book and leave the reader.
                                    PopupFragment.PopupButtonClickListener deleteAndLeave = new PopupFragment.PopupButtonClickListener() {
                                        @Override
                                        public void onClick(PopupFragment popup) {
                                            App.core.deleteBookFromStorage(mBookId);
                                            // The book's download progress is cleared along with
                                            // its stored files.
                                            FileDownloadManager.getInstance().clearProgress(App.core.getBook(mBookId).getDownloadurl());
                                            popup.dismiss();
                                            if (getActivity()!= null) {
                                                getActivity().onBackPressed();
                                            }
                                        }
                                    };
                                    ArrayList<PopupFragment.PopupButtonClickListener> handlers = new ArrayList<>();
                                    handlers.add(deleteAndLeave);
                                    handlers.add(deleteAndLeave);
                                    // If the fragment manager refuses the popup, the exception is
                                    // only printed and no popup appears.
                                    try {
                                        PopupFragment popup = PopupFragment.newInstance("MSG_TITLE_ALERT", mError.getMessage(), btns, handlers, "");
                                        popup.show(getActivity().getSupportFragmentManager(), "popup");
                                    } catch(IllegalStateException ise) {
                                        ise.printStackTrace();
                                    }
                                } else if (getActivity() != null) {
                                    // Not opened and nothing to show: the reader is left.
                                    getActivity().onBackPressed();
                                }
                                // Marks the loader finished, so onDestroyView has nothing to
                                // interrupt.
                                mLoadBookControllerThread = null;
                            }
                        });
                    }
                };
                mLoadBookControllerThread.start();
            }
        });
    }
    @Override
    public void onDestroyView() {
        EventBus.getDefault().unregister(this);
        if(mLoadBookControllerThread != null) {
            // The interrupt ends the polling loop through its InterruptedException branch; a
            // loader already past it sees the field cleared and sets up no view.
            mLoadBookControllerThread.interrupt();
            mLoadBookControllerThread = null;
        }
        // Cleared after closing; a loader that still finishes later finds no controller and sets
        // up nothing.
        if (mBookController != null && mBookController.isOpened()) {
            mBookController.close();
            mBookController = null;
        }
        super.onDestroyView();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btnPlay:
                hideMenu();
                resumePage(mPosition);
                break;
            case R.id.btnPause:
                pausePage(mPosition,null);
                showMenu();
                break;
            case R.id.btnBack:
                // With the menu hidden, Back stops and rewinds the page and leaves. With the menu
                // shown, it acts like Play instead.
                if(isMenuHidden()) {
                    pausePage(mPosition, null);
                    resetToStartPage(mPosition,null);
                    if (getActivity() != null) {
                        getActivity().onBackPressed();
                    }
                } else {
                    hideMenu();
                    resumePage(mPosition);
                }
                break;
            case R.id.btnPrev:
                prevPage();
                break;
            case R.id.btnNext:
                nextPage();
                break;
            case R.id.btnMute:
                // The toggled state is saved to the core, and then the menu closes and playback
                // resumes as with Play.
                mMuteButton.setSelected(!mMuteButton.isSelected());
                App.core.setMute(mMuteButton.isSelected());
                hideMenu();
                resumePage(mPosition);
                break;
        }
    }

    /**
     * Only a call for the current page records the play request and stores progress, so resuming
     * another position leaves both alone. The page view resumes its web view before reading.
     */
    private void resumePage(int position) {
        if (position == mPosition) {
            mPlayRequested = true;
            if (mBookController != null && mBookController.isOpened()) {
                // One-based, as the core stores it and the loader reads it back.
                mBookController.setLastpage(position+1);
            }
        }
        PageViewController page = getPageOnPosition(position);
        if(page != null) {
            Bundle bundle = new Bundle();
            bundle.putString("id", mBookId+"");
            LogManager.getInstance().log(LogManager.INFO, "book.read", "Olvasás elindítva", bundle);
            page.resumeWebView();
            page.resumeRead();
        }
    }

    /**
     * Pauses reading and rewinds. The caller may pass a page view it captured earlier, which is
     * used instead of a lookup by position that may find no holder.
     */
    private void resetToStartPage(int position, @Nullable PageViewController page) {
        if (page == null) {
            page = getPageOnPosition(position);
        }
        if(page != null) {
            page.pauseRead();
            page.resetToStart();
        }
    }

    /**
     * Mirror of resumePage: only the current position clears mPlayRequested. Reading stops before
     * the web view is paused.
     */
    private void pausePage(int position, @Nullable PageViewController page) {
        if (position == mPosition) {
            mPlayRequested = false;
        }
        if (page == null) {
            page = getPageOnPosition(position);
        }
        if(page != null) {
            Bundle bundle = new Bundle();
            bundle.putString("id", mBookId+"");
            LogManager.getInstance().log(LogManager.INFO, "book.read", "Olvasás megállítva", bundle);
            page.pauseRead();
            page.pauseWebView();
        }
    }

    /**
     * Returns null while no holder is laid out for that position, and each caller then skips the
     * page. Each item view is taken to be a page view controller.
     */
    @Nullable
    private PageViewController getPageOnPosition(int position) {
        BookPagesRecycleAdapter.ViewHolder holder = (BookPagesRecycleAdapter.ViewHolder)mBookPageRecyclerView.findViewHolderForAdapterPosition(position);
        if(holder != null) {
            return (PageViewController)holder.itemView;
        }
        return null;
    }

    /**
     * The overlay's visibility is the single record of the menu state.
     */
    private boolean isMenuHidden() {
        return overlay.getVisibility() == View.GONE;
    }

    /**
     * Makes the navigation buttons fully opaque, hides their shadows, lets the screen sleep and
     * shows the overlay. Children inside a plain RelativeLayout, other than the arrows and
     * shadows, are made visible, as are all other direct children of the menu bar.
     */
    private void showMenu() {
        mBackButton.setAlpha(1f);
        mNextButton.setAlpha(1f);
        mPrevButton.setAlpha(1f);
        mPrevButtonShadow.setVisibility(View.GONE);
        mNextButtonShadow.setVisibility(View.GONE);
        if (getActivity() != null) {
            getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        }
        overlay.setVisibility(View.VISIBLE);
        ViewGroup menu = (ViewGroup)mMenuBar;
        for(int i=0;i<menu.getChildCount();i++) {
            View c = menu.getChildAt(i);
            if(c.getClass() == RelativeLayout.class) {
                ViewGroup bar = (ViewGroup) c;
                for(int j=0;j<bar.getChildCount();j++) {
                    c = bar.getChildAt(j);
                    if (c != mNextButton && c != mPrevButton && c != mNextButtonShadow && c != mPrevButtonShadow) {
                        c.setVisibility(View.VISIBLE);
                    }
                }
            } else {
                c.setVisibility(View.VISIBLE);
            }
        }

    }
    /**
     * Reverses showMenu: the buttons fade to half opacity, the shadows return and the screen is
     * kept on. RelativeLayout children become INVISIBLE and keep their space, while other direct
     * children become GONE; the arrows stay visible in both states.
     */
    private void hideMenu() {
        mBackButton.setAlpha(0.5f);
        mNextButton.setAlpha(0.5f);
        mPrevButton.setAlpha(0.5f);
        mPrevButtonShadow.setVisibility(View.VISIBLE);
        mNextButtonShadow.setVisibility(View.VISIBLE);
        if (getActivity() != null) {
            getActivity().getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        }
        overlay.setVisibility(View.GONE);
        ViewGroup menu = (ViewGroup)mMenuBar;
        for(int i=0;i<menu.getChildCount();i++) {
            View c = menu.getChildAt(i);
            if(c.getClass() == RelativeLayout.class) {
                ViewGroup bar = (ViewGroup) c;
                for(int j=0;j<bar.getChildCount();j++) {
                    c = bar.getChildAt(j);
                    if (c != mNextButton && c != mPrevButton && c != mNextButtonShadow && c != mPrevButtonShadow) {
                        c.setVisibility(View.INVISIBLE);
                    }
                }
            } else {
                c.setVisibility(View.GONE);
            }
        }
    }

    public void nextPage() {
        // Stops at the last page, so a page ending on the last page does nothing. Before the book
        // has opened there is no adapter and no page to go to.
        if (mBookPageRecyclerView.getAdapter() != null && mPosition < mBookPageRecyclerView.getAdapter().getItemCount()-1) {
            mBookPageRecyclerView.smoothScrollToPosition(mPosition+1);
        }
    }

    public void prevPage() {
        // Stops at the first page.
        if (mPosition > 0) {
            mBookPageRecyclerView.smoothScrollToPosition(mPosition-1);
        }
    }

    @Override
    public void onPageEnded(int sourcePosition) {
        // Only the current page may turn the page, so a cached neighbour finishing its playback
        // has no effect.
        if (sourcePosition == mPosition) {
            nextPage();
        }
    }

    /**
     * Nothing to do here, since playback is started through resumePage.
     */
    @Override
    public void onPageReady(int sourcePosition) {

    }

    @Override
    public void onJSNextPage(int sourcePosition) {
        if (sourcePosition == mPosition) {
            nextPage();
        }
    }

    @Override
    public void onJSPrevPage(int sourcePosition) {
        if (sourcePosition == mPosition) {
            prevPage();
        }
    }

    @Override
    public void onJSOpenURL(@NonNull String url, int sourcePosition) {
        // Opens the link in another app through a view intent, but only when the request comes
        // from the current page and the fragment is attached.
        if (sourcePosition == mPosition && getActivity() != null) {
            Intent visit = new Intent(Intent.ACTION_VIEW);
            visit.setData(Uri.parse(url));
            getActivity().startActivity(visit);
        }
    }

    @Override
    public void onJSScreenshotRequest(int sourcePosition) {
        // Only the current page may request a screenshot, and only while its view is found.
        if (sourcePosition == mPosition) {
            PageViewController page = getPageOnPosition(sourcePosition);
            if(page != null) {
                page.screenshot(getActivity());
            }
        }
    }

    /**
     * Delivered on the main thread; the message shows the translated text, then the count against
     * the maximum, e.g. 3 / 10, with the badge's thumbnail, and requires the host activity to be
     * MainActivity.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void handleBadgeAwarded(BadgeAwarded event) {
        Badge b = App.core.getBadge(event.getBadgeId());
        if (b != null) {
            ((MainActivity)getActivity()).showNotification(App.core.getTranslation("TXT_BADGE_READ")+
                    "\n"+App.core.getBadgeCount()+" / "+App.core.getBadgeCountMax(), b.getThumbpath());
        }
    }
}
