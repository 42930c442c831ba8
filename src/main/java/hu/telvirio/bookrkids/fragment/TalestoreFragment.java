/*
 * Shows the tale store as a vertical list of categories with their books, plus a tag keyboard of
 * common categories that can open as a search panel in the lower half. The search state is held in
 * searchcatid and searchvisible. onCreate reads both from the arguments, then lets saved instance
 * state override them, and onSaveInstanceState stores them again. onStart and onResume apply that
 * state through showSearch or removeAndClearSearchLayout. showSearch switches the panel by
 * changing the list's percent bottom margin and refreshes every live keyboard and book adapter
 * through their static weak-reference lists. A book click either opens the book through
 * MainActivity or shows a badge popup. An EventBus subscription, held from onCreate to onDestroy,
 * refreshes the list on request.
 */
package hu.telvirio.bookrkids.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.percent.PercentLayoutHelper;
import android.support.percent.PercentRelativeLayout;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import hu.telvirio.bookrcore.Badge;
import hu.telvirio.bookrcore.Category;
import hu.telvirio.bookrkids.App;
import hu.telvirio.bookrkids.MainActivity;
import hu.telvirio.bookrkids.R;
import hu.telvirio.bookrkids.SoundEffects;
import hu.telvirio.bookrkids.adapter.CategoryBookAdapter;
import hu.telvirio.bookrkids.adapter.CategoryListAdapter;
import hu.telvirio.bookrkids.adapter.KeyboardCategoriesAdapter;
import hu.telvirio.bookrkids.controls.LinearLayoutManagerWithSmoothScroller;
import hu.telvirio.bookrkids.events.BookListUpdateRequestEvent;
import hu.telvirio.bookrkids.manager.LogManager;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

import me.everything.android.ui.overscroll.OverScrollDecoratorHelper;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Tale Store listing the tales by category, with a tag keyboard for filtered search.
 */
public class TalestoreFragment extends BaseFragment implements CategoryBookAdapter.OnItemClickedListener, CategoryListAdapter.onItemClick {

    /**
     * These keys serve both as argument keys and as saved-state keys.
     */
    public static final String ARG_SEARCHVISIBLE = "searchvisible";
    public static final String ARG_SEARCHCAT = "catid";
    /**
     * Common categories, shown as a horizontally scrolling grid of two rows.
     */
    RecyclerView commonCats;
    /**
     * 0 means no search category. A header click sets it, and closing the search resets it to 0.
     */
    int searchcatid = 0;
    private RecyclerView categoryList;
    private View back;
    private View keyboardContainer;
    /**
     * True while the keyboard panel is open; it also makes the back button close the panel instead
     * of leaving the screen.
     */
    private boolean searchvisible = false;

    public TalestoreFragment() {
        super();
        eventTitle = "Store";
    }

    /**
     * The empty Bundle keeps getArguments non-null; removeAndClearSearchLayout writes into it
     * without a null check.
     */
    public static TalestoreFragment newInstance() {
        TalestoreFragment fragment = new TalestoreFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        if (args != null) {
            searchcatid = args.getInt(ARG_SEARCHCAT, 0);
            searchvisible = args.getBoolean(ARG_SEARCHVISIBLE, false);
        }

        // Saved state is applied after the arguments, so values saved after a recreation take
        // precedence.
        if (savedInstanceState != null) {
            if (savedInstanceState.containsKey(ARG_SEARCHCAT)) {
                searchcatid = savedInstanceState.getInt(ARG_SEARCHCAT, 0);
            }

            if (savedInstanceState.containsKey(ARG_SEARCHVISIBLE)) {
                searchvisible = savedInstanceState.getBoolean(ARG_SEARCHVISIBLE, false);
            }
        }

        // Registered here and unregistered in onDestroy, so events can arrive while no view
        // exists; the handler checks for that.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt(ARG_SEARCHCAT, searchcatid);
        outState.putBoolean(ARG_SEARCHVISIBLE, searchvisible);
    }

