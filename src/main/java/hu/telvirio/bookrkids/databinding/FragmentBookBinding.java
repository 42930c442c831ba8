/*
 * Gives direct field access to the views of the fragment_book layout so that callers need no id
 * lookups. A static table maps each view id to a slot in the array that mapBindings fills from the
 * inflated tree, and the constructor casts each slot into its field. The layout binds no
 * variables, so setVariable rejects every id and executeBindings only consumes the dirty flag.
 * Every inflate overload either passes the layout to DataBindingUtil or inflates it and calls
 * bind, and bind refuses views whose tag is not the layout's marker.
 */
package hu.telvirio.bookrkids.databinding;

import android.databinding.ViewDataBinding;

import hu.telvirio.bookrkids.R;

public class FragmentBookBinding extends ViewDataBinding {
    @SuppressWarnings("unused")
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    /**
     * The slots run from 1 to 25, and no view id maps to slot 0; the constructor reads slot 0 as
     * the root RelativeLayout.
     */
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(R.id.imageView23, 1);
        sViewsWithIds.put(R.id.imageView22, 2);
        sViewsWithIds.put(R.id.imageView24, 3);
        sViewsWithIds.put(R.id.badge1, 4);
        sViewsWithIds.put(R.id.badge1_pin, 5);
        sViewsWithIds.put(R.id.badge2, 6);
        sViewsWithIds.put(R.id.badge2_pin, 7);
        sViewsWithIds.put(R.id.badge3, 8);
        sViewsWithIds.put(R.id.badge3_pin, 9);
        sViewsWithIds.put(R.id.cover, 10);
        sViewsWithIds.put(R.id.categoriesList, 11);
        sViewsWithIds.put(R.id.imageView14, 12);
        sViewsWithIds.put(R.id.imageView15, 13);
        sViewsWithIds.put(R.id.imageView11, 14);
        sViewsWithIds.put(R.id.book_title, 15);
        sViewsWithIds.put(R.id.text_author, 16);
        sViewsWithIds.put(R.id.text_illustrator, 17);
        sViewsWithIds.put(R.id.text_narrator, 18);
        sViewsWithIds.put(R.id.btnDownloadProgress, 19);
        sViewsWithIds.put(R.id.btnDownload, 20);
        sViewsWithIds.put(R.id.imageView17, 21);
        sViewsWithIds.put(R.id.btnFavorite, 22);
        sViewsWithIds.put(R.id.book_desc, 23);
        sViewsWithIds.put(R.id.btnPlay, 24);
        sViewsWithIds.put(R.id.imageView36, 25);
    }
    // views
    public final android.widget.ImageView badge1;
    public final android.widget.ImageView badge1Pin;
    public final android.widget.ImageView badge2;
    public final android.widget.ImageView badge2Pin;
    public final android.widget.ImageView badge3;
    public final android.widget.ImageView badge3Pin;
    public final android.widget.TextView bookDesc;
    public final android.widget.TextView bookTitle;
    public final android.widget.ImageView btnDownload;
    public final android.widget.TextView btnDownloadProgress;
    public final android.widget.ImageView btnFavorite;
    public final android.widget.ImageView btnPlay;
    public final android.widget.LinearLayout categoriesList;
    public final hu.telvirio.bookrkids.controls.AspectImageView cover;
    public final android.widget.ImageView imageView11;
    public final android.widget.ImageView imageView14;
    public final android.widget.ImageView imageView15;
    public final android.widget.ImageView imageView17;
    public final android.widget.ImageView imageView22;
    public final android.widget.ImageView imageView23;
    public final android.widget.ImageView imageView24;
    public final android.widget.ImageView imageView36;
    private final android.widget.RelativeLayout mboundView0;
    public final android.view.View rail;
    public final android.widget.TextView textAuthor;
    public final android.widget.TextView textIllustrator;
    public final android.widget.TextView textNarrator;

    /**
     * The flag starts with every bit set, and the invalidateAll call at the end of the constructor
     * then narrows it to the single bit 0x1.
     */
    private long mDirtyFlags = -1L;

    public FragmentBookBinding(android.databinding.DataBindingComponent bindingComponent, android.view.View root) {
        super(bindingComponent, root, 0);
        // The array size of 26 is one more than the highest slot in the table (25), so index 25
        // fits and slot 0 is free for the root.
        final Object[] bindings = mapBindings(bindingComponent, root, 26, sIncludes, sViewsWithIds);
        this.badge1 = (android.widget.ImageView) bindings[4];
        this.badge1Pin = (android.widget.ImageView) bindings[5];
        this.badge2 = (android.widget.ImageView) bindings[6];
        this.badge2Pin = (android.widget.ImageView) bindings[7];
        this.badge3 = (android.widget.ImageView) bindings[8];
        this.badge3Pin = (android.widget.ImageView) bindings[9];
        this.bookDesc = (android.widget.TextView) bindings[23];
        this.bookTitle = (android.widget.TextView) bindings[15];
        this.btnDownload = (android.widget.ImageView) bindings[20];
        this.btnDownloadProgress = (android.widget.TextView) bindings[19];
        this.btnFavorite = (android.widget.ImageView) bindings[22];
        this.btnPlay = (android.widget.ImageView) bindings[24];
        this.categoriesList = (android.widget.LinearLayout) bindings[11];
        this.cover = (hu.telvirio.bookrkids.controls.AspectImageView) bindings[10];
        this.imageView11 = (android.widget.ImageView) bindings[14];
        this.imageView14 = (android.widget.ImageView) bindings[12];
        this.imageView15 = (android.widget.ImageView) bindings[13];
        this.imageView17 = (android.widget.ImageView) bindings[21];
        this.imageView22 = (android.widget.ImageView) bindings[2];
        this.imageView23 = (android.widget.ImageView) bindings[1];
        this.imageView24 = (android.widget.ImageView) bindings[3];
        this.imageView36 = (android.widget.ImageView) bindings[25];
        this.mboundView0 = (android.widget.RelativeLayout) bindings[0];
        // Clearing the tag removes the layout marker from the root once it has been mapped, and
        // setRootTag below then links the root to this binding.
        this.mboundView0.setTag(null);
        // rail reads the same slot 0 as mboundView0, so both fields refer to the root view, rail
        // typed only as View.
        this.rail = (android.view.View) bindings[0];
        this.rail.setTag(null);
        this.textAuthor = (android.widget.TextView) bindings[16];
        this.textIllustrator = (android.widget.TextView) bindings[17];
        this.textNarrator = (android.widget.TextView) bindings[18];
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        // Every read and write of mDirtyFlags takes this same lock, so invalidateAll,
        // hasPendingBindings and executeBindings see one consistent value.
        synchronized(this) {
                mDirtyFlags = 0x1L;
        }
        // requestRebind schedules a later executeBindings call, which then clears the flag set
        // above.
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // A nonzero value means invalidateAll has run since the last executeBindings took and
            // cleared the flags.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        // The layout declares no variables, so every variable id is reported as unknown.
        return false;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // No observable field is bound, so a change notification never leads to a rebind.
        return false;
    }


    @Override
    protected void executeBindings() {
        // The flags are taken and reset under the lock; with no bound expressions, nothing else
        // follows, and hasPendingBindings returns false afterwards.
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
    }
    /**
     * This convenience overload uses the default binding component and otherwise behaves like the
     * four-argument version below.
     */
    public static FragmentBookBinding inflate(android.view.LayoutInflater inflater, android.view.ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, android.databinding.DataBindingUtil.getDefaultComponent());
    }
    public static FragmentBookBinding inflate(android.view.LayoutInflater inflater, android.view.ViewGroup root, boolean attachToRoot, android.databinding.DataBindingComponent bindingComponent) {
        // The layout is inflated into root, attaching only when attachToRoot is true, and
        // DataBindingUtil returns the matching binding for it.
        return android.databinding.DataBindingUtil.<FragmentBookBinding>inflate(inflater, R.layout.fragment_book, root, attachToRoot, bindingComponent);
    }
    public static FragmentBookBinding inflate(android.view.LayoutInflater inflater) {
        return inflate(inflater, android.databinding.DataBindingUtil.getDefaultComponent());
    }
    public static FragmentBookBinding inflate(android.view.LayoutInflater inflater, android.databinding.DataBindingComponent bindingComponent) {
        // Inflating with a null parent and no attachment means the root's layout parameters are
        // not resolved against any parent, and bind then checks the tag.
        return bind(inflater.inflate(R.layout.fragment_book, null, false), bindingComponent);
    }
    public static FragmentBookBinding bind(android.view.View view) {
        return bind(view, android.databinding.DataBindingUtil.getDefaultComponent());
    }
    public static FragmentBookBinding bind(android.view.View view, android.databinding.DataBindingComponent bindingComponent) {
        // A view from another layout, or one with a null tag, fails this equals check and raises a
        // RuntimeException that shows the tag it found.
        if (!"layout/fragment_book_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new FragmentBookBinding(bindingComponent, view);
    }
}
