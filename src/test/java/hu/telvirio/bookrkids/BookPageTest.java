/*
 * End-to-end tests of the book page and Settings > Storage, run through AppDriver against the
 * ApiServer and the native core. Helpers open a book page or the storage screen, read texts and
 * list rows, and compare drawn icons pixel by pixel. Tests set core state directly (downloads,
 * read times, badges) and then check what the screens show. Some tests serve an edited copy of the
 * sample data, so the API is stopped after every test and the next launch starts it again on the
 * sample folder.
 */
package hu.telvirio.bookrkids;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.TextWatcher;
import android.support.graphics.drawable.VectorDrawableCompat;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.stream.Stream;

import apistub.ApiServer;
import hu.telvirio.bookrcore.BookCtrl;
import hu.telvirio.bookrcore.ErrorMessage;
import hu.telvirio.bookrkids.events.BookListUpdateRequestEvent;
import hu.telvirio.bookrkids.fragment.BookFragment;
import hu.telvirio.bookrkids.fragment.ReadFragment;
import hu.telvirio.bookrkids.fragment.TalestoreFragment;
import hu.telvirio.bookrkids.fragment.settings.StorageFragment;
import hu.telvirio.bookrkids.manager.FileDownloadManager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** Book page, badges, download, favourite, play, and Settings > Storage with its deletions. */
public class BookPageTest extends AppDriver {

    /**
     * A server that serveCopy started on an edited copy must not serve the next test; startApi
     * then starts a new one on the sample data.
     */
    @After public void normalApi() {
        stopApi();
    }

    // ---- helpers

    private View openBookPage(int id) throws Exception {
        // Opens the page through the activity rather than a cover tap, waits for the fragment's
        // view, then idles half a second so its content settles.
        activity.gotoBook(id, 0);
        waitFor(() -> fragment(BookFragment.class) != null && fragment(BookFragment.class).getView() != null);
        idle(500);
        return fragment(BookFragment.class).getView();
    }

    /**
     * Fails the test with a cast or null error if the id is missing or is not a TextView.
     */
    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /** The text of the last banner shown (a long looper step may have hidden it again). */
    private String banner() {
        return text(activity.findViewById(R.id.notification), R.id.notification_title);
    }

    private boolean shows(ImageView v, int drawable) {
        // Both drawables are drawn into 48x48 bitmaps and compared pixel by pixel, because the
        // view's drawable is not the same object as a freshly loaded one. A tint or size that
        // changes the pixels makes the result false.
        return pixels(v.getDrawable()).sameAs(pixels(VectorDrawableCompat.create(activity.getResources(), drawable, null)));
    }

    private static Bitmap pixels(Drawable d) {
        // A fixed size and config make the bitmaps of different drawables comparable; sameAs needs
        // both to match.
        Bitmap b = Bitmap.createBitmap(48, 48, Bitmap.Config.ARGB_8888);
        d.setBounds(0, 0, 48, 48);
        d.draw(new Canvas(b));
        return b;
    }

    private PorterDuffColorFilter tint(int color) {
        // assertEquals on this filter relies on PorterDuffColorFilter comparing by colour and
        // mode.
        return new PorterDuffColorFilter(activity.getResources().getColor(color), PorterDuff.Mode.SRC_ATOP);
    }

    /** Serves a copy of the sample data, which the caller may change. */
    private File serveCopy() throws Exception {
        Path from = new File("stubs/api/data").toPath();
        Path to = Files.createTempDirectory("api");
        // Files.walk yields parents before children, so each directory exists before the files
        // inside it are copied. The first path is the root itself, which resolves to the temp
        // directory already made, and REPLACE_EXISTING lets that copy succeed.
        try (Stream<Path> s = Files.walk(from)) {
            for (Path p : (Iterable<Path>) s::iterator) {
                Files.copy(p, to.resolve(from.relativize(p).toString()), StandardCopyOption.REPLACE_EXISTING);
            }
        }
        // The running server serves the sample folder, so it is stopped and a new one is started
        // on the copy at the same port. The field is set directly so that stopApi stops this
        // server later.
        stopApi();
        api = ApiServer.start(apiPort(), to.toFile());
        return to.toFile();
    }

