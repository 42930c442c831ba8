/*
 * Runs the app through account migration, book sync, deep links, connectivity changes, pushed
 * notifications, back navigation and the system bars, checking the screen together with App.core
 * state, preferences, the log file and the download manager. startWithLegacyUser stages a user
 * left in old preferences and runs application creation again so that migration happens; popup(),
 * banner() and tapPopupButton read and answer what the app shows. The test object is itself an
 * EventBus subscriber, registered during one test only, so that it can pause the sync through the
 * syncHeld latch.
 */
package hu.telvirio.bookrkids;

import android.app.Application;
import android.app.Instrumentation;
import android.app.SearchManager;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.preference.PreferenceManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.test.platform.app.InstrumentationRegistry;

import com.github.pwittchen.networkevents.library.ConnectivityStatus;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import hu.telvirio.bookrkids.events.NotificationEvent;
import hu.telvirio.bookrkids.events.SyncStateChangedEvent;
import hu.telvirio.bookrkids.fragment.BookFragment;
import hu.telvirio.bookrkids.manager.FileDownloadManager;
import hu.telvirio.bookrkids.manager.LogManager;
import hu.telvirio.bookrkids.fragment.TalestoreFragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Legacy user migration and book sync, serial activation, deep links, network and the activity shell. */
public class SyncLinkTest extends AppDriver {

    /**
     * An older version left its user in prefs "user", which App.onCreate reads. Robolectric made the
     * App already, so the prefs are written and the process start is done again as the platform does
     * it: Instrumentation.newApplication on the same package context (same files), callApplicationOnCreate.
     */
    private void startWithLegacyUser(String token) throws Exception {
        startApi();
        Application running = RuntimeEnvironment.getApplication();
        // commit returns only after the write, so the values are there when the new App's onCreate
        // reads them.
        running.getSharedPreferences("user", Context.MODE_PRIVATE).edit().putInt("id", 7).putString("token", token).commit();
        App app = (App) Instrumentation.newApplication(App.class, ((ContextWrapper) running).getBaseContext());
        InstrumentationRegistry.getInstrumentation().callApplicationOnCreate(app);
        // Migration removes the token from the old preferences once the new App has started.
        assertFalse(running.getSharedPreferences("user", Context.MODE_PRIVATE).contains("token"));
        launch(null);
        waitFor(() -> fragment(TalestoreFragment.class) != null);
    }

    private void tapPopupButton(int i) {
        // i indexes the popup's button row; a null popup() throws here.
        tap(((ViewGroup) popup().getDialog().findViewById(R.id.popup_buttons)).getChildAt(i));
    }

    private String banner() {
        // Returning null when hidden lets callers wait for a banner or assert that there is none.
        if (activity.findViewById(R.id.notification).getVisibility() != View.VISIBLE) return null;
        return ((TextView) activity.findViewById(R.id.notification_title)).getText().toString();
    }

    private void openFirstCover() throws Exception {
        launchStore();
        idle(300);
        // Child 0 of the shelf list is the first laid-out shelf, and its first cover opens that
        // book's page.
        RecyclerView animals = (RecyclerView) ((RecyclerView) activity.findViewById(R.id.categorylist)).getChildAt(0).findViewById(R.id.booklist);
        tap(animals.getChildAt(0).findViewById(R.id.cover));
        waitFor(() -> fragment(BookFragment.class) != null && fragment(BookFragment.class).getView() != null);
    }

    /**
     * Count of one: holdTheSync blocks until the test counts it down once.
     */
    private final CountDownLatch syncHeld = new CountDownLatch(1);

    @Subscribe(threadMode = ThreadMode.POSTING) public void holdTheSync(SyncStateChangedEvent event) throws Exception {
        // POSTING runs this on the thread that posts the event, so that thread waits here for each
        // progress event above zero; each wait ends after at most 10 s even if the latch is never
        // released.
        if (event.syncing && event.progress > 0) syncHeld.await(10, TimeUnit.SECONDS);
    }

