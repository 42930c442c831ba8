/*
 * Feeds a RecyclerView with one category's row of book covers or, for the badge category, the
 * user's badges, all read from App.core. reload picks the data source from the category id and
 * age-range flag, then resets a per-position decoration cache that getItemViewType fills lazily to
 * choose among book, rabbit-decorated and badge layouts. onBindViewHolder loads thumbnails
 * asynchronously through Universal Image Loader, and updateBoundData then wires click listeners
 * and sizes the row. As a TextWatcher, each edit reloads the data and then posts a tag refresh to
 * every live KeyboardCategoriesAdapter. Live instances are kept in a static list of weak
 * references so other code can reach them without keeping them alive.
 */
package hu.telvirio.bookrkids.adapter;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.support.graphics.drawable.AnimatedVectorDrawableCompat;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageSize;
import com.nostra13.universalimageloader.core.assist.ViewScaleType;
import com.nostra13.universalimageloader.core.imageaware.ImageAware;
import com.nostra13.universalimageloader.core.imageaware.NonViewAware;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import hu.telvirio.bookrcore.Badge;
import hu.telvirio.bookrcore.BadgeVector;
import hu.telvirio.bookrcore.BookVector;
import hu.telvirio.bookrcore.SmallBook;
import hu.telvirio.bookrkids.App;
import hu.telvirio.bookrkids.R;
import hu.telvirio.bookrkids.Utils;
import hu.telvirio.bookrkids.manager.LogManager;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.ArrayList;

import pl.droidsonroids.gif.GifDrawable;
import pl.droidsonroids.gif.GifImageView;

public class CategoryBookAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements TextWatcher {
    //region Public properties
    public static ArrayList<WeakReference<CategoryBookAdapter>> instances = new ArrayList<>();

    private static final String TAG = CategoryBookAdapter.class.getSimpleName();

    /**
     * Set once in the constructor and read on every view creation, so it shows or hides the shadow
     * view of each book layout; badge layouts ignore it.
     */
    private boolean mShadow = false;

    /**
     * Not read for drawing; it is handed unchanged to every click callback, and stays 0 unless set
     * from outside.
     */
    public int bgColor = 0;

    /**
     * playButton is always false in the clicks sent from here, and the id is a badge id or a book
     * id depending on the row.
     */
    public interface OnItemClickedListener {
        void onItemClick(int position, int bookId, int bgColor, boolean playButton, int categoryId);
    }

    /**
     * May be null; taps are then ignored, because both click handlers check it first.
     */
    public OnItemClickedListener mItemClickedListener;
    //endregion

    public CategoryBookAdapter(Context context, boolean drawRabbits, int maxItemNum) {
        // Builds an adapter with no shadow and no click listener.
        this(context, false, null, drawRabbits, maxItemNum);
    }

    public CategoryBookAdapter(Context context, boolean shadow, OnItemClickedListener itemClickedListener,
                               boolean drawRabbits, int maxItemNum) {

        mShadow = shadow;
        mItemClickedListener = itemClickedListener;
        mDrawRabbits = drawRabbits;
        mMaxItemNum = maxItemNum;

        // One animated logo is shared by every row as the failure placeholder, so it is started
        // once here rather than per view.
        mLoadingLogo = AnimatedVectorDrawableCompat.create(context, R.drawable.loading_logo_animated);
        if (mLoadingLogo != null)
            mLoadingLogo.start();

        // As for the keyboards: entries of adapters already collected are dropped first.
        Utils.removeCleared(instances);
        CategoryBookAdapter.instances.add(new WeakReference<>(this));

        // mCategoryId is still 0 here, so this first load takes the search branch unless 0 is also
        // the badge category's id.
        reload();
    }

    //region Getters and setters
    public void setCategoryId(int categoryId, boolean ageRange, String language) {
        mCategoryId = categoryId;
        mAgeRangeCat = ageRange;
        mCategoryLanguage = language;
        reload();
    }

    public int getCategoryId() {
        return mCategoryId;
    }
    //endregion

