/*
 * Checks the store after start-up: the shelf titles and per-shelf book counts, the sync error
 * popup when the API is down and its Retry, and how the device locale picks the catalogue
 * language. The locale tests restore the JVM default locale in finally so later tests keep it.
 */
package hu.telvirio.bookrkids;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import org.junit.Test;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** Start-up, the first sync, its failure with Retry, the default language and the store. */
public class StoreTest extends AppDriver {

    private List<String> shelfTitles() {
        RecyclerView shelves = (RecyclerView) activity.findViewById(R.id.categorylist);
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < shelves.getAdapter().getItemCount(); i++) {
            // findViewHolderForAdapterPosition gives null for a row that is not laid out, so each
            // position is scrolled into view and given time to bind before it is read.
            shelves.scrollToPosition(i);
            idle(100);
            View shelf = shelves.findViewHolderForAdapterPosition(i).itemView;
            titles.add(((TextView) shelf.findViewById(R.id.categoryTitle)).getText().toString());
        }
        return titles;
    }

    @Test public void startShowsTheCatalogueShelvesWithTheBadgeCount() throws Exception {
        launchStore();
        idle(500);
        assertEquals(View.GONE, activity.findViewById(R.id.text_loading).getVisibility());
        // Four shelves, the last being badges with 0 of 3 earned; titles appear upper-cased.
        assertEquals("[ANIMALS, FAIRY TALES, ADVENTURE, BADGES 0/3]", shelfTitles().toString());
        RecyclerView shelves = (RecyclerView) activity.findViewById(R.id.categorylist);
        shelves.scrollToPosition(0);
        idle(100);
        RecyclerView animals = (RecyclerView) shelves.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.booklist);
        assertEquals(3, animals.getAdapter().getItemCount());
        shelves.scrollToPosition(3);
        idle(100);
        RecyclerView badges = (RecyclerView) shelves.findViewHolderForAdapterPosition(3).itemView.findViewById(R.id.booklist);
        assertEquals(1, badges.getAdapter().getItemCount()); // the header alone: no badge earned yet
    }

    @Test public void unreachableServerShowsRetryAndRetryReachesTheStore() throws Exception {
        // The API is stopped before launch so the first sync fails.
        stopApi();
        launch(null);
        waitFor(() -> popup() != null);
        View content = popup().getDialog().getWindow().getDecorView();
        List<String> shown = texts(content);
        // The shown texts are passed as the failure message, so a mismatch lists what the popup
        // held.
        assertTrue(shown.toString(), shown.contains(App.core.getForcedTranslation("ERR_SYNC", "en")));
        TextView retry = (TextView) ((android.view.ViewGroup) content.findViewById(R.id.popup_buttons)).getChildAt(0);
        assertEquals("Retry", retry.getText().toString());

        // The API is back before Retry is tapped, so the retried sync reaches the store.
        startApi();
        tap(retry);
        waitFor(() -> fragment(hu.telvirio.bookrkids.fragment.TalestoreFragment.class) != null);
        assertTrue(App.core.getReady());
    }

    @Test public void deviceLanguageIsChosenWhenTheCatalogueHasIt() throws Exception {
        Locale before = Locale.getDefault();
        try {
            Locale.setDefault(new Locale("hu", "HU"));
            launchStore();
            assertEquals("hu", App.core.getLanguage());
            // Shelf titles are the upper-cased translation in the chosen catalogue language.
            assertEquals(App.core.getForcedTranslation("CAT_ANIMALS", "hu").toUpperCase(), shelfTitles().get(0));
        } finally {
            Locale.setDefault(before);
        }
    }

    @Test public void deviceLanguageMissingFromTheCatalogueKeepsTheDefault() throws Exception {
        Locale before = Locale.getDefault();
        try {
            Locale.setDefault(new Locale("de", "AT"));
            launchStore();
            // German is not in the catalogue, so the language stays en and the titles stay
            // English.
            assertEquals("en", App.core.getLanguage());
            assertEquals("ANIMALS", shelfTitles().get(0));
        } finally {
            Locale.setDefault(before);
        }
    }
}