    @Test public void legacyUserIsMigratedAndOkDownloadsTheirMissingBooks() throws Exception {
        startWithLegacyUser("tok-7-secret");
        assertEquals("anna@example.org", App.core.getUserData().getEmail());
        waitFor(() -> popup() != null);
        // The popup lists its title, the message, then the OK and Cancel buttons.
        assertEquals("[Update, New books are available. Update the library now?, OK, Cancel]", popupTexts().toString());
        assertEquals(2, App.core.booksToSyncSum()); // user 7 has books 2 and 5

        EventBus.getDefault().register(this); // holds the sync after its start until released
        ((ViewGroup) popup().getDialog().findViewById(R.id.popup_buttons)).getChildAt(0).performClick();
        activity.gotoBook(1, 0); // a book page opened while the sync runs shows its progress
        waitFor(() -> activity.findViewById(R.id.layout_sync).getVisibility() == View.VISIBLE);
        activity.onBackPressed(); // back on the store alone, the sync's end still hides it
        // Released only after back, so the sync ends with the store alone on screen.
        syncHeld.countDown();
        // Unregistering keeps later sync events from being held.
        EventBus.getDefault().unregister(this);
        // Done only when both books are stored for the active user and the syncing flag is off.
        waitFor(() -> App.core.isDownloadedBookForActiveUser(2) && App.core.isDownloadedBookForActiveUser(5) && !App.syncing);
        // The idle gives UI work queued by the sync's end time to run before checking that nothing
        // is left showing.
        idle(1500);
        assertEquals(0, App.core.booksToSyncSum());
        assertNull(popup());
        assertNull(banner());
        assertEquals(View.GONE, activity.findViewById(R.id.layout_sync).getVisibility());

        // The day's log file (the logger is one per JVM, so it is the file it holds) names the
        // user by id, never by token.
        Field file = LogManager.class.getDeclaredField("mLogFile");
        // mLogFile is private, so it is read by reflection.
        file.setAccessible(true);
        String log = new String(Files.readAllBytes(((File) file.get(LogManager.getInstance())).toPath()));
        // The tabs on both sides make this match user=7 as a whole field.
        assertTrue(log.contains("\tuser=7\t"));
        assertFalse(log.contains("tok-7-secret"));
    }

    @Config(qualifiers = "w1024dp-h768dp-land") // Settings > Storage needs the room
    @Test public void aBookTheSyncFetchedDownloadsAgainAfterItIsDeletedInStorage() throws Exception {
        startWithLegacyUser("tok-7-secret");
        waitFor(() -> popup() != null);
        tapPopupButton(0);
        waitFor(() -> App.core.isDownloadedBookForActiveUser(2) && !App.syncing);
        // Settings is opened through the activity's handler, with the fragment holder passed as
        // the view.
        activity.onMenuPressSettings(activity.findViewById(R.id.fragmentHolder));
        waitFor(() -> activity.findViewById(R.id.delete_btn) != null);
        tap(activity.findViewById(R.id.delete_btn));
        tap(activity.findViewById(R.id.delete_btn)); // the second tap deletes the first row: book 2
        assertFalse(App.core.isDownloadedBookForActiveUser(2));

        activity.gotoBook(2, 0);
        idle(1000);
        // With book 2 deleted, its page offers the download button again.
        assertEquals(View.VISIBLE, activity.findViewById(R.id.btnDownload).getVisibility());
        tap(activity.findViewById(R.id.btnDownload));
        // The wait also needs getProgress to return -1, the value seen when no download of that
        // URL is running, so the fetch has finished.
        waitFor(() -> App.core.isDownloadedBookForActiveUser(2)
            && FileDownloadManager.getInstance().getProgress(App.core.getBook(2).getDownloadurl()) == -1);
    }

    @Test public void failedBookSyncShowsTheBanner() throws Exception {
        startWithLegacyUser("tok-7-secret");
        waitFor(() -> popup() != null);
        // Stopping the API after the popup shows but before OK makes the sync's download fail.
        stopApi();
        tapPopupButton(0);
        waitFor(() -> banner() != null);
        assertEquals("The book could not be downloaded.", banner());
        assertFalse(App.core.isDownloadedBookForActiveUser(2));
    }

    @Test public void wrongTokenMigratesNothingAndAsksNothing() throws Exception {
        startWithLegacyUser("wrong");
        // A rejected token leaves an empty email, not null, and nothing to sync.
        assertEquals("", App.core.getUserData().getEmail());
        idle(1000);
        assertEquals(0, App.core.booksToSyncSum());
        assertNull(popup());
    }

    @Test public void refusedSerialShowsNoActivationPopup() throws Exception {
        launchStore();
        idle(1500);
        // The test server answers every serial request with status false, and
        // getSerialActivationStatus reports it as this string.
        assertEquals("false", App.core.getSerialActivationStatus());
        assertNull(popup());
        // TABLET_ACTIVATED is not set to true.
        assertFalse(PreferenceManager.getDefaultSharedPreferences(activity).getBoolean("TABLET_ACTIVATED", false));
    }

    @Test public void linksOpenABookPageOverTheStoreOrTheStore() throws Exception {
        startApi();
        launch(new Intent(Intent.ACTION_VIEW, Uri.parse("bookrkids://open?view=book&id=3")));
        waitFor(() -> fragment(BookFragment.class) != null && fragment(BookFragment.class).getView() != null);
        assertTrue(texts(fragment(BookFragment.class).getView()).contains("The Paper Boat"));
        // One back-stack entry: the book page is pushed over the store.
        assertEquals(1, activity.getSupportFragmentManager().getBackStackEntryCount());

        // The link is answered once: back on the store, a return to the app stays there.
        activity.onBackPressed();
        // A stop and restart with no new intent must leave the store showing.
        controller.pause().stop();
        controller.restart().resume();
        idle(500);
        assertNull(fragment(BookFragment.class));

        controller.pause().stop();
        // A new link delivered while stopped opens the book page again on resume.
        controller.newIntent(new Intent(Intent.ACTION_VIEW, Uri.parse("bookrkids://open?view=book&id=3")));
        controller.restart().resume();
        waitFor(() -> fragment(BookFragment.class) != null);

        controller.pause().stop();
        // view=talestore removes the book page and leaves the store visible.
        controller.newIntent(new Intent(Intent.ACTION_VIEW, Uri.parse("bookrkids://open?view=talestore")));
        controller.restart().resume();
        idle(500);
        assertNull(fragment(BookFragment.class));
        assertTrue(fragment(TalestoreFragment.class).isVisible());
    }

