/*
 * Drives the store's search screen under Robolectric. The Search entry opens a keyboard of tag
 * keys, one per tag and language found in the sample books, above a single results shelf. Touching
 * keys narrows the results and fades keys whose combination would leave no book. Keys are found by
 * the Category set as their tag, and are touched with real down and up events so a key that
 * refuses touches ignores them. The selected keys live in a static set on
 * KeyboardCategoriesAdapter that closing search clears; other tests check tablet sizing, a late
 * cover load, and a shelf header scrolling its shelf to the top.
 */
package hu.telvirio.bookrkids;

import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.SystemClock;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.annotation.Config;

import java.io.File;
import java.io.RandomAccessFile;
import java.nio.file.Files;

import hu.telvirio.bookrcore.Categories;
import hu.telvirio.bookrcore.Category;
import hu.telvirio.bookrkids.adapter.KeyboardCategoriesAdapter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

/** The tag keyboard: opening search, narrowing by keys, closing it, and jumping to a shelf. */
public class SearchTest extends AppDriver {

    /**
     * Depth-first search in child order for an exact text match; the root itself counts, and null
     * means no match.
     */
    static View byText(View root, String text) {
        if (root instanceof TextView && ((TextView) root).getText().toString().equals(text)) return root;
        for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
            View v = byText(((ViewGroup) root).getChildAt(i), text);
            if (v != null) return v;
        }
        return null;
    }

    private RecyclerView shelves() {
        return (RecyclerView) activity.findViewById(R.id.categorylist);
    }

    private void openSearch() throws Exception {
        launchStore();
        tap(byText(activity.findViewById(R.id.fragmentHolder), "Search"));
        idle(300);
    }

    /** The key of a tag in a language, among the keys laid out. */
    private View key(int id, String lang) {
        // Only keys laid out now are searched, so a key scrolled out of view is reported as
        // missing.
        RecyclerView keys = (RecyclerView) activity.findViewById(R.id.common_categories);
        for (int i = 0; i < keys.getChildCount(); i++) {
            View b = keys.getChildAt(i).findViewById(R.id.image_background);
            Category c = (Category) b.getTag();
            if (c.getId() == id && c.getLang().equals(lang)) return b;
        }
        throw new AssertionError("no key " + id + lang);
    }

    /** A finger tap: down and up on the view, so a view that is not clickable ignores it. */
    private void touch(View v) {
        long t = SystemClock.uptimeMillis();
        // Both events land at (5, 5) inside the view, the release 50 ms after the press.
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 5, 5, 0));
        v.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 5, 5, 0));
        idle(300);
    }

    private int results() {
        // While searching there is one shelf, so its first child holds all the results.
        return ((RecyclerView) shelves().getChildAt(0).findViewById(R.id.booklist)).getAdapter().getItemCount();
    }

    private float alpha(View key) {
        // The fade is applied to the key's parent cell, not to the key itself.
        return ((View) key.getParent()).getAlpha();
    }

    @Test public void searchButtonShowsTheTagKeyboardAndTheResultsShelf() throws Exception {
        openSearch();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.tagKeyboard).getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.backButton).getVisibility());
        // one key per (tag, language) that some book has: 4 tags x 2 languages in the sample
        assertEquals(8, ((RecyclerView) activity.findViewById(R.id.common_categories)).getAdapter().getItemCount());
        View flag = ((View) key(2, "hu").getParent()).findViewById(R.id.icon_language);
        // The small icon beside a key shows the key's language.
        assertNotNull(((BitmapDrawable) ((ImageView) flag).getDrawable()).getBitmap()); // the language's flag
        assertEquals(1, shelves().getAdapter().getItemCount());
        assertEquals(6, results());
    }

    @Config(qualifiers = "w1280dp-h800dp-xlarge-land-mdpi") // the start's tablet screen
    @Test public void resultCoversShowBelowTheirPaddingOnATablet() throws Exception {
        openSearch();
        RecyclerView list = (RecyclerView) shelves().getChildAt(0).findViewById(R.id.booklist);
        View cell = list.getChildAt(0);
        // At mdpi one dp is one pixel: half of 800 is 400, and 40% of that is 160.
        assertEquals(160, cell.getPaddingTop()); // 40% of half the display height
        assertEquals(list.getHeight(), cell.getHeight());
        assertTrue(cell.findViewById(R.id.cover).getHeight() > 0);
    }

    @Test public void keysNarrowTheResultsAndFadeKeysThatWouldLeaveNothing() throws Exception {
        openSearch();
        touch(key(1, "en"));
        assertTrue(key(1, "en").isSelected());
        // Key 1 in English leaves only book 1 among the six results.
        assertEquals(1, results()); // only book 1 is an English animal tale
        // Keys that would leave no book beside the chosen one fade to 0.3.
        assertEquals(0.3f, alpha(key(2, "en")), 0.001f);
        assertEquals(0.3f, alpha(key(1, "hu")), 0.001f);

        // A key combination with no book: the faded key ignores the finger, and the core finds nothing.
        touch(key(1, "hu"));
        // The faded key refused the touch, so the selection still holds one key and the results do
        // not change.
        assertEquals(1, KeyboardCategoriesAdapter.selectedCategories.size());
        assertEquals(1, results());
        Categories both = new Categories();
        both.add((Category) key(1, "en").getTag());
        both.add((Category) key(1, "hu").getTag());
        // The core itself finds no books and no further keys for that combination.
        assertEquals(0, App.core.getBooksForSearchCombinedWithLanguage(both).size());
        assertEquals(0, App.core.getCategoriesForSearchCombinedWithLanguage(both).size());

        // Touching a chosen key again releases it, so all six books return and faded keys come
        // back to full opacity.
        touch(key(1, "en"));
        assertEquals(6, results());
        assertEquals(1.0f, alpha(key(1, "hu")), 0.001f);
    }

    @Test public void aCoverStillLoadingWhenAKeyNarrowsTheResultsDoesNotLandOnTheNextBook() throws Exception {
        launchStore();
        idle(300);
        // Book 1's cover becomes a pipe: its load in the results waits until the test feeds it.
        File thumb = new File(App.core.getBook(1).getThumbpath());
        byte[] png = Files.readAllBytes(thumb.toPath());
        assertTrue(thumb.delete());
        assertEquals(0, new ProcessBuilder("mkfifo", thumb.getPath()).start().waitFor());
        tap(byText(activity.findViewById(R.id.fragmentHolder), "Search"));
        idle(300);
        // Narrowing reuses the first result cell, which was still waiting for book 1's cover.
        touch(key(2, "hu")); // the first result, book 1 still loading, becomes book 4
        assertEquals(1, results());
        ImageView cover = ((RecyclerView) shelves().getChildAt(0).findViewById(R.id.booklist)).getChildAt(0).findViewById(R.id.cover);
        Drawable book4 = cover.getDrawable();
        assertTrue(book4 instanceof BitmapDrawable);
        // Opening the FIFO for writing unblocks the reader. The sleep lets it take the bytes
        // before the pipe is closed.
        try (RandomAccessFile pipe = new RandomAccessFile(thumb, "rw")) {
            pipe.write(png);
            Thread.sleep(500);
        }
        idle(500);
        // The late cover of book 1 must not replace book 4's cover in the reused cell.
        assertSame(book4, cover.getDrawable());
    }

    @Test public void backButtonClosesSearchAndClearsTheKeys() throws Exception {
        openSearch();
        touch(key(2, "hu"));
        assertEquals(1, results());
        tap(activity.findViewById(R.id.backButton));
        assertEquals(View.GONE, activity.findViewById(R.id.tagKeyboard).getVisibility());
        // Closing search clears the static selection and brings back all four shelves.
        assertEquals(0, KeyboardCategoriesAdapter.selectedCategories.size());
        assertEquals(4, shelves().getAdapter().getItemCount());

        tap(byText(activity.findViewById(R.id.fragmentHolder), "Search"));
        idle(300);
        // Opening search again starts with no key chosen and all six results.
        assertFalse(key(2, "hu").isSelected());
        assertEquals(6, results());
    }

    @Test public void choosingAShelfHeaderScrollsToIt() throws Exception {
        launchStore();
        idle(300);
        View fairyTales = shelves().getChildAt(1);
        // The second shelf starts below the top, so the scroll can be seen.
        assertTrue(fairyTales.getTop() > 0);
        tap(fairyTales.findViewById(R.id.categoryTitle));
        // The scroll to the chosen shelf is smooth, so the clock is run long enough for it to end.
        idle(1500);
        RecyclerView.ViewHolder top = shelves().findViewHolderForAdapterPosition(1);
        assertEquals(0, top.itemView.getTop());
        // the chosen shelf opens into a five-column grid
        RecyclerView.LayoutManager grid = ((RecyclerView) top.itemView.findViewById(R.id.booklist)).getLayoutManager();
        assertEquals(5, ((GridLayoutManager) grid).getSpanCount());
    }
}
