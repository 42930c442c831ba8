/*
 * Drives the app's reading screen under Robolectric: each test launches the store, downloads a
 * sample book and opens the reader on it. It then checks pages, narration, page turns, the menu,
 * read-time stats, badges and the page's JS bridge. Robolectric's WebView loads nothing, so
 * loadPages reports each bound page as finished. A media-info provider makes every narration clip
 * three seconds long, so idling the clock drives timed page turns. Narration is watched through
 * the shadow players collected as they are created. Page files and audio are fetched over HTTP
 * from the loopback server whose URLs the WebViews load, and that server must stop answering once
 * the book is closed.
 */
package hu.telvirio.bookrkids;

import android.Manifest;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.Picture;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.support.design.widget.TabLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;
import java.util.zip.ZipOutputStream;

import hu.telvirio.bookrcore.BookCtrl;
import hu.telvirio.bookrcore.BookrCore;
import hu.telvirio.bookrcore.ErrorMessage;
import hu.telvirio.bookrkids.fragment.BookFragment;
import hu.telvirio.bookrkids.fragment.ReadFragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/** The reading screen: pages, narration, page turns, the menu, read time, badges, the JS bridge. */
public class ReadTest extends AppDriver {
    /**
     * Shadows of every MediaPlayer created during the test, in creation order. JUnit builds a
     * fresh test instance for each test, so the list starts empty each time.
     */
    private final List<ShadowMediaPlayer> players = new ArrayList<>();

    @Before public void media() {
        // Any data source reports a 3000 ms clip with no preparation delay, so a page's narration
        // ends after three seconds of idled clock. That is why tests idle 3200 ms to see the page
        // turn at narration end.
        ShadowMediaPlayer.setMediaInfoProvider(ds -> new ShadowMediaPlayer.MediaInfo(3000, 0));
        // Collects each new player's shadow so that playing() can find the one started.
        ShadowMediaPlayer.setCreateListener((p, s) -> players.add(s));
    }

    /** Starts the store with the book downloaded, and opens the reader on it. */
    private void read(int id) throws Exception {
        launchStore();
        download(id);
        // Goes straight to the reader rather than through the book page, then waits for its pages
        // as openReader does.
        activity.gotoRead(App.core.getBook(id));
        openReader();
    }

    /** Waits for the reader's pages, then lets the bound WebViews finish loading their URLs. */
    private void openReader() throws Exception {
        // The adapter must hold at least one page before the idle below lets the pager lay out and
        // bind its WebViews, which loadPages then reads.
        waitFor(() -> fragment(ReadFragment.class) != null && pager() != null
            && pager().getAdapter() != null && pager().getAdapter().getItemCount() > 0);
        idle(300);
        loadPages();
    }

    /** Does what the WebView does once a page has arrived: reports it finished. */
    private void loadPages() {
        // Only children laid out now are visited; pages bound later by a scroll get their callback
        // from a later settle().
        for (int i = 0; i < pager().getChildCount(); i++) {
            WebView w = (WebView) pager().getChildAt(i).findViewById(R.id.web_book_page);
            String url = shadowOf(w).getLastLoadedUrl();
            // A WebView not yet given a URL is skipped, so only pages the reader actually asked
            // for are reported.
            if (url != null) {
                // Calls the app's own WebViewClient with the URL it loaded, as a real engine does
                // when a page is done. Narration starting after openReader depends on this.
                shadowOf(w).getWebViewClient().onPageFinished(w, url);
            }
        }
        idle(200);
    }

    /** Lets a page scroll settle and the newly bound pages load. */
    private void settle() {
        // One second covers the smooth scroll of a page turn; loadPages then finishes the pages
        // bound during it.
        idle(1000);
        loadPages();
    }

    private RecyclerView pager() {
        return (RecyclerView) activity.findViewById(R.id.bookViewPager);
    }