    //region TextWatcher implementation
    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    /**
     * Only afterTextChanged reacts; this callback and the one above stay empty.
     */
    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    /**
     * s is only logged; in the search branch, reload reads the selection from
     * KeyboardCategoriesAdapter.selectedCategories, not the typed text.
     */
    @Override
    public void afterTextChanged(Editable s) {
        LogManager.getInstance().logVerbose(TAG, "afterTextChanged: " + s);
        reload();

        // Posting to the main looper runs the tag refresh on the UI thread after this callback has
        // returned and the reload has been notified.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                for (WeakReference<KeyboardCategoriesAdapter> adapterWeakReference : KeyboardCategoriesAdapter.instances) {
                    // A null referent means that keyboard adapter was already collected, so it is
                    // skipped.
                    if (adapterWeakReference.get() != null) {
                        adapterWeakReference.get().updateAvailableTags();
                    }
                }
            }
        });
    }
    //endregion

    //region Methods
    public void reload() {
        // The branches are checked in order: badges first, then age range, then 0 as the search,
        // then a plain category in mCategoryLanguage. Only the book branches replace
        // mBookDecorationArray, sizing it to the new list with all slots null.
        if (mCategoryId == App.core.getIdForLocalCategory("kCategoryBadge")) {
            mBadges = App.core.getBadgesForUser();
        } else if(mAgeRangeCat) {
            mBooks = App.core.getBooksForAgeRangeID(mCategoryId);
            mBookDecorationArray = new Integer[(int) mBooks.size()];
        } else if (mCategoryId == 0) {
            mBooks = App.core.getBooksForSearchCombinedWithLanguage(KeyboardCategoriesAdapter.selectedCategories);
            mBookDecorationArray = new Integer[(int) mBooks.size()];
        } else {
            mBooks = App.core.getBooks(mCategoryId, false, mCategoryLanguage);
            mBookDecorationArray = new Integer[(int) mBooks.size()];
        }

        // Makes the RecyclerView ask getItemCount again and rebind every visible row with the new
        // data.
        notifyDataSetChanged();
    }

    /**
     * Empties both lists, but in the badge category getItemCount still reports 1 for the header
     * row, and the decoration array keeps its old length.
     */
    public void clear() {
        mBadges.clear();
        mBooks.clear();
        notifyDataSetChanged();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder vh;

        // viewType comes from getItemViewType, so each case must build the holder class that the
        // bind code later casts to for that type.
        switch (viewType) {
            case VIEW_TYPE_DECOR_1: {
                // The rabbit GIF is started when the view is created, but updateBoundData stops it
                // on every bind, so it only plays once tapped.
                View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_book_decor1, parent, false);
                ViewHolderDecor1 vhd1 = new ViewHolderDecor1(v);
                vhd1.mCover = v.findViewById(R.id.cover);
                vh = vhd1;
                // Holders are reused only within one view type and mShadow never changes after
                // construction, so setting visibility once per view is enough.
                v.findViewById(R.id.shadow).setVisibility(mShadow ? View.VISIBLE : View.GONE);
                vhd1.mDecorImage = v.findViewById(R.id.gif_rabbit);
                ((GifDrawable) vhd1.mDecorImage.getDrawable()).start();
                break;
            }
            case VIEW_TYPE_DECOR_2: {
                View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_book_decor2, parent, false);
                ViewHolderDecor2 vhd2 = new ViewHolderDecor2(v);
                vhd2.mCover = v.findViewById(R.id.cover);
                vh = vhd2;
                v.findViewById(R.id.shadow).setVisibility(mShadow ? View.VISIBLE : View.GONE);
                vhd2.mDecorImage = v.findViewById(R.id.gif_rabbit);
                ((GifDrawable) vhd2.mDecorImage.getDrawable()).start();
                break;
            }
            case VIEW_TYPE_BADGE: {
                View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_badge, parent, false);
                ViewHolderBadge vhb = new ViewHolderBadge(v);
                vhb.mCover = v.findViewById(R.id.cover);
                vh = vhb;
                break;
            }
            case VIEW_TYPE_BADGE_DECOR: {
                View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_badge_decor, parent, false);
                // The badge header row has no fields to fill and is bound to nothing.
                vh = new ViewHolderBadgeDecor(v);
                break;
            }
            default: {
                View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_book, parent, false);
                ViewHolderNoDecor vhn = new ViewHolderNoDecor(v);
                vhn.mCover = v.findViewById(R.id.cover);
                vh = vhn;
                v.findViewById(R.id.shadow).setVisibility(mShadow ? View.VISIBLE : View.GONE);
            }
        }

        return vh;
    }

    @Override
    public int getItemViewType(int position) {
        int viewType;

        // In the badge category, position 0 is the header and every later position is a badge
        // shifted by one.
        if (mCategoryId == App.core.getIdForLocalCategory("kCategoryBadge")) {
            viewType = (position == 0) ? VIEW_TYPE_BADGE_DECOR : VIEW_TYPE_BADGE;
        } else {
            // A slot is set to 2 the first time its position is asked for, and it keeps that value
            // until the next reload, so a row's type stays stable across calls.
            if (mBookDecorationArray[position] == null) {
                mBookDecorationArray[position] = 2;
            }

            // Only 0 and 1 select a rabbit layout, and only when mDrawRabbits is on. For example,
            // slot 1 with rabbits on gives VIEW_TYPE_DECOR_2, and any slot with rabbits off gives
            // VIEW_TYPE_NO_DECOR.
            if (mDrawRabbits && mBookDecorationArray[position] == 0) {
                viewType = VIEW_TYPE_DECOR_1;
            } else if (mDrawRabbits && mBookDecorationArray[position] == 1) {
                viewType = VIEW_TYPE_DECOR_2;
            } else {
                viewType = VIEW_TYPE_NO_DECOR;
            }
        }

        return viewType;
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position) {
        // The type is derived again from the position; it matches the holder's type because the
        // decoration cache holds between reloads.
        final int viewType = getItemViewType(position);
        switch (viewType) {
            case VIEW_TYPE_BADGE_DECOR: {

                break;
            }
            case VIEW_TYPE_BADGE: {
                ViewHolderBadge vhb = (ViewHolderBadge) holder;

                final ImageView badgeCoverImageView = vhb.mCover;
                // Minus one skips the header row, so position 1 shows the first badge.
                final Badge badge = mBadges.get(position - 1);

                // NonViewAware means the loader never touches the ImageView itself; the listener
                // below sets the bitmap, at a target size taken from the view's current width and
                // height.
                ImageAware badgeImageAware = new NonViewAware(
                        new ImageSize(badgeCoverImageView.getWidth(), badgeCoverImageView.getHeight()),
                        ViewScaleType.CROP);

                // A load still running for what this view showed before is cancelled, so it
                // cannot put that image here when it finishes late.
                if (badgeCoverImageView.getTag() instanceof ImageAware)
                    ImageLoader.getInstance().cancelDisplayTask((ImageAware) badgeCoverImageView.getTag());
                // The tag keeps this load so the next bind of the same view can cancel it.
                badgeCoverImageView.setTag(badgeImageAware);

                ImageLoader.getInstance().displayImage(Uri.fromFile(new File(badge.getThumbpath())).toString(), badgeImageAware, new ImageLoadingListener() {
                    @Override
                    public void onLoadingStarted(String imageUri, View view) {
                    }

                    @Override
                    public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                        // On failure, the shared animated logo is shown centered with 10px
                        // padding; success resets padding and scale, so a recycled view does not
                        // keep the placeholder look.
                        badgeCoverImageView.setPadding(10, 10, 10, 10);
                        badgeCoverImageView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
                        badgeCoverImageView.setImageDrawable(mLoadingLogo);
                    }

                    @Override
                    public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                        badgeCoverImageView.setPadding(0, 0, 0, 0);
                        badgeCoverImageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                        badgeCoverImageView.setImageBitmap(loadedImage);
                    }

                    @Override
                    public void onLoadingCancelled(String imageUri, View view) {
                    }
                });

                break;
            }
            default: {
                // Books have no header, so the position indexes mBooks directly.
                final SmallBook book = mBooks.get(position);

                final ImageView coverImageView;

                // The cover ImageView is taken from whichever holder class matches the type chosen
                // above.
                switch (viewType) {
                    case VIEW_TYPE_DECOR_1:
                        coverImageView = ((ViewHolderDecor1) holder).mCover;
                        break;
                    case VIEW_TYPE_DECOR_2:
                        coverImageView = ((ViewHolderDecor2) holder).mCover;
                        break;
                    default:
                        coverImageView = ((ViewHolderNoDecor) holder).mCover;
                        break;
                }

                ImageAware imageAware = new NonViewAware(
                        new ImageSize(coverImageView.getWidth(), coverImageView.getHeight()),
                        ViewScaleType.CROP);

                // As for badges: the previous book's load on this view is cancelled.
                if (coverImageView.getTag() instanceof ImageAware)
                    ImageLoader.getInstance().cancelDisplayTask((ImageAware) coverImageView.getTag());
                coverImageView.setTag(imageAware);

                // Same scheme as for badges: the loaded bitmap or the placeholder logo is set by
                // the callbacks on the captured cover view.
                ImageLoader.getInstance().displayImage(Uri.fromFile(new File(book.getThumbpath())).toString(), imageAware, new ImageLoadingListener() {
                    @Override
                    public void onLoadingStarted(String imageUri, View view) {
                    }

                    @Override
                    public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                        coverImageView.setPadding(10, 10, 10, 10);
                        coverImageView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
                        coverImageView.setImageDrawable(mLoadingLogo);
                    }

                    @Override
                    public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                        coverImageView.setPadding(0, 0, 0, 0);
                        coverImageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                        coverImageView.setImageBitmap(loadedImage);
                    }

                    @Override
                    public void onLoadingCancelled(String imageUri, View view) {
                    }
                });

                // A book not downloaded for the active user is dimmed to 35% opacity. Both
                // branches set alpha, because a recycled view may still carry the other value.
                if (!App.core.isDownloadedBookForActiveUser(book.getId())) {
                    coverImageView.setAlpha(0.35F);
                } else {
                    coverImageView.setAlpha(1.0F);
                }
                break;
            }
        }

        // Listeners and row size are set on every bind, since captured book, badge and category
        // values change as views are recycled.
        updateBoundData(holder, position);
    }

    private void updateBoundData(final RecyclerView.ViewHolder holder, int position) {
        final int viewType = getItemViewType(position);
        switch (viewType) {
            case VIEW_TYPE_BADGE_DECOR: {

                break;
            }
            case VIEW_TYPE_BADGE: {
                ViewHolderBadge vhb = (ViewHolderBadge) holder;
                final Badge badge = mBadges.get(position - 1);

                // getAdapterPosition is read at click time, so the callback gets the row's current
                // position, which includes the header offset, while the badge id is the one
                // captured at bind.
                vhb.mCover.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (mItemClickedListener != null) {
                            mItemClickedListener.onItemClick(holder.getAdapterPosition(), badge.getId(), bgColor, false, mCategoryId);
                        }
                    }
                });
                break;
            }
            default: {
                final SmallBook book = mBooks.get(position);
                final ImageView coverImage;
                final GifImageView decoration;

                switch (viewType) {
                    case VIEW_TYPE_DECOR_1:
                        coverImage = ((ViewHolderDecor1) holder).mCover;
                        decoration = ((ViewHolderDecor1) holder).mDecorImage;
                        break;
                    case VIEW_TYPE_DECOR_2:
                        coverImage = ((ViewHolderDecor2) holder).mCover;
                        decoration = ((ViewHolderDecor2) holder).mDecorImage;
                        break;
                    default:
                        coverImage = ((ViewHolderNoDecor) holder).mCover;
                        decoration = null;
                        break;
                }

                // Any GIF left running is stopped on bind, and each tap then toggles it between
                // playing and stopped.
                if (decoration != null) {
                    ((GifDrawable) decoration.getDrawable()).stop();
                    decoration.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            GifDrawable gif = (GifDrawable) decoration.getDrawable();
                            if (!gif.isRunning()) {
                                gif.start();
                            } else {
                                gif.stop();
                            }
                        }
                    });
                }

                // The book id is captured when the row is bound; the position and mCategoryId are
                // read when the tap happens.
                coverImage.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (mItemClickedListener != null) {
                            mItemClickedListener.onItemClick(holder.getAdapterPosition(), book.getId(), bgColor, false, mCategoryId);
                        }
                    }
                });

                break;
            }
        }

        // The height is the whole screen's from system metrics, not the list's. For example, at
        // 1920px a search row gets 1920/2*0.40 = 384px of top padding on a tablet and 960*0.15 =
        // 144px on a phone.
        float height = Resources.getSystem().getDisplayMetrics().heightPixels;

        if (Utils.isTablet(holder.itemView.getContext())) {
            if (mCategoryId == 0) {
                float paddingTop = (height / 2) * 0.40f;
                holder.itemView.setPadding(0, (int) paddingTop, 0, 0);
            } else {
                // Padding is cleared outside the search, because a recycled view may still hold
                // search padding after setCategoryId.
                holder.itemView.setPadding(0, 0, 0, 0);
            }
        } else {
            if (mCategoryId == 0) {
                float paddingTop = (height / 2) * 0.15f;
                holder.itemView.setPadding(0, (int) paddingTop, 0, 0);
            } else {
                holder.itemView.setPadding(0, 0, 0, 0);
            }
        }
        // A search result takes the list's height, so its cover shows below the padding.
        holder.itemView.getLayoutParams().height = mCategoryId == 0 ? ViewGroup.LayoutParams.MATCH_PARENT
            : holder.itemView.getResources().getDimensionPixelSize(R.dimen.category_row_height);
    }

    @Override
    public int getItemCount() {
        int itemNum;

        // The badge count adds one for the header row. A negative mMaxItemNum means no cap. For
        // example, 12 books with a cap of 5 give 5, and a cap of 0 gives an empty row; in the
        // badge category the cap also counts the header.
        if (mCategoryId == App.core.getIdForLocalCategory("kCategoryBadge")) {
            itemNum = (int) (mBadges.size() + 1);
        } else {
            itemNum = (int) mBooks.size();
        }

        if (mMaxItemNum >= 0 && itemNum > mMaxItemNum) {
            itemNum = mMaxItemNum;
        }

        return itemNum;
    }
    //endregion

    //region Subclasses
    class ViewHolderNoDecor extends RecyclerView.ViewHolder {
        /**
         * Holder fields are filled by onCreateViewHolder after the holder is built, not by these
         * constructors.
         */
        ImageView mCover;

        ViewHolderNoDecor(View itemView) {
            super(itemView);
        }
    }

    /**
     * Rabbit-decorated book row; the animated rabbit is toggled by taps set up in updateBoundData.
     */
    class ViewHolderDecor1 extends RecyclerView.ViewHolder {
        ImageView mCover;
        GifImageView mDecorImage;

        ViewHolderDecor1(View itemView) {
            super(itemView);
        }
    }

    class ViewHolderDecor2 extends RecyclerView.ViewHolder {
        ImageView mCover;
        GifImageView mDecorImage;

        ViewHolderDecor2(View itemView) {
            super(itemView);
        }
    }

    class ViewHolderBadge extends RecyclerView.ViewHolder {
        ImageView mCover;

        ViewHolderBadge(View itemView) {
            super(itemView);
        }
    }

    class ViewHolderBadgeDecor extends RecyclerView.ViewHolder {
        ViewHolderBadgeDecor(View itemView) {
            super(itemView);
        }
    }
    //endregion

    //region Private properties
    private static final int VIEW_TYPE_NO_DECOR = 0;
    /**
     * These values are what getItemViewType returns and onCreateViewHolder switches on, so they
     * must stay distinct.
     */
    private static final int VIEW_TYPE_DECOR_1 = 1;
    private static final int VIEW_TYPE_DECOR_2 = 2;
    private static final int VIEW_TYPE_BADGE = 3;
    private static final int VIEW_TYPE_BADGE_DECOR = 4;

    /**
     * Read on every getItemViewType call, so a change shows up at the next full rebind.
     */
    boolean mDrawRabbits;
    private int mMaxItemNum;

    private BookVector mBooks = new BookVector();
    /**
     * Holds one slot per book, null until that position's type is first asked for; reload keeps
     * its length equal to mBooks.
     */
    private Integer[] mBookDecorationArray = new Integer[0];
    private int mCategoryId;
    private boolean mAgeRangeCat;
    /**
     * Refilled only by the badge branch of reload, so it keeps old badges while a book category is
     * shown.
     */
    private BadgeVector mBadges = new BadgeVector();
    private AnimatedVectorDrawableCompat mLoadingLogo;
    /**
     * Stays null until setCategoryId is called.
     */
    private String mCategoryLanguage;
    //endregion
}