    /** Settings > Storage with the given books stored, on a tablet-sized screen (the list needs the room). */
    private View storageWith(int... ids) throws Exception {
        // Set before launchStore builds the activity, so the activity inflates for the large
        // landscape screen.
        RuntimeEnvironment.setQualifiers("w1024dp-h768dp-land");
        launchStore();
        download(ids);
        ArrayList<View> found = new ArrayList<>();
        // The Settings entry is found by its visible English text.
        fragment(TalestoreFragment.class).getView().findViewsWithText(found, "Settings", View.FIND_VIEWS_WITH_TEXT);
        tap(found.get(0));
        // Retried, because the storage fragment appears only after its transaction runs and may
        // sit inside nested child managers.
        waitFor(() -> find(activity.getSupportFragmentManager()) != null);
        idle(500);
        return find(activity.getSupportFragmentManager()).getView();
    }

    private static Fragment find(FragmentManager fm) {
        for (Fragment f : fm.getFragments()) {
            // Searches depth first through the child managers of added fragments. A
            // StorageFragment counts only once its view exists, so one still being created is
            // skipped.
            Fragment s = f instanceof StorageFragment ? f : f.isAdded() ? find(f.getChildFragmentManager()) : null;
            if (s != null && s.getView() != null) {
                return s;
            }
        }
        return null;
    }

