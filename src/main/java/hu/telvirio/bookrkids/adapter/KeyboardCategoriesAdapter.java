/*
 * Shows every search category, each paired with its language, as an image button, and keeps one
 * selection shared by all instances through static fields. A tap toggles the category in
 * selectedCategories and reloads every live CategoryBookAdapter. It then asks App.core which
 * categories still combine with the selection and redraws every live keyboard adapter. Categories
 * are matched by id and language together throughout, and binding greys out and disables buttons
 * that are neither selected nor available.
 */
package hu.telvirio.bookrkids.adapter;

import android.content.res.Resources;
import android.graphics.drawable.BitmapDrawable;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import hu.telvirio.bookrcore.Categories;
import hu.telvirio.bookrcore.Category;
import hu.telvirio.bookrcore.LanguageVector;
import hu.telvirio.bookrkids.App;
import hu.telvirio.bookrkids.BitmapCache;
import hu.telvirio.bookrkids.R;
import hu.telvirio.bookrkids.Utils;

import java.lang.ref.WeakReference;
import java.util.HashSet;
import java.util.Set;

public class KeyboardCategoriesAdapter extends RecyclerView.Adapter<KeyboardCategoriesAdapter.ViewHolder> implements View.OnClickListener {

    /**
     * Static, so all keyboard screens share one selection; onClick replaces the list rather than
     * removing from it in place.
     */
    public static Categories selectedCategories = new Categories();
    /**
     * Holds the result of the latest updateAvailableTags call. It starts empty, so until that call
     * every unselected button binds as unavailable.
     */
    private static Categories availableCategories = new Categories();

    /**
     * Weak references let keyboard adapters be collected while staying reachable for the redraws
     * in updateAvailableTags.
     */
    public static Set<WeakReference<KeyboardCategoriesAdapter>> instances = new HashSet<>();

    Categories categories;
    LanguageVector languageVector;

    public KeyboardCategoriesAdapter() {
        // Entries of keyboards already collected are dropped, so the set does not grow with every
        // keyboard screen made.
        Utils.removeCleared(instances);
        instances.add(new WeakReference<>(this));

        categories = App.core.getAllCategoriesForSearchCombinedWithLanguage();
        languageVector = App.core.getLanguageCategoriesAsLanguages();

        notifyDataSetChanged();
    }

    /**
     * Cells are sized from half the full display height. On a 1080 px tall screen that is 540,
     * margin 540 / 7.2 = 75, and the button is 157.5 px tall and 157.5 * 2.2310925 ≈ 351 px wide.
     * After the horizontal margin grows to 112.5, the cell is 232 px tall and 463 px wide, with 56
     * px side padding and 75 px top padding.
     */
    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        float marginDivisor = 7.2f;

        float height = Resources.getSystem().getDisplayMetrics().heightPixels / 2f;

        final float buttonSizeRatio = 2.2310925f;

        float margin   = height / marginDivisor;
                float buttonHeight = margin * 2.1f;
        float buttonWidth =  buttonHeight * buttonSizeRatio;
        float vMargin = margin;

        margin *= 1.5f;

        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.keyboard_main_common, parent, false);

        ViewGroup.LayoutParams layoutParams = v.getLayoutParams();

        layoutParams.height = (int) (buttonHeight + vMargin);
        layoutParams.width = (int) (buttonWidth + margin);

        v.setPadding((int) (margin / 2), (int) vMargin, (int) (margin / 2), 0);

        ImageView buttonImageView = v.findViewById(R.id.image_background);
        // The adapter itself handles clicks, reading the Category that onBindViewHolder stores in
        // the button's tag.
        buttonImageView.setOnClickListener(this);
        return new ViewHolder(v);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        View v                              = holder.itemView;
        ImageView buttonImageView           = v.findViewById(R.id.image_background);
        ImageView categoryImageView         = v.findViewById(R.id.icon_category);
        ImageView languageImageView       = v.findViewById(R.id.icon_language);
        Category category                   = categories.get(position);


        categoryImageView.setImageDrawable(new BitmapDrawable(BitmapCache.getBitmap(category.getThumbpath())));

        buttonImageView.setTag(category);

        // Uses the icon of the first language whose code matches. If none matches, the image view
        // shows none, not the icon of the category a recycled cell held before.
        languageImageView.setImageDrawable(null);
        for (int i=0; i<languageVector.size(); i++) {

            if (category.getLang().equals(languageVector.get(i).getLang_code())) {
                languageImageView.setImageDrawable(new BitmapDrawable(BitmapCache.getBitmap(languageVector.get(i).getThumbpath())));
                break;
            }
        }

        boolean selected = isCategorySelected(category);
        boolean available = isCategoryAvailable(category);

        // A selected category stays clickable and opaque whether or not it is still available, so
        // it can always be deselected.
        if (selected) {
            buttonImageView.setImageResource(R.drawable.button_search_selected);
            buttonImageView.setClickable(true);
            holder.itemView.setAlpha(1.0f);
            buttonImageView.setSelected(true);
        } else {
            buttonImageView.setImageResource(R.drawable.button_search);
            buttonImageView.setSelected(false);

            if (available) {
                holder.itemView.setAlpha(1.0f);
                buttonImageView.setClickable(true);
            }
            else {
                holder.itemView.setAlpha(0.3f);
                buttonImageView.setClickable(false);
            }
        }
    }

    @Override
    public int getItemCount() {
        return (int) categories.size();
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {

        public ViewHolder(View v) {
            super(v);
        }
    }


    @Override
    public void onClick(View view) {
        // The view's selected flag is the toggle; binding set it from the shared selection.
        view.setSelected(!view.isSelected());

        Category category = (Category) view.getTag();

        if (view.isSelected()) {
            selectedCategories.add(category);
        } else {

            // Deselecting rebuilds the list without every entry matching both id and language, so
            // duplicates are dropped too.
            Categories temp = new Categories();
            for (int i=0; i<selectedCategories.size(); i++) {

                Category nextCategory = selectedCategories.get(i);

                if (category.getId() != nextCategory.getId() || !category.getLang().equals(nextCategory.getLang())) {
                    temp.add(nextCategory);
                }
            }

            selectedCategories = temp;
        }

        // Runs after the shared selection has been replaced; cleared references are skipped.
        for (WeakReference<CategoryBookAdapter> wr: CategoryBookAdapter.instances) {

            if (wr.get() != null) {

                wr.get().reload();
            }
        }

        updateAvailableTags();
    }

    public void updateAvailableTags() {

        availableCategories = App.core.getCategoriesForSearchCombinedWithLanguage(selectedCategories);

        // Every live keyboard is redrawn, including this one, so all screens show the same
        // selection and availability.
        for (WeakReference<KeyboardCategoriesAdapter> adt: instances) {

            if (adt.get() != null)
                adt.get().notifyDataSetChanged();
        }
    }

    /**
     * Linear scan of the shared list; a match needs both the same id and the same language code.
     */
    private boolean isCategoryAvailable(Category category) {

        for (int i=0; i<availableCategories.size(); i++) {

            Category nextCategory = availableCategories.get(i);

            if (category.getId() == nextCategory.getId() && category.getLang().equals(nextCategory.getLang())) {
                return true;
            }
        }

        return false;
    }

    private boolean isCategorySelected(Category category) {
        for (int i=0; i<selectedCategories.size(); i++) {

            Category nextCategory = selectedCategories.get(i);

            if (category.getId() == nextCategory.getId() && category.getLang().equals(nextCategory.getLang())) {
                return true;
            }
        }

        return false;
    }
}