    @Test public void syncProgressShowsOverAPageKeptAboveTheStore() throws Exception {
        openFirstCover();
        View progress = activity.findViewById(R.id.layout_sync);
        TextView percent = (TextView) activity.findViewById(R.id.text_sync_progress);
        // Empty until a sync reports progress.
        assertEquals("", percent.getText().toString());
        App.startRemoteSync();
        // Waits for the sync's end and a percentage, which must then read 100%.
        waitFor(() -> !App.syncing && percent.getText().length() > 0);
        assertEquals("100%", percent.getText().toString());
        // waitFor allows the layout to hide some time after the sync has ended.
        waitFor(() -> progress.getVisibility() == View.GONE);
    }

    @Test public void connectivityChangesReachTheAppAndDownloadsAskForTheNetwork() throws Exception {
        openFirstCover();
        ConnectivityManager cm = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null active network is read as OFFLINE once the connectivity broadcast is delivered.
        shadowOf(cm).setActiveNetworkInfo(null);
        activity.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        idle(200);
        assertEquals(ConnectivityStatus.OFFLINE, MainActivity.network_state);
        tap(activity.findViewById(R.id.btnDownload));
        assertEquals("No internet connection.", banner());
        // The banner goes away within 5 s.
        idle(5000);
        assertNull(banner());

        // Wi-Fi only combined with a mobile connection must refuse the download.
        App.core.setWifiOnly(true);
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
            ConnectivityManager.TYPE_MOBILE, 0, true, NetworkInfo.State.CONNECTED));
        activity.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        idle(200);
        assertEquals(ConnectivityStatus.MOBILE_CONNECTED, MainActivity.network_state);
        tap(activity.findViewById(R.id.btnDownload));
        assertEquals("Downloads are allowed on Wi-Fi only.", banner());
        idle(1000);
        // A progress of -1 and no downloaded flag show that the refused download never started.
        assertEquals(-1, FileDownloadManager.getInstance().getProgress(App.core.getBook(1).getDownloadurl()));
        assertFalse(App.core.isDownloadedBookForActiveUser(1));
        assertFalse(App.core.getBook(1).isDownloaded());
    }

    @Test public void pushedNotificationShowsAPopupThatOkCloses() throws Exception {
        launchStore();
        // A NotificationEvent posted on the default bus becomes a popup with its title, its text
        // and OK.
        EventBus.getDefault().post(new NotificationEvent("Hello", "A new book is waiting"));
        idle(300);
        assertEquals("[Hello, A new book is waiting, OK]", popupTexts().toString());
        tapPopupButton(0);
        assertNull(popup());
    }

    @Test public void backLeavesTheBookPageForTheStoreAndTheStoreLeavesTheApp() throws Exception {
        openFirstCover();
        controller.pause().stop(); // the app is left and comes back: the page stays
        controller.start().resume();
        idle(500);
        assertNotNull(fragment(BookFragment.class));
        activity.onBackPressed();
        waitFor(() -> fragment(TalestoreFragment.class) != null && fragment(BookFragment.class) == null);
        // Only the store fragment remains after the book page is popped.
        assertEquals(1, activity.getSupportFragmentManager().getFragments().size());
        activity.onBackPressed();
        idle(300);
        // A second back, with the store alone, finishes the activity.
        assertTrue(activity.isFinishing());
    }

    @Test public void systemBarsStayHidden() throws Exception {
        launchStore();
        View decor = activity.getWindow().getDecorView();
        // Only these three bits are compared, so other flags may differ.
        int hidden = View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_FULLSCREEN;
        assertEquals(hidden, decor.getSystemUiVisibility() & hidden);
        decor.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE); // the user swiped the bars in
        // Dispatching the change lets the app's visibility listener run; the mask must read hidden
        // again afterwards.
        decor.dispatchSystemUiVisibilityChanged(View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
        assertEquals(hidden, decor.getSystemUiVisibility() & hidden);
    }

    @Test public void searchIntentIsOnlyLogged() throws Exception {
        startApi();
        launch(new Intent(Intent.ACTION_SEARCH).putExtra(SearchManager.QUERY, "fox"));
        waitFor(() -> fragment(TalestoreFragment.class) != null);
        boolean logged = false;
        // |= makes any one matching log entry under the tag MainActivity enough.
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("MainActivity")) logged |= item.msg.equals("search query: fox");
        assertTrue(logged);
    }
}