    /**
     * Initialize the layout pieces for displaying the keyboard for searching in the books
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_talestore, container, false);

        categoryList = view.findViewById(R.id.categorylist);


        // This repeats the restore done in onCreate, for the case where the view is created again
        // from saved state.
        if (savedInstanceState != null) {
            if (savedInstanceState.containsKey(ARG_SEARCHCAT)) {
                searchcatid = savedInstanceState.getInt(ARG_SEARCHCAT, 0);
            }

            if (savedInstanceState.containsKey(ARG_SEARCHVISIBLE)) {
                searchvisible = savedInstanceState.getBoolean(ARG_SEARCHVISIBLE, false);
            }
        }

        LinearLayoutManagerWithSmoothScroller layoutManager = new LinearLayoutManagerWithSmoothScroller(getContext());
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        layoutManager.setSmoothScrollbarEnabled(true);
        categoryList.setNestedScrollingEnabled(true);

        categoryList.setLayoutManager(layoutManager);
        // Up to 40 off-screen rows stay bound in the cache, and view type 0 is never pooled for
        // reuse, so category rows are not rebound to other categories.
        categoryList.setItemViewCacheSize(40);
        categoryList.getRecycledViewPool().setMaxRecycledViews(0, 0);

        keyboardContainer = view.findViewById(R.id.tagKeyboard);

        back = view.findViewById(R.id.backButton);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (searchvisible) {
                    PercentRelativeLayout.LayoutParams lp = (PercentRelativeLayout.LayoutParams) keyboardContainer.getLayoutParams();
                    PercentRelativeLayout.LayoutParams plp = (PercentRelativeLayout.LayoutParams) categoryList.getLayoutParams();

                    PercentLayoutHelper.PercentLayoutInfo percentLayoutInfo = lp.getPercentLayoutInfo();
                    // lp's layout info and percentLayoutInfo are the same object. The keyboard is
                    // set to the lower half and the list gets a 50% bottom margin.
                    // removeAndClearSearchLayout then hides the keyboard and sets the list margin
                    // back to 0 through showSearch(false).
                    lp.getPercentLayoutInfo().heightPercent = 0.5f;
                    percentLayoutInfo.topMarginPercent = 0.5f;
                    plp.getPercentLayoutInfo().bottomMarginPercent = 0.5f;

                    categoryList.requestLayout();
                    keyboardContainer.requestLayout();
                    removeAndClearSearchLayout();
                    // Immersive flags are applied again after 500 ms. Any exception, for example
                    // when the fragment has been detached and getActivity returns null, is printed
                    // and ignored.
                    new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                ((MainActivity) getActivity()).setImmersiveFlags();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }, 500);
                } else if (getActivity() != null) {

                    getActivity().onBackPressed();
                }
            }
        });
        // Hidden at first; showSearch later switches it between VISIBLE and GONE.
        back.setVisibility(View.INVISIBLE);

        LinearLayoutManager keyboardLayoutManager = new LinearLayoutManager(getContext());
        keyboardLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);

        commonCats = view.findViewById(R.id.common_categories);
        // Two rows, scrolling horizontally.
        GridLayoutManager gridLayoutManager = new GridLayoutManager(getContext(), 2, GridLayoutManager.HORIZONTAL, false);
        commonCats.setLayoutManager(gridLayoutManager);
        commonCats.setAdapter(new KeyboardCategoriesAdapter());

        // Adds a horizontal overscroll bounce to the common category grid.
        OverScrollDecoratorHelper.setUpOverScroll(commonCats, OverScrollDecoratorHelper.ORIENTATION_HORIZONTAL);

        return view;
    }

    @Override
    public void onResume() {
        super.onResume();

        // The open sound is preloaded so that it plays without delay when a book is clicked.
        SoundEffects.getInstance(getContext()).preload(SoundEffects.Sound.SOUND_BOOK_OPEN);

        // On every resume the panel is either reopened or fully cleared, including any selected
        // keyboard tags.
        if (searchvisible) {
            try {
                showSearch(true);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            removeAndClearSearchLayout();
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // The argument value overrides the restored one. removeAndClearSearchLayout writes 0 into
        // the arguments, so a closed search is not reopened here.
        if (getArguments() != null) {
            searchcatid = getArguments().getInt(ARG_SEARCHCAT, 0);
            LogManager.getInstance().logVerbose("STORE", "Has search " + searchcatid);
        }

        // onStart runs each time the fragment becomes visible; the adapter is created only once,
        // so later starts keep the existing list.
        if (categoryList.getAdapter() == null) {
            CategoryListAdapter adapter = new CategoryListAdapter(this, this, -1);
            categoryList.setAdapter(adapter);
        }

        // A non-zero category, whether it came from the arguments or from an earlier header click,
        // reopens the search panel.
        if (searchcatid != 0) {
            try {
                showSearch(true);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    /**
     * On a short click, shows the badge popup for the delegate category or opens the clicked book otherwise
     */
    @Override
    public void onItemClick(int position, int book, int color, boolean isLongClick, int categoryId) {
        // Long clicks are ignored, and so are clicks made while the fragment is detached.
        if (isLongClick == false && getActivity() != null) {
            // For the delegate category, the book argument is used as a badge id and the badge's
            // title and description are shown.
            if (categoryId == App.core.getIdForLocalCategory("bookClickDelegate")) {
                Badge badge = App.core.getBadge(book);

                ArrayList<String> btns = new ArrayList<>();
                ArrayList<PopupFragment.PopupButtonClickListener> handlers = new ArrayList<>();
                // Each handler only dismisses the popup.
                handlers.add(new PopupFragment.PopupButtonClickListener() {
                    @Override
                    public void onClick(PopupFragment popup) {
                        popup.dismiss();
                    }
                });
                btns.add("BTN_OK");

                handlers.add(new PopupFragment.PopupButtonClickListener() {
                    @Override
                    public void onClick(PopupFragment popup) {
                        popup.dismiss();
                    }
                });

                PopupFragment popup = PopupFragment.newInstance(badge.getTitle(), badge.getDescription(), btns, handlers, "");
                popup.show(getActivity().getSupportFragmentManager(), "popup");

            } else {
                // Other categories play the open sound and hand the book id and color to
                // MainActivity.
                SoundEffects.getInstance(getContext()).playEffect(SoundEffects.Sound.SOUND_BOOK_OPEN);
                ((MainActivity) getActivity()).gotoBook(book, color);
            }
        }
    }

