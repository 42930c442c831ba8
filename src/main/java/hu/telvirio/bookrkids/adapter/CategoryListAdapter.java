/*
 * Shows a vertical list of category shelves, each row a title plus a nested horizontal
 * RecyclerView of books fed by its own CategoryBookAdapter. The category source is App.core's
 * highlighted list or, after setSearchMode(true), its search list, and swapping it rebinds every
 * row. onCreateViewHolder builds each shelf once, with a shared view pool and a scroll listener
 * that slides the decorative rails. onBindViewHolder then picks the book adapter, title, icon,
 * height and colours per position. Tapping a title toggles the shelf between a horizontal strip
 * and a five-column grid, and only the expand path reports the category through onItemSelected to
 * categoryClickDelegate.
 */
package hu.telvirio.bookrkids.adapter;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.PorterDuff;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.Transformation;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import ca.odell.glazedlists.BasicEventList;
import ca.odell.glazedlists.EventList;

import hu.telvirio.bookrcore.Categories;
import hu.telvirio.bookrcore.Category;
import hu.telvirio.bookrkids.App;
import hu.telvirio.bookrkids.BitmapCache;
import hu.telvirio.bookrkids.R;
import hu.telvirio.bookrkids.controls.PreCachingLayoutManager;
import hu.telvirio.bookrkids.manager.LogManager;

import java.util.ArrayList;
import java.util.List;

public class CategoryListAdapter extends RecyclerView.Adapter<CategoryListAdapter.ViewHolder> {

    /**
     * One shelf row; booklist and adapter are assigned by onCreateViewHolder after the constructor
     * returns, and expand, collapse and onClick all rely on both.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        public TextView title;
        public RecyclerView booklist;

        public CategoryListAdapter adapter;
        public ViewHolder(final View v) {
            super(v);

            title = v.findViewById(R.id.categoryTitle);
            title.setOnClickListener(this);
        }

        /**
         * Switches the shelf to a five-column grid and animates its height from one row up to as
         * many rows as the books need, then hands it to WRAP_CONTENT on the last frame. For 12
         * books with a 100 px row the target is ceil(12/5) = 3 rows, 300 px, and at density 2 the
         * duration is 300 / 2 = 150 ms.
         */
        public void expand() {
            int rowHeight = (int) booklist.getContext().getResources().getDimension(R.dimen.category_row_height);

            GridLayoutManager layoutManager = new GridLayoutManager(booklist.getContext(), 5, GridLayoutManager.VERTICAL, false);
            booklist.setLayoutManager(layoutManager);
            final int targetHeight = (int) (Math.ceil(booklist.getAdapter().getItemCount() / 5.f) * rowHeight);
            // Starting at one row height keeps the first frame in step with the rowHeight start
            // value used by the animation.
            booklist.getLayoutParams().height = (int) booklist.getContext().getResources().getDimension(R.dimen.category_row_height);


            booklist.setVisibility(View.VISIBLE);
            Animation animation = new Animation() {
                @Override
                protected void applyTransformation(float interpolatedTime, Transformation t) {
                    // On the final frame sizing goes back to the layout, so the grid is not pinned
                    // to the computed pixel height.
                    booklist.getLayoutParams().height = interpolatedTime == 1
                            ? ViewGroup.LayoutParams.WRAP_CONTENT
                            : rowHeight + (int)((targetHeight - rowHeight) * interpolatedTime);
                    booklist.requestLayout();
                }

                @Override
                public boolean willChangeBounds() {
                    return true;
                }
            };

            // 1dp/ms
            animation.setDuration((int)(targetHeight/ booklist.getContext().getResources().getDisplayMetrics().density));
            booklist.startAnimation(animation);
        }

        /**
         * Returns the shelf to a single horizontal row at the row-height dimension, without
         * animation.
         */
        public void collapse() {
            LinearLayoutManager layoutManager = new LinearLayoutManager(booklist.getContext());
            layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
            layoutManager.setSmoothScrollbarEnabled(true);
            booklist.setLayoutManager(layoutManager);

            android.widget.RelativeLayout.LayoutParams lp = (android.widget.RelativeLayout.LayoutParams)booklist.getLayoutParams();
            lp.height = (int) booklist.getContext().getResources().getDimension(R.dimen.category_row_height);
        }