    private TabLayout tabs() {
        return (TabLayout) activity.findViewById(R.id.mViewPagerNums);
    }

    private WebView web(int i) {
        // findViewHolderForAdapterPosition gives null for a page not laid out, so web(i) only
        // works for the shown page and its bound neighbours.
        RecyclerView.ViewHolder h = pager().findViewHolderForAdapterPosition(i);
        return (WebView) h.itemView.findViewById(R.id.web_book_page);
    }

    private int current() {
        // During a scroll no item may be completely visible, giving RecyclerView.NO_POSITION;
        // callers settle() first.
        return ((LinearLayoutManager) pager().getLayoutManager()).findFirstCompletelyVisibleItemPosition();
    }

    /** Calls the page's JS bridge ("Loading") as the page's script would. */
    private void bridge(int page, String name, Object... args) throws Exception {
        // The object the page registered with addJavascriptInterface under the name "Loading".
        Object api = shadowOf(web(page)).getJavascriptInterface("Loading");
        // Every public method with the given name is invoked with the same arguments, so the
        // arguments must fit each such method.
        for (Method m : api.getClass().getMethods()) {
            if (m.getName().equals(name)) {
                // The bridge class itself may not be public, and then invoking even its public
                // methods through reflection needs this.
                m.setAccessible(true);
                m.invoke(api, args);
            }
        }
    }

    /** The data source of the narration that is playing, or null. */
    private DataSource playing() {
        // The first STARTED player wins; paused, stopped and completed players are ignored, so
        // null means nothing is being narrated.
        for (ShadowMediaPlayer p : players) {
            if (p.getState() == ShadowMediaPlayer.State.STARTED) {
                return p.getDataSource();
            }
        }
        return null;
    }

    private DataSource audio(int page) {
        // Page indexes are zero-based and file names one-based. For page 1 the loaded
        // ".../page2.xhtml" becomes ".../audio/p2.wav", in the same folder the page was served
        // from.
        return DataSource.toDataSource(shadowOf(web(page)).getLastLoadedUrl()
            .replace("page" + (page + 1) + ".xhtml", "audio/p" + (page + 1) + ".wav"));
    }