    /**
     * When a category was selected from the header row of the list, the list view gets scrolled to the given category
     */
    @Override
    public void onItemClick(int position, Category category) {
        // Only positive ids scroll the list. The id is stored, but the search panel is not opened
        // here.
        if (category.getId() > 0) {

            categoryList.smoothScrollToPosition(position);

            searchcatid = category.getId();

        }
    }

    /**
     * Shows or hides the search panel. The null checks allow calls before the view exists, but the
     * list's adapter must already be set by onStart, so callers wrap the call in try/catch.
     */
    public void showSearch(boolean show) {
        LogManager.getInstance().logVerbose("STORE", "back: " + keyboardContainer);
        if (back != null) {
            back.setVisibility(show == true ? View.VISIBLE : View.GONE);
        }
        if (keyboardContainer != null) {
            keyboardContainer.setVisibility(show == true ? View.VISIBLE : View.GONE);
        }

        if (categoryList != null) {

            PercentRelativeLayout.LayoutParams lp = (PercentRelativeLayout.LayoutParams) categoryList.getLayoutParams();

            // A 50% bottom margin leaves the lower half to the keyboard; 0 gives the list the full
            // height.
            lp.getPercentLayoutInfo().bottomMarginPercent = show == true ? 0.5f : 0.0f;
            CategoryListAdapter adapter = ((CategoryListAdapter) categoryList.getAdapter());
            if (show == true) {
                searchvisible = true;
                adapter.setSearchMode(true);

                if (searchcatid != 0) {
                }

                // Posted to the main looper, so the tag and book refresh runs after the current
                // work, once search mode is set and the list has been notified.
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {

                        // The static lists hold weak references; entries whose adapters were
                        // collected are skipped.
                        for (WeakReference<KeyboardCategoriesAdapter> ref : KeyboardCategoriesAdapter.instances) {
                            if (ref.get() != null) {
                                ref.get().updateAvailableTags();
                            }
                        }

                        for( WeakReference<CategoryBookAdapter> wr : CategoryBookAdapter.instances){
                            if( wr.get() != null ){
                                wr.get().reload();
                            }
                        }

                    }
                });


                adapter.notifyDataSetChanged();
            } else {
                adapter.setSearchMode(false);

                searchvisible = false;
                // Hiding the panel also drops the search category, so onStart and onResume do not
                // reopen it.
                searchcatid = 0;
            }

        }
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onBookListUpdateRequestEvent(BookListUpdateRequestEvent event) {

        // Guards against events that arrive before the view or its adapter exists.
        if (categoryList != null && categoryList.getAdapter() != null) {
            categoryList.getAdapter().notifyDataSetChanged();
            categoryList.requestLayout();
            categoryList.invalidate();
        }
    }


    /**
     * Attempts to close down the search bar at the top of the form and to clear all selected categories that might have been applied
     */
    private void removeAndClearSearchLayout() {

        // Resetting the argument keeps onStart from reopening search with a stale category. This
        // needs non-null arguments, which newInstance provides.
        getArguments().putInt(ARG_SEARCHCAT, 0);
        searchcatid = 0;

        // selectedCategories is static and shared, so it is cleared once per live adapter before
        // that adapter refreshes its tags; with no live adapter it is left untouched.
        for (WeakReference<KeyboardCategoriesAdapter> ad : KeyboardCategoriesAdapter.instances) {
            if (ad.get() != null) {
                KeyboardCategoriesAdapter.selectedCategories.clear();
                ad.get().updateAvailableTags();
            }
        }

        // The cast and the call require the adapter set in onStart.
        CategoryListAdapter adapter = ((CategoryListAdapter) categoryList.getAdapter());
        adapter.setSearchMode(false);

        try {
            showSearch(false);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