        @Override
        public void onClick(View view) {
            // The current layout manager is the toggle state: a grid means expanded.
            // onBindViewHolder always installs a plain LinearLayoutManager, so after every bind
            // the first tap expands.
            if (booklist.getLayoutManager() instanceof GridLayoutManager) {

                collapse();
            } else {


                expand();

                // Only expanding reports the tap to categoryClickDelegate; collapsing is silent.
                adapter.onItemSelected(getAdapterPosition());
            }
        }
    }

    private static final String TAG = CategoryListAdapter.class.getSimpleName();

    /**
     * Public and initialised from the highlighted list; setSearchMode replaces it, and every
     * position-based lookup in this adapter reads whichever list is current.
     */
    public Categories categories = App.core.getHighlightedCategories();

    private boolean searchMode;
    /**
     * Changing the source always triggers a full rebind, even when the mode does not change.
     */
    public void setSearchMode(boolean searchMode) {

        this.searchMode = searchMode;

        if (searchMode) {
            categories = App.core.getSearchCategories();
        } else {

            categories = App.core.getHighlightedCategories();
        }

        notifyDataSetChanged();
    }

    private List<CategoryBookAdapter> adapterCache = new ArrayList<>();
    /**
     * One pool shared by every shelf's nested list, so book item views scrolled out of one row can
     * be reused by another.
     */
    private RecyclerView.RecycledViewPool viewPool =
            new RecyclerView.RecycledViewPool();

    public CategoryBookAdapter.OnItemClickedListener bookClickDelegate = null;
    public onItemClick categoryClickDelegate = null;

    public EventList<Integer> searchTags = new BasicEventList<>();

    public interface onItemClick {
        void onItemClick(int position, Category category);
    }

    /**
     * maxItemNum is forwarded to every CategoryBookAdapter this class creates, both in
     * onCreateViewHolder and on rebind.
     */
    public CategoryListAdapter(CategoryBookAdapter.OnItemClickedListener delegate, onItemClick categoryClickDelegate, int maxItemNum) {
        bookClickDelegate = delegate;
        this.categoryClickDelegate = categoryClickDelegate;
        mMaxItemNum = maxItemNum;
    }

    private int mMaxItemNum;

    @Override
    public CategoryListAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.category_list_item, parent, false);


        CategoryListAdapter.ViewHolder vh = new CategoryListAdapter.ViewHolder(v);

        vh.adapter = this;

        vh.title.setBackgroundDrawable(parent.getContext().getResources().getDrawable(R.drawable.category_title_border2));

        vh.booklist = v.findViewById(R.id.booklist);
        // Clipping is turned off on the list and its parent so book views may draw past the shelf
        // bounds.
        vh.booklist.setClipChildren(false);
        ((ViewGroup)vh.booklist.getParent()).setClipChildren(false);

        PreCachingLayoutManager layoutManager = new PreCachingLayoutManager(parent.getContext());
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        layoutManager.setSmoothScrollbarEnabled(true);
        vh.booklist.setLayoutManager(layoutManager);


        final View topRail = v.findViewById(R.id.chain_top);
        final View bottomRail = v.findViewById(R.id.chain_bottom);

        // The rail pattern repeats every mod pixels, 2.875 rail heights; with a 16 px rail, mod is
        // 46.
        final int mod = Math.round(parent.getContext().getResources().getDimension(R.dimen.category_rail_height) * 2.875f);

        // Shift the top and bottom rails in opposite directions while the shelf scrolls
        vh.booklist.addOnScrollListener(new RecyclerView.OnScrollListener() {

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {

                LogManager.getInstance().logVerbose(TAG, "mod: " + mod);

                super.onScrolled(recyclerView, dx, dy);

                        // Java's % keeps the sign of the left operand, so after each scroll a
                        // rail's left edge lies in (-3*mod, -mod) and the pattern wraps instead of
                        // drifting. With mod 46, rails at -92 and dx 10: the top goes (-102 % 46)
                        // = -10, minus 92 gives -102; the bottom goes (-82 % 46) = -36, minus 92
                        // gives -128.
                        topRail.setLeft(((topRail.getLeft() - dx) % mod) - (mod * 2));
                        bottomRail.setLeft(((bottomRail.getLeft() + dx) % mod) - (mod * 2));
            }
        });

        vh.booklist.setRecycledViewPool(viewPool);

        vh.booklist.setNestedScrollingEnabled(true);


        // Every new row starts with a book adapter whose fourth argument is true; onBindViewHolder
        // may replace it.
        CategoryBookAdapter categoryBookAdapter = new CategoryBookAdapter(App.sInstance, true, bookClickDelegate, true, mMaxItemNum);
        vh.booklist.setAdapter(categoryBookAdapter);

        return vh;
    }

    @Override
    public void onViewRecycled(CategoryListAdapter.ViewHolder holder) {
        super.onViewRecycled(holder);

        // Emptying the nested adapter stops a recycled shelf from showing the previous category's
        // books before it is rebound.
        CategoryBookAdapter booksAdapter = (CategoryBookAdapter)holder.booklist.getAdapter();
        booksAdapter.clear();

    }

    /**
     * Indexed by position % 2, so shelf colours alternate: even rows use the first entry, odd rows
     * the second.
     */
    private static final int[] bgColorsTop = {
            R.color.shelf_1_top,
            R.color.shelf_2_top
    };

    private static final int[] bgColorsBottom = {
            R.color.shelf_1_bottom,
            R.color.shelf_2_bottom
    };

    @Override
    public void onBindViewHolder(final CategoryListAdapter.ViewHolder holder, final int position) {

        final View v = holder.itemView;

        Category cat = categories.get(position);

        // Row 0 and the badge category get a new book adapter whose fourth argument is false.
        // Every other row keeps the adapter made in onCreateViewHolder, where that argument is
        // true, or gets a new one like it if it was row 0 or the badge row before being recycled.
        if (position == 0 || cat.getId() == App.core.getIdForLocalCategory("kCategoryBadge")) {

            holder.booklist.setAdapter(new CategoryBookAdapter(App.sInstance, true, bookClickDelegate, false, mMaxItemNum));
        } else if (!((CategoryBookAdapter) holder.booklist.getAdapter()).mDrawRabbits) {
            holder.booklist.setAdapter(new CategoryBookAdapter(App.sInstance, true, bookClickDelegate, true, mMaxItemNum));
        }

        holder.title.setText(cat.getTitle().toUpperCase());

        // The badge category's title also shows the badge count and maximum, e.g. a count of 3 out
        // of 10 appends " 3/10".
        if (cat.getId() == App.core.getIdForLocalCategory("kCategoryBadge")) {

            holder.title.append(" " + App.core.getBadgeCount() + "/" + App.core.getBadgeCountMax());

        }

        final CategoryBookAdapter booksAdapter = (CategoryBookAdapter)holder.booklist.getAdapter();

        final int id = cat.getId();

        if (cat.getThumbpath().length() > 0) {

            // The icon is scaled to a cat_icon_size square and tinted white with SRC_ATOP, which
            // keeps its shape but replaces the colour of every visible pixel.
            Bitmap bmp = BitmapCache.getBitmap(cat.getThumbpath());
            Drawable icon = new BitmapDrawable(bmp);
            icon.setBounds(0, 0, v.getContext().getResources().getDimensionPixelSize(R.dimen.cat_icon_size), v.getContext().getResources().getDimensionPixelSize(R.dimen.cat_icon_size));
            icon.setColorFilter(v.getResources().getColor(android.R.color.white), PorterDuff.Mode.SRC_ATOP);
            holder.title.setCompoundDrawables(icon, null, null, null);
        } else {
            // A recycled row may still show the icon of the category it held before.
            holder.title.setCompoundDrawables(null, null, null, null);
        }

        // Category id -1 is a full-height row: its shelf list and the row itself fill the parent,
        // and its book adapter is not given a category below.
        if (id == -1) {

            WindowManager wm = (WindowManager) v.getContext().getSystemService(Context.WINDOW_SERVICE);
            Display display = wm.getDefaultDisplay();



            android.widget.RelativeLayout.LayoutParams lp = (android.widget.RelativeLayout.LayoutParams)holder.booklist.getLayoutParams();
            lp.height = (int) (holder.booklist.getContext().getResources().getDimension(R.dimen.category_row_height) * 1.8);

            LinearLayoutManager layoutManager = new LinearLayoutManager(v.getContext());
            layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
            layoutManager.setSmoothScrollbarEnabled(true);
            holder.booklist.setLayoutManager(layoutManager);

            lp.height = Math.round(display.getHeight() / 2f);
            // MATCH_PARENT, assigned last, is the height layout sees for this shelf.
            lp.height = FrameLayout.LayoutParams.MATCH_PARENT;

            RecyclerView.LayoutParams lpv = (RecyclerView.LayoutParams) v.getLayoutParams();
            lpv.height = FrameLayout.LayoutParams.MATCH_PARENT;
        } else {
            LinearLayoutManager layoutManager = new LinearLayoutManager(v.getContext());
            layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
            layoutManager.setSmoothScrollbarEnabled(true);
            holder.booklist.setLayoutManager(layoutManager);

            android.widget.RelativeLayout.LayoutParams lp = (android.widget.RelativeLayout.LayoutParams)holder.booklist.getLayoutParams();
            lp.height = (int) holder.booklist.getContext().getResources().getDimension(R.dimen.category_row_height);

            // Ordinary shelves end at one third of the full display height from
            // Resources.getSystem(), e.g. 640 px on a 1920 px tall screen, and the row wraps
            // around them.
            lp.height = Math.round(Resources.getSystem().getDisplayMetrics().heightPixels / 3f);

            RecyclerView.LayoutParams lpv = (RecyclerView.LayoutParams) v.getLayoutParams();
            lpv.height = FrameLayout.LayoutParams.WRAP_CONTENT;
        }

        // run() is invoked directly rather than start(), so setCategoryId executes synchronously
        // on the binding thread before the colours below are applied.
        Thread thread = new Thread() {


            public void run() {

                if (id != -1)
                    booksAdapter.setCategoryId(categories.get(position).getId(), false, categories.get(position).getLang());

                super.run();
            }
        };

        thread.run();

        v.setBackgroundColor(v.getContext().getResources().getColor(bgColorsBottom[position % bgColorsBottom.length]));

        v.findViewById(R.id.view_top).setBackgroundColor(v.getContext().getResources().getColor(bgColorsTop[position % bgColorsTop.length]));

    }

    @Override
    public int getItemCount() {
        // The core list's size is cast to int.
        return (int) categories.size();
    }

    /**
     * Does nothing when no category delegate was given.
     */
    public void onItemSelected(int position) {
        if (categoryClickDelegate != null)
            categoryClickDelegate.onItemClick(position, categories.get(position));
    }
}