    private static List<String> rows(View storage) {
        // Reads only the rows attached as children, so rows scrolled off screen would be missing;
        // the large screen leaves room for all of them.
        RecyclerView list = storage.findViewById(R.id.booklist);
        List<String> out = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            // Each entry is the title and size joined by a space, for example "The Paper Boat 4.5
            // kB".
            out.add(text(list.getChildAt(i), R.id.title) + " " + text(list.getChildAt(i), R.id.size));
        }
        return out;
    }

    // ---- jobs 8, 14: a cover opens the book page with its details

    @Test public void coverOnAShelfOpensTheBookPageWithItsDetails() throws Exception {
        launchStore();
        // Child 0 of the shelf list is the first category shelf; its first cover is tapped.
        RecyclerView animals = ((ViewGroup) activity.findViewById(R.id.categorylist)).getChildAt(0).findViewById(R.id.booklist);
        tap(animals.getChildAt(0).findViewById(R.id.cover));
        waitFor(() -> fragment(BookFragment.class) != null && fragment(BookFragment.class).getView() != null);
        idle(500);
        View page = fragment(BookFragment.class).getView();
        assertEquals("The Sleepy Fox", text(page, R.id.book_title));
        assertEquals("Author: Emma Hill", text(page, R.id.text_author));
        assertEquals("Illustrator: Tom Reed", text(page, R.id.text_illustrator));
        assertEquals("Narrator: Lucy Bell", text(page, R.id.text_narrator));
        assertTrue(text(page, R.id.book_desc).startsWith("A little fox who loves to sleep"));
        ImageView cover = page.findViewById(R.id.cover);
        // Checks that a decoded bitmap, not a vector or colour, was set as the cover.
        assertTrue(cover.getDrawable() instanceof BitmapDrawable && ((BitmapDrawable) cover.getDrawable()).getBitmap() != null);
        ViewGroup cats = page.findViewById(R.id.categoriesList);
        assertEquals(2, cats.getChildCount());
        // Category chips carry their category id as their tag; this book belongs to categories 1
        // and 4, in that order.
        assertEquals(Arrays.asList(1, 4), Arrays.asList(cats.getChildAt(0).getTag(), cats.getChildAt(1).getTag()));
        ImageView badge1 = page.findViewById(R.id.badge1);
        assertEquals(View.VISIBLE, badge1.getVisibility());
        // With no badge owned, the first slot shows the placeholder. The other slots are
        // INVISIBLE, so they keep their layout space.
        assertTrue(shows(badge1, R.drawable.badge_placeholder));
        assertEquals(View.INVISIBLE, page.findViewById(R.id.badge2).getVisibility());
        assertEquals(View.INVISIBLE, page.findViewById(R.id.badge3_pin).getVisibility());
        assertTrue(shows((ImageView) page.findViewById(R.id.btnDownload), R.drawable.ic_download));
    }

    // ---- job 9: badge on the store's badge shelf

    @Test public void badgeOnTheStoreShelfShowsItsPopup() throws Exception {
        launchStore();
        download(1);
        BookCtrl ctrl = App.core.openBook(1, new ErrorMessage());
        // A read time saved for page getNumPages() marks the book as read to the end, so
        // checkForNewBadge can award a badge for it.
        App.core.savePageReadTime(1, ctrl.getNumPages(), 1, System.currentTimeMillis() / 1000);
        App.core.checkForNewBadge(1); // the shelf shows the badges earned
        ctrl.close();
        // Makes the store reload its shelves so that the earned badge appears.
        EventBus.getDefault().post(new BookListUpdateRequestEvent());
        RecyclerView shelves = activity.findViewById(R.id.categorylist);
        // Position 3 is scrolled into view first, so that findViewHolderForAdapterPosition finds a
        // bound holder for it.
        shelves.scrollToPosition(3);
        idle(300);
        RecyclerView badges = shelves.findViewHolderForAdapterPosition(3).itemView.findViewById(R.id.booklist);
        // The tapped cover is a badge, so it should open a popup and no book page, as the last
        // assertion checks.
        tap(badges.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.cover));
        List<String> shown = popupTexts();
        assertTrue(String.valueOf(shown), shown.containsAll(Arrays.asList("Story Friend",
            "You finished a story about a sleepy fox or the moon baker.", "OK")));
        assertNull(fragment(BookFragment.class));
    }

    // ---- job 15: owned badges on the book page open the popup, others show the placeholder

    @Test public void ownedBadgeOnTheBookPageShowsItsPopup() throws Exception {
        launchStore();
        View page = openBookPage(1);
        // Before any badge is owned, tapping the placeholder opens no popup.
        tap(page.findViewById(R.id.badge1));
        assertNull(popup());

        download(1);
        BookCtrl ctrl = App.core.openBook(1, new ErrorMessage());
        App.core.savePageReadTime(1, ctrl.getNumPages(), 1, System.currentTimeMillis() / 1000);
        // Exactly one new badge is awarded for finishing book 1.
        assertEquals(1, App.core.checkForNewBadge(1));
        ctrl.close();
        assertTrue(App.core.hasBadge(1));

        activity.onBackPressed();
        idle(500);
        // Book 5's page is expected to show the owned badge in its first slot instead of the
        // placeholder.
        page = openBookPage(5);
        assertFalse(shows((ImageView) page.findViewById(R.id.badge1), R.drawable.badge_placeholder));
        // Runs pending finalizers, which free the native records of unreachable handles (as
        // ErrorMessage.finalize does), before the popup is opened.
        System.gc();
        System.runFinalization();
        tap(page.findViewById(R.id.badge1_pin));
        assertTrue(String.valueOf(popupTexts()), popupTexts().contains("Story Friend"));
        assertTrue(String.valueOf(popupTexts()),
                popupTexts().contains("You finished a story about a sleepy fox or the moon baker."));
    }

    // ---- job 16: a book missing locally fills in after the sync the page starts

    @Test public void bookMissingLocallyFillsInAfterTheSync() throws Exception {
        File data = serveCopy();
        File catalog = new File(data, "catalog.json");
        byte[] full = Files.readAllBytes(catalog.toPath());
        JsonObject cat = new JsonParser().parse(new String(full, StandardCharsets.UTF_8)).getAsJsonObject();
        JsonArray books = cat.getAsJsonArray("books");
        // Drops the last catalog entry, book 6, so that the first sync leaves that book unknown to
        // the core.
        books.remove(books.size() - 1);
        Files.write(catalog.toPath(), cat.toString().getBytes(StandardCharsets.UTF_8));
        launchStore();
        // Waits for the first sync to end; getBook then gives id -1 for a book the core does not
        // have.
        waitFor(() -> !App.syncing);
        assertEquals(-1, App.core.getBook(6).getId());

        // Restores the full catalog before the page opens, so the sync that the book page starts
        // brings book 6 in.
        Files.write(catalog.toPath(), full);
        View page = openBookPage(6);
        // The title fills in only after that sync, hence a wait instead of a direct read.
        waitFor(() -> text(page, R.id.book_title).equals("Csillagok a tóban"));
        assertEquals("Author: Kovács Anna", text(page, R.id.text_author));
    }

    // ---- job 17: download with the percentage, then the downloaded icon

    @Test public void downloadShowsThePercentageThenTheDownloadedIcon() throws Exception {
        launchStore();
        View page = openBookPage(3);
        ImageView btn = page.findViewById(R.id.btnDownload);
        List<String> shown = new ArrayList<>();
        ((TextView) page.findViewById(R.id.btnDownloadProgress)).addTextChangedListener(new TextWatcher() {
            @Override public void beforeTextChanged(CharSequence s, int a, int b, int c) { }
            @Override public void onTextChanged(CharSequence s, int a, int b, int c) { }
            @Override public void afterTextChanged(Editable s) {
                shown.add(s + (btn.getVisibility() == View.VISIBLE ? " with the button" : ""));
            }
        });
        String url = App.core.getBook(3).getDownloadurl();
        AtomicInteger progress = new AtomicInteger(-1);
        long end = System.currentTimeMillis() + 30000;
        // Polls the download manager until it first reports 0 or more, which proves an entry
        // existed during the download; -1 means there is no entry.
        new Thread(() -> {
            while (progress.get() < 0 && System.currentTimeMillis() < end) {
                progress.set(FileDownloadManager.getInstance().getProgress(url));
            }
        }).start();
        tap(btn);
        // The button shows again when the download ends, and its progress entry is then cleared
        // back to -1.
        waitFor(() -> btn.getVisibility() == View.VISIBLE);
        waitFor(() -> FileDownloadManager.getInstance().getProgress(url) == -1);
        assertTrue(progress.get() >= 0);
        // The first label is a percentage such as "42%", and the last one is empty once the
        // download is done.
        assertTrue(shown.toString(), shown.get(0).matches("\\d+%"));
        assertEquals("", shown.get(shown.size() - 1));
        assertTrue(shows(btn, R.drawable.ic_download_on));
        assertTrue(App.core.isDownloadedBookForActiveUser(3));
        assertTrue(epub(3).length() > 0);
        assertEquals("", banner());
    }

    @Test public void failedDownloadShowsTheBannerAndLeavesTheBookNotDownloaded() throws Exception {
        File data = serveCopy();
        // Deletes book 4's files from the served copy, deepest paths first (reverse sort) so each
        // folder is empty when it is removed; the download then gets nothing from the server.
        Files.walk(new File(data, "books/4").toPath()).sorted((a, b) -> b.compareTo(a)).forEach(p -> p.toFile().delete());
        launchStore();
        View page = openBookPage(4);
        ImageView btn = page.findViewById(R.id.btnDownload);
        tap(btn);
        waitFor(() -> !banner().isEmpty());
        // Idles a further second after the banner appears, so later updates to the button have
        // happened before the checks.
        idle(1000);
        assertEquals("The book could not be downloaded.", banner());
        assertEquals(View.VISIBLE, btn.getVisibility());
        assertTrue(btn.isEnabled());
        assertTrue(shows(btn, R.drawable.ic_download));
        assertFalse(App.core.isDownloadedBookForActiveUser(4));
        assertFalse(App.core.getBook(4).isDownloaded());
        assertFalse(epub(4).exists());
    }

    @Test public void bookFilesAlreadyOnTheDeviceAreEnabledWithoutADownload() throws Exception {
        launchStore();
        String url = App.core.getBook(2).getDownloadurl();
        // Puts the book's file where App keeps downloads, fetched straight from its URL without
        // going through the core. isDownloaded sees the file, but the active user has no record of
        // it yet.
        epub(2).getParentFile().mkdirs();
        try (InputStream in = new URL(url).openStream()) {
            Files.copy(in, epub(2).toPath());
        }
        assertTrue(App.core.getBook(2).isDownloaded());
        assertFalse(App.core.isDownloadedBookForActiveUser(2));

        View page = openBookPage(2);
        // Tapping download on a book whose file already exists registers it without a transfer.
        // Play is disabled at first and enabled after a short wait, and no progress entry remains.
        tap(page.findViewById(R.id.btnDownload));
        assertFalse(page.findViewById(R.id.btnPlay).isEnabled());
        idle(1000);
        assertTrue(page.findViewById(R.id.btnPlay).isEnabled());
        assertTrue(App.core.isDownloadedBookForActiveUser(2));
        assertTrue(shows((ImageView) page.findViewById(R.id.btnDownload), R.drawable.ic_download_on));
        assertEquals(-1, FileDownloadManager.getInstance().getProgress(url));
    }

    // ---- job 18: favourite

    @Test public void favouriteTogglesAndStaysToggled() throws Exception {
        launchStore();
        View page = openBookPage(2);
        ImageView fav = page.findViewById(R.id.btnFavorite);
        // The not-favourite icon is tinted background2; a favourite uses book_flag_set.
        assertEquals(tint(R.color.background2), fav.getColorFilter());
        tap(fav);
        assertEquals(tint(R.color.book_flag_set), fav.getColorFilter());
        assertTrue(App.core.getBook(2).isFavorite());

        // Going back and reopening the page shows that the state is read back from the core rather
        // than kept in the old view.
        activity.onBackPressed();
        idle(500);
        ImageView again = openBookPage(2).findViewById(R.id.btnFavorite);
        assertEquals(tint(R.color.book_flag_set), again.getColorFilter());
        tap(again);
        assertEquals(tint(R.color.background2), again.getColorFilter());
        assertFalse(App.core.getBook(2).isFavorite());
    }

    // ---- job 19: play reads a downloaded book, else downloads it

    @Test public void playDownloadsABookThenOpensTheReader() throws Exception {
        launchStore();
        View page = openBookPage(5);
        // Play on a book that is not yet downloaded starts a download and opens no reader; once
        // the book is downloaded, play opens the reader.
        tap(page.findViewById(R.id.btnPlay));
        assertNull(fragment(ReadFragment.class));
        waitFor(() -> App.core.isDownloadedBookForActiveUser(5));
        idle(1000);
        tap(page.findViewById(R.id.btnPlay));
        idle(500);
        assertNotNull(fragment(ReadFragment.class));
    }

    // ---- jobs 33-35: Settings > Storage

    @Test public void storageListsTheStoredBooksWithSizesAndSpace() throws Exception {
        View storage = storageWith(1, 3);
        // Rows follow download order, with sizes formatted as in Utils.readableFileSize. The
        // heading total is 83184 bytes: 83184 / 1024 = 81.23, shown as "81.2 kB".
        assertEquals(Arrays.asList("The Sleepy Fox 76.7 kB", "The Paper Boat 4.5 kB"), rows(storage));
        assertEquals("Books (81.2 kB)", text(storage, R.id.storageTitleBookr));
        double free = App.core.getFreeSpace();
        assertTrue(free > 0);
        assertTrue(text(storage, R.id.storageTitleFree).matches("Free space \\( [\\d,.]+ [kMGT]?B \\)"));
        // The bar shows used space as a percentage of used plus free. Free space comes from the
        // core, so the expected value is recomputed here from it and the 83184 bytes used.
        assertEquals(Math.round(83184 * 100.0 / (free + 83184)),
            ((android.widget.ProgressBar) storage.findViewById(R.id.progress_storage)).getProgress());
    }

    @Test public void deletingOneBookTakesASecondTap() throws Exception {
        View storage = storageWith(1, 3);
        RecyclerView list = storage.findViewById(R.id.booklist);
        TextView delete = list.getChildAt(0).findViewById(R.id.delete_btn);
        String label = delete.getText().toString();
        // The first tap arms the delete and shows "Tap again". After 3 seconds it disarms and
        // restores the label, so the next tap only arms it again and deletes nothing.
        tap(delete);
        assertEquals("Tap again", delete.getText().toString());
        idle(3000);
        assertEquals(label, delete.getText().toString());
        tap(delete);
        assertEquals(2, rows(storage).size());

        // This tap comes within 3 seconds of the arming tap, so it deletes book 1, the first row.
        tap(delete);
        idle(300);
        assertEquals(Arrays.asList("The Paper Boat 4.5 kB"), rows(storage));
        assertEquals("Books (4.5 kB)", text(storage, R.id.storageTitleBookr));
        assertFalse(epub(1).exists());
        assertFalse(App.core.isDownloadedBookForActiveUser(1));
        assertTrue(App.core.isDownloadedBookForActiveUser(3));
    }

    @Test public void deletingAllBooksTakesASecondTap() throws Exception {
        View storage = storageWith(1, 3);
        TextView reset = storage.findViewById(R.id.reset_btn);
        // The reset button uses the same two-tap confirmation, so its first tap deletes nothing.
        tap(reset);
        assertEquals(2, rows(storage).size());
        tap(reset);
        // The test waits for the rows to empty rather than checking at once, since emptying the
        // list may take more than one looper step.
        waitFor(() -> rows(storage).isEmpty());
        assertEquals("Books (0 B)", text(storage, R.id.storageTitleBookr));
        assertFalse(epub(1).exists() || epub(3).exists());
        // An empty used-space list from the core shows that no book is still stored.
        assertEquals(0, App.core.getUsedSpace().size());
    }
}