    private static String get(String url) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
        // A status other than 200 fails the test with the URL as message. Once the server is gone,
        // the connection throws IOException instead, which reopen and the timing test expect.
        assertEquals(url, 200, c.getResponseCode());
        try (InputStream in = c.getInputStream()) {
            // ISO-8859-1 maps each byte to one char, so binary data such as the WAV header
            // survives for the startsWith("RIFF") check.
            return new String(in.readAllBytes(), StandardCharsets.ISO_8859_1);
        }
    }

    private View view(int id) {
        return activity.findViewById(id);
    }

    private boolean keptOn() {
        return (activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON) != 0;
    }

    /** Back with the menu hidden leaves (and closes) the book; the reader opens again on it. */
    private void reopen(int id) throws Exception {
        // Taken before leaving so the same URL can be shown to be no longer served afterwards.
        String url = shadowOf(web(current())).getLastLoadedUrl();
        // With the menu hidden, Back leaves the reader; with the menu shown it only closes the
        // menu, as the pause test checks.
        tap(view(R.id.btnBack));
        idle(500);
        assertNull(fragment(ReadFragment.class));
        try {
            get(url);
            fail("served after leaving");
        } catch (java.io.IOException expected) {
        }
        // Opens the reader again on the same book and waits for its pages, so callers can check
        // where reading resumes.
        activity.gotoRead(App.core.getBook(id));
        openReader();
    }

    @Test public void playOnTheBookPageOpensPageOneAndNarratesItsServedPage() throws Exception {
        launchStore();
        download(1);
        activity.gotoBook(1, 0);
        idle(500);
        tap(view(R.id.btnPlay));
        openReader();
        // Sample book 1 has three pages; tab labels count from "1" while positions count from 0.
        assertEquals(3, tabs().getTabCount());
        assertEquals("1", tabs().getTabAt(0).getText().toString());
        assertEquals(0, tabs().getSelectedTabPosition());
        assertEquals(0, current());

        String url = shadowOf(web(0)).getLastLoadedUrl();
        // Pages come from loopback on whatever port the server took.
        assertTrue(url, url.matches("http://127\\.0\\.0\\.1:\\d+/.*page1\\.xhtml"));
        String xhtml = get(url);
        assertTrue(xhtml.contains("<p id=\"s2\">Little Fox yawned"));
        assertTrue(get(shadowOf(web(1)).getLastLoadedUrl()).contains("<h1 id=\"s1\">A Visitor"));
        assertEquals(audio(0), playing());
        assertTrue(get(shadowOf(web(0)).getLastLoadedUrl().replace("page1.xhtml", "audio/p1.wav")).startsWith("RIFF"));
        assertTrue(keptOn());

        // Idling moves the clock 1.5 s into the three-second clip. The real-time sleep and the
        // extra looper idle let any work posted back to the main thread run before the last
        // evaluated script is read.
        idle(1500);
        Thread.sleep(300);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(shadowOf(web(0)).getLastEvaluatedJavascript(),
            shadowOf(web(0)).getLastEvaluatedJavascript().contains("$('#s2').addClass('-epub-media-overlay-active')"));
    }

    @Test public void timingForPageGivesTheClipSpokenAtEachTime() throws Exception {
        launchStore();
        // Book 3 is downloaded too because it is opened below as a book with no narration.
        download(1, 3);
        BookCtrl book = App.core.openBook(1, new ErrorMessage());
        assertTrue(book.isOpened());
        assertEquals(3, book.getNumPages());
        String audio = book.getPageUrl(1).replace("page2.xhtml", "audio/p2.wav");
        // timingForPage takes a zero-based page and a time in seconds; page 1's clip is the p2.wav
        // beside page2.xhtml.
        assertEquals(audio, book.timingForPage(1, 0).getUrl());
        // Traced against the sample timing: 0.5 s falls in s1, 1.0 s in s2 and 2.9 s in s3 of page
        // 2.
        assertEquals("page2.xhtml#s1", book.timingForPage(1, 0.5).getTextid());
        assertEquals("page2.xhtml#s2", book.timingForPage(1, 1.0).getTextid());
        assertEquals("page2.xhtml#s3", book.timingForPage(1, 2.9).getTextid());
        // Past page 2's last clip there is no text id, though the url still names the page's
        // audio.
        assertEquals("", book.timingForPage(1, 3.5).getTextid());
        assertEquals(audio, book.timingForPage(1, 3.5).getUrl());
        // A page outside the book's range gives an empty url rather than an error.
        assertEquals("", book.timingForPage(7, 0).getUrl());

        String page = book.getPageUrl(0);
        book.close();
        assertFalse(book.isOpened());
        assertEquals(1, book.getBook_id());
        // A closed book still answers timing queries with a non-null id, while its pages stop
        // being served.
        assertNotNull(book.timingForPage(0, 0.5).getTextid());
        try {
            get(page);
            fail("served after close");
        } catch (java.io.IOException expected) {
        }

        BookCtrl silent = App.core.openBook(3, new ErrorMessage());
        assertEquals(4, silent.getNumPages());
        // Book 3 has no narration, so even its first page's timing has an empty url.
        assertEquals("", silent.timingForPage(0, 0).getUrl());
        silent.close();
    }

    @Test public void narrationEndArrowsTabsAndTheBridgeTurnThePage() throws Exception {
        read(1);
        // 3200 ms passes the end of page 0's 3000 ms clip, so the reader turns to page 1 and
        // starts its narration.
        idle(3200);
        loadPages();
        assertEquals(1, current());
        assertEquals(1, tabs().getSelectedTabPosition());
        assertEquals(audio(1), playing());

        tap(view(R.id.btnNext));
        settle();
        assertEquals(2, current());
        assertEquals(audio(2), playing());
        // Page 2 is the last of three, so the end of its narration leaves the reader there.
        idle(3200);
        assertEquals(2, current());
        tap(view(R.id.btnPrev));
        settle();
        assertEquals(1, current());
        tabs().getTabAt(0).select();
        settle();
        assertEquals(0, current());
        assertEquals(0, tabs().getSelectedTabPosition());
        assertEquals(audio(0), playing());

        // The bridge calls come from the page's script, so each must be made on the page it names.
        bridge(0, "nextPage");
        settle();
        assertEquals(1, current());
        // prevPage from page 2's script while page 1 is shown leaves the reader on page 1.
        bridge(2, "prevPage");
        settle();
        assertEquals(1, current());
        bridge(1, "prevPage");
        settle();
        assertEquals(0, current());
    }

    @Test public void aPageComeBackToHighlightsTheElementSpokenAgain() throws Exception {
        read(1);
        idle(300);
        // The first element spoken is highlighted once page 0 has loaded.
        assertTrue(shadowOf(web(0)).getLastEvaluatedJavascript().contains("$('#s1').addClass"));
        tap(view(R.id.btnNext));
        settle();
        // Coming back to page 0 must highlight s1 again, since its narration starts over.
        tap(view(R.id.btnPrev));
        idle(300);
        assertEquals(0, current());
        assertTrue(shadowOf(web(0)).getLastEvaluatedJavascript().contains("$('#s1').addClass"));
    }

    @Test public void pauseShowsTheMenuPlayAndBackCloseItMuteStopsNarrationAndIsKept() throws Exception {
        read(1);
        // While reading, the overlay, the play button and the page tabs are all hidden.
        assertEquals(View.GONE, view(R.id.overlay).getVisibility());
        assertEquals(View.INVISIBLE, view(R.id.btnPlay).getVisibility());
        assertEquals(View.GONE, tabs().getVisibility());

        tap(view(R.id.btnPause));
        assertEquals(View.VISIBLE, view(R.id.overlay).getVisibility());
        assertEquals(View.VISIBLE, view(R.id.btnPlay).getVisibility());
        assertEquals(View.VISIBLE, view(R.id.btnMute).getVisibility());
        assertEquals(View.VISIBLE, tabs().getVisibility());
        assertNull(playing());
        // Pausing also drops the keep-screen-on flag, which Play sets again.
        assertFalse(keptOn());

        tap(view(R.id.btnPlay));
        assertEquals(View.GONE, view(R.id.overlay).getVisibility());
        assertNotNull(playing());
        assertTrue(keptOn());

        tap(view(R.id.btnPause));
        // With the menu shown, Back closes the menu and resumes narration instead of leaving the
        // reader.
        tap(view(R.id.btnBack));
        assertEquals(View.GONE, view(R.id.overlay).getVisibility());
        assertNotNull(fragment(ReadFragment.class));
        assertNotNull(playing());

        tap(view(R.id.btnPause));
        // Mute is stored in the core, closes the menu and stops narration; the reopen below shows
        // it is kept for the next reading.
        tap(view(R.id.btnMute));
        assertTrue(App.core.getMute());
        assertTrue(view(R.id.btnMute).isSelected());
        assertEquals(View.GONE, view(R.id.overlay).getVisibility());
        assertNull(playing());

        reopen(1);
        assertTrue(view(R.id.btnMute).isSelected());
        assertNull(playing());
    }

    @Test public void readTimeIsRecordedAndReopeningContinuesAtTheLastPageRead() throws Exception {
        // Stats recorded before this test are skipped by remembering how many existed.
        int before = api.recorded("stats").size();
        read(1);
        tap(view(R.id.btnNext));
        settle();
        // Staying over one second on page 2 makes its recorded seconds at least 1.
        Thread.sleep(1100);
        reopen(1);
        // At least five stats records must arrive after the reopen before they are checked.
        waitFor(() -> api.recorded("stats").size() >= before + 5);
        List<String> stats = api.recorded("stats").subList(before, api.recorded("stats").size());
        // Stats pages are one-based: page 1 was left at once with 0 seconds, page 2 held for over
        // a second, and the total is positive.
        assertTrue(stats.toString(), stats.stream().anyMatch(s -> s.startsWith("{\"book\":1,\"page\":1,\"seconds\":0,")));
        assertTrue(stats.toString(), stats.stream().anyMatch(s -> s.matches("\\{\"book\":1,\"page\":2,\"seconds\":[1-9].*")));
        assertTrue(stats.toString(), stats.stream().anyMatch(s -> s.matches("\\{\"book\":1,\"total\":[1-9]\\d*}")));

        // By default reopening continues at the last page read, zero-based 1, with its narration.
        assertEquals(1, current());
        assertEquals(1, tabs().getSelectedTabPosition());
        assertEquals(audio(1), playing());

        // With continuing turned off, reopening starts at the first page.
        App.core.setContinueBook(false);
        reopen(1);
        assertEquals(0, current());
        assertEquals(audio(0), playing());
    }

    @Test public void theLastPageAwardsTheBookBadgeOnceWithTheBanner() throws Exception {
        read(2);
        // Book 2 has three pages, and its badge is not held before its last page is reached.
        assertFalse(App.core.hasBadge(2));
        tap(view(R.id.btnNext));
        settle();
        // Reaching a page that is not the last shows no banner.
        assertEquals(View.GONE, view(R.id.notification).getVisibility());
        tap(view(R.id.btnNext));
        settle();
        assertEquals(2, current());
        waitFor(() -> view(R.id.notification).getVisibility() == View.VISIBLE);
        // The banner title is the translated badge text followed by a line with the badge counts.
        assertEquals(App.core.getTranslation("TXT_BADGE_READ") + "\n1 / 3",
            ((TextView) view(R.id.notification_title)).getText().toString());
        assertEquals(View.VISIBLE, view(R.id.notification_icon).getVisibility());
        assertNotNull(((BitmapDrawable) ((ImageView) view(R.id.notification_icon)).getDrawable()).getBitmap());
        assertTrue(App.core.hasBadge(2));

        // The banner hides by itself within five seconds.
        idle(5000);
        assertEquals(View.GONE, view(R.id.notification).getVisibility());
        reopen(2);
        assertEquals(2, current());
        idle(1000);
        // Reaching the last page again neither shows the banner again nor adds a badge.
        assertEquals(View.GONE, view(R.id.notification).getVisibility());
        assertEquals(1, App.core.getBadgeCount());
    }

    @Test public void theScreenAnswersWhileTheBookIsStillOpening() throws Exception {
        launchStore();
        download(4);
        // A book file that is slow to come: reading it waits until something is written to it.
        File epub = epub(4);
        assertTrue(epub.delete());
        // Opening a FIFO for reading blocks until a writer opens it, so opening the book stalls.
        // This needs a host with mkfifo.
        assertEquals(0, new ProcessBuilder("mkfifo", epub.getPath()).start().waitFor());
        CountDownLatch feed = new CountDownLatch(1);
        AtomicBoolean fed = new AtomicBoolean();
        // Opening and closing the FIFO for writing unblocks the reader with an empty file, which
        // cannot be opened as a book.
        Thread feeder = new Thread(() -> {
            try {
                // The wait is bounded, so a test that fails early still lets the feeder end.
                feed.await(5, TimeUnit.SECONDS);
                new FileOutputStream(epub).close();
                fed.set(true);
            } catch (Exception e) {
                throw new RuntimeException(e);
            }
        });
        // A daemon thread cannot keep the test JVM alive.
        feeder.setDaemon(true);
        feeder.start();
        activity.gotoRead(App.core.getBook(4));
        idle(500);
        // The reader screen must already be up while the book file is still blocked.
        assertFalse("the screen waited for the book", fed.get());
        assertNotNull(fragment(ReadFragment.class));
        // A page turn during opening must be accepted without waiting for the book.
        tap(view(R.id.btnNext));
        feed.countDown();
        waitFor(() -> popup() != null);
        assertTrue(popupTexts().toString(), popupTexts().contains("The book could not be opened."));
        // Removes the FIFO so later steps find no special file in the book's place.
        assertTrue(epub.delete());
    }

    /** Rewrites a downloaded book so that its spine lists its pages the given number of times. */
    private static void repeatPages(File epub, int times) throws Exception {
        // The rewritten book is built beside the original and then renamed over it.
        File copy = new File(epub.getPath() + ".new");
        try (ZipFile in = new ZipFile(epub); ZipOutputStream out = new ZipOutputStream(new FileOutputStream(copy))) {
            for (ZipEntry e : Collections.list(in.entries())) {
                // Each entry is read whole; ISO-8859-1 round-trips every byte, so entries other
                // than the .opf are written back unchanged.
                String text = new String(in.getInputStream(e).readAllBytes(), StandardCharsets.ISO_8859_1);
                if (e.getName().endsWith(".opf")) {
                    // The span runs from the first "<itemref" to "</spine>", so all page entries
                    // repeat in order. Book 4's three pages taken four times give the 12 pages
                    // checked below.
                    String spine = text.substring(text.indexOf("<itemref"), text.indexOf("</spine>"));
                    text = text.replace(spine, spine.repeat(times));
                }
                out.putNextEntry(new ZipEntry(e.getName()));
                out.write(text.getBytes(StandardCharsets.ISO_8859_1));
            }
        }
        // Both zip files are closed by the try block before the rename replaces the book file.
        assertTrue(copy.renameTo(epub));
    }

    @Test public void theLastPageIsCheckedForTheBadgeWhenItsSaveEndsAfterItsViewWasReused() throws Exception {
        launchStore();
        download(4);
        repeatPages(epub(4), 4);
        // The last page's saves are held until its view has been reused for other pages.
        CountDownLatch held = new CountDownLatch(1);
        BookrCore core = App.core;
        // The new core reuses the same native object through its pointer, so both wrappers see the
        // same books and badges.
        Field address = BookrCore.class.getDeclaredField("swigCPtr");
        address.setAccessible(true);
        App.core = new BookrCore(address.getLong(core), false) {
            @Override public void savePageReadTime(int book, int page, int seconds, long time) {
                try {
                    // Only the save for one-based page 12, the last page, is held up to 20 s; any
                    // other page waits zero seconds and saves at once.
                    held.await(page == 12 ? 20 : 0, TimeUnit.SECONDS);
                } catch (InterruptedException e) {
                    throw new RuntimeException(e);
                }
                super.savePageReadTime(book, page, seconds, time);
            }
        };
        try {
            activity.gotoRead(App.core.getBook(4));
            openReader();
            assertEquals(12, pager().getAdapter().getItemCount());
            // Showing the last page and then going back to page 0 lets the last page's view be
            // reused while its save is still held.
            tabs().getTabAt(11).select();
            settle();
            assertEquals(11, current());
            tabs().getTabAt(0).select();
            settle();
            assertEquals(0, current());
            // The badge must not appear before the held save ends.
            assertFalse(App.core.hasBadge(3));
            held.countDown();
            // Once the save goes through, the last page must still lead to the badge, though its
            // view now shows another page.
            waitFor(() -> App.core.hasBadge(3));
        } finally {
            // Releases a save still held if an assertion failed, and puts the original core back
            // for later tests.
            held.countDown();
            App.core = core;
        }
    }

    @Test public void aBookThatCannotBeOpenedShowsThePopupWhoseButtonDeletesIt() throws Exception {
        launchStore();
        download(1);
        File epub = epub(1);
        // Overwrites the downloaded book with bytes that are not a zip archive, so opening it
        // fails.
        try (FileOutputStream out = new FileOutputStream(epub)) {
            out.write("not a zip".getBytes(StandardCharsets.US_ASCII));
        }
        activity.gotoBook(1, 0);
        idle(500);
        // Frames wait for the clock: once the popup is gone, the book page's endless marquee
        // would otherwise never let idle() end.
        ShadowChoreographer.setPaused(true);
        tap(view(R.id.btnPlay));
        waitFor(() -> popup() != null);
        View content = popup().getDialog().getWindow().getDecorView();
        assertTrue(texts(content).toString(), texts(content).contains("The book could not be opened."));
        ViewGroup buttons = (ViewGroup) content.findViewById(R.id.popup_buttons);
        // The popup offers two buttons, and the second deletes the book.
        assertEquals("[Download, Delete]", texts(buttons).toString());
        tap(buttons.getChildAt(1));
        idle(500);
        // Delete removes the download record for the active user and the file, and returns to the
        // book page instead of the reader.
        assertFalse(App.core.isDownloadedBookForActiveUser(1));
        assertFalse(epub.exists());
        assertNull(fragment(ReadFragment.class));
        assertNotNull(fragment(BookFragment.class));
    }

    @Test public void pageBridgeOpensALinkAndSavesAScreenshot() throws Exception {
        read(1);
        bridge(0, "openURL", "https://example.org/more");
        idle(100);
        // openURL from the page starts an ACTION_VIEW activity for the given address.
        Intent visit = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, visit.getAction());
        assertEquals("https://example.org/more", visit.getDataString());

        // The engine Robolectric lacks: a WebView whose capturePicture gives the drawn page.
        Picture page = new Picture();
        page.beginRecording(1024, 610).drawColor(Color.GREEN);
        page.endRecording();
        Field provider = WebView.class.getDeclaredField("mProvider");
        provider.setAccessible(true);
        Object engine = provider.get(web(0));
        // Every call on the engine goes to the original provider except capturePicture, which
        // returns the green picture above.
        provider.set(web(0), Proxy.newProxyInstance(WebView.class.getClassLoader(),
            new Class<?>[] {provider.getType()}, (p, m, a) -> m.getName().equals("capturePicture") ? page : m.invoke(engine, a)));
        bridge(0, "screenshot");
        idle(100);
        Dialog hud = ShadowDialog.getLatestDialog();
        // The screenshot shows a short-lived dialog that is gone after about 1.2 s.
        assertTrue(hud.isShowing());
        idle(1200);
        assertFalse(hud.isShowing());
        ShadowActivity.PermissionsRequest ask = shadowOf(activity).getLastRequestedPermission();
        // Saving the screenshot needs external storage write access, so it is requested.
        assertEquals(Manifest.permission.WRITE_EXTERNAL_STORAGE, ask.requestedPermissions[0]);

        // Denied once, the next screenshot asks again
        activity.onRequestPermissionsResult(ask.requestCode, ask.requestedPermissions,
            new int[] {PackageManager.PERMISSION_DENIED});
        // With a rationale to show, the app may ask again after a denial.
        shadowOf(activity.getPackageManager()).setShouldShowRequestPermissionRationale(ask.requestedPermissions[0], true);
        bridge(0, "screenshot");
        idle(1300);
        // The old request is read before being replaced, so the grant below answers the second
        // request.
        assertNotSame(ask, ask = shadowOf(activity).getLastRequestedPermission());

        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        activity.onRequestPermissionsResult(ask.requestCode, ask.requestedPermissions,
            new int[] {PackageManager.PERMISSION_GRANTED});
        // Once granted, the saved image is opened with a viewer that gets read access to its URI.
        Intent view = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("image/*", view.getType());
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION, view.getFlags());
    }
}
