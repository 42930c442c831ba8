/*
 * Hosts every page of the app as a fragment inside one holder view, keeping a list of back-stack
 * names beside the FragmentManager so back presses and deep links can return to named pages. On
 * each start it polls the core until its data is ready, then sets a default language, shows the
 * store page, handles a deep link and checks serial activation. While started it is registered on
 * the default EventBus, through an adapter that the network library also posts into, and reacts on
 * the main thread to connectivity, sync, notification, popup and screenshot events. It keeps the
 * window in sticky immersive full screen and shows a sliding notification banner and a fading
 * sync-progress banner.
 */
package hu.telvirio.bookrkids;

import android.Manifest;
import android.app.SearchManager;
import android.app.SearchableInfo;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.app.AppCompatDelegate;
import android.util.Log;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.github.pwittchen.networkevents.library.BusWrapper;
import com.github.pwittchen.networkevents.library.ConnectivityStatus;
import com.github.pwittchen.networkevents.library.NetworkEvents;
import com.github.pwittchen.networkevents.library.event.ConnectivityChanged;

import hu.telvirio.bookrcore.Book;
import hu.telvirio.bookrkids.events.BookSyncErrorEvent;
import hu.telvirio.bookrkids.events.NeedSyncPopupEvent;
import hu.telvirio.bookrkids.events.NotificationEvent;
import hu.telvirio.bookrkids.events.SaveImageEvent;
import hu.telvirio.bookrkids.events.SyncStateChangedEvent;
import hu.telvirio.bookrkids.events.UpdateByConnectivityRequestEvent;
import hu.telvirio.bookrkids.fragment.BookFragment;
import hu.telvirio.bookrkids.fragment.PopupFragment;
import hu.telvirio.bookrkids.fragment.ReadFragment;
import hu.telvirio.bookrkids.fragment.SettingsFragment;
import hu.telvirio.bookrkids.fragment.TalestoreFragment;
import hu.telvirio.bookrkids.manager.LogManager;
import hu.telvirio.bookrkids.manager.ProgressDialogManager;

import io.branch.referral.Branch;
import io.branch.referral.BranchError;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;

import uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper;

/**
 * Single activity that owns navigation; its fields are shared between lifecycle callbacks, bus
 * subscribers and callbacks posted to the main thread, all of which run on the UI thread.
 */
public class MainActivity extends AppCompatActivity {
    /**
     * Back-stack names pushed by gotoPage when a page goes on the stack, popped one per back
     * press, cleared when a deep link resets to the store, and saved under ST_PAGE_HISTORY so it
     * survives recreation together with the restored fragments.
     */
    private ArrayList<String> pageHistory = new ArrayList<>();

    private static final String TAG = MainActivity.class.getSimpleName();

    /**
     * Kept from onCreate; it is read only by the log line in checkReady.
     */
    private Bundle savedState;
    /**
     * True between onStart and onStop. checkReady does nothing while it is false, which also ends
     * its 500 ms polling loop after the activity stops; onStart starts the loop again.
     */
    private boolean running = false;
    private TextView mLoadingTextView;
    private Handler mRemoteConfigHandler;

    private View mSyncLayout;
    private TextView mSyncProgressText;
    /**
     * Screenshot held while the storage permission request is pending; a second save event before
     * the answer replaces it, and a denial leaves it held.
     */
    private Bitmap screenshotWaitingToSave = null;

    /**
     * Limits the "free" activation popup to once per activity instance; it is not saved in the
     * instance state, so a recreated activity can show it again.
     */
    private boolean mFreeActivationStatusPopupShowed;

    static {
        // Runs once when the class is loaded, before any instance exists, so vector drawables from
        // resources work for every view this activity inflates.
        AppCompatDelegate.setCompatVectorFromResourcesEnabled(true);
    }


    // Bus, network
    private BusWrapper busWrapper;
    /**
     * Registered in onStart and unregistered in onStop; it reports connectivity changes as
     * ConnectivityChanged events through busWrapper.
     */
    private NetworkEvents networkEvents;

    /**
     * Static so checkNetworkPlain can be called without an activity. Written only by
     * onConnectivityChanged; it starts as UNKNOWN, which both network checks count as connected.
     */
    public static ConnectivityStatus network_state = ConnectivityStatus.UNKNOWN;

    // Eventbus and busWrapper
    private BusWrapper getGreenRobotBusWrapper(final EventBus bus) {
        // Forwards register, unregister and post to the given EventBus, so connectivity events
        // from the network library land on the same bus as this activity's @Subscribe methods.
        return new BusWrapper() {
            @Override public void register(Object object) {

                bus.register(object);
            }

            @Override public void unregister(Object object) {

                bus.unregister(object);
            }

            @Override public void post(Object event) {

                bus.post(event);
            }
        };
    }

    // Re-apply immersive mode whenever the system bars become visible
    public void UiChangeListener() {
        // Installed again on every onResume, replacing the previous listener on the decor view.
        final View decorView = getWindow().getDecorView();
        decorView
            .setOnSystemUiVisibilityChangeListener(new View.OnSystemUiVisibilityChangeListener() {
                @Override public void onSystemUiVisibilityChange(int visibility) {
                    // A cleared FULLSCREEN bit means the system bars were shown, for example by a
                    // swipe; the same flags as setImmersiveFlags are applied at once to hide them
                    // again.
                    if ((visibility & View.SYSTEM_UI_FLAG_FULLSCREEN) == 0) {
                        decorView.setSystemUiVisibility(
                            View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                                | View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                                | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
                    }
                }
            });
    }

    /**
     * Order matters here: the bus wrapper and network events must exist before onStart registers
     * them, and pageHistory is restored before any page can be pushed. The remote sync is only
     * started by the first onCreate for the App instance; later recreations rely on the sync
     * already running.
     */
    @Override protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Bundle bundle = new Bundle();
        // toUri(0) turns the launching intent into a single string for the log bundle; the literal
        // "null" is logged when there is none.
        bundle.putString("intent", getIntent() == null ? "null" : getIntent().toUri(0));
        LogManager.getInstance()
            .log(LogManager.DEBUG,
                "navigation.page",
                getClass().getSimpleName() + " - onCreate",
                bundle);

        // init eventbus, network
        busWrapper = getGreenRobotBusWrapper(EventBus.getDefault());
        networkEvents = new NetworkEvents(this.getApplicationContext(), busWrapper);

        ProgressDialogManager.getInstance().initActivity(this);

        savedState = savedInstanceState;
        if (savedState != null) {
            // Without the key the fresh empty list stays, so back presses fall through to the
            // FragmentManager alone.
            if (savedState.containsKey(ST_PAGE_HISTORY)) {
                pageHistory = savedState.getStringArrayList(ST_PAGE_HISTORY);
                LogManager.getInstance().logVerbose(TAG, "Page history resetToStart: " + pageHistory);
            }
        }

        setContentView(R.layout.activity_main);
        mLoadingTextView = findViewById(R.id.text_loading);
        mSyncLayout = findViewById(R.id.layout_sync);
        // The sync banner starts hidden; onSyncStatusChanged is the only place that shows it.
        mSyncLayout.setVisibility(View.GONE);
        mSyncProgressText = findViewById(R.id.text_sync_progress);

        // The searchable info is only looked up for the log line below.
        SearchManager searchManager = (SearchManager) getSystemService(Context.SEARCH_SERVICE);
        SearchableInfo searchinfo = searchManager.getSearchableInfo(getComponentName());
        LogManager.getInstance()
            .logVerbose("SEARCH", "searcfinfo main: " + searchinfo + " - " + getComponentName());

        handleSearchIntent(getIntent());

        mRemoteConfigHandler = new Handler(Looper.getMainLooper());

        // The flag lives on the App singleton, so a recreated activity does not start a second
        // remote sync.
        if (!App.sInstance.firstSyncRequested) {
            App.sInstance.firstSyncRequested = true;
            App.startRemoteSync();
        }
    }

    private static final String ST_PAGE_HISTORY = "ST_PAGE_HISTORY";

    /**
     * The fragments themselves are restored by the FragmentManager; only the parallel name list
     * has to be saved here.
     */
    @Override protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        LogManager.getInstance().logVerbose(TAG, "onSaveInstanceState:" + outState);
        outState.putStringArrayList(ST_PAGE_HISTORY, pageHistory);
    }

    @Override protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);

        LogManager.getInstance().logVerbose(TAG, "onNewIntent:" + intent);
        // A search intent that arrives while the activity already exists goes through the same
        // handler as the launch intent, and setIntent makes it the one getIntent returns from now
        // on.
        handleSearchIntent(intent);
        setIntent(intent);
    }

    private void handleSearchIntent(Intent intent) {
        // Only search intents are handled, and their query is only logged; every other action is
        // ignored.
        if (Intent.ACTION_SEARCH.equals(intent.getAction())) {
            String query = intent.getStringExtra(SearchManager.QUERY);
            LogManager.getInstance().logVerbose(TAG, "search query: " + query);
        }
    }

    @Override protected void onStart() {
        super.onStart();
        // Must be set before checkReady below, otherwise checkReady returns at once and the
        // loading loop never starts.
        running = true;

        LogManager.getInstance()
            .log(LogManager.DEBUG,
                "navigation.page",
                getClass().getSimpleName() + " - onStart",
                null);

        // Make sure we show current progress state on start
        onSyncStatusChanged(new SyncStateChangedEvent(App.syncing, App.syncProgress));

        checkReady();
        Log.i(TAG, "Navigation visible: " + App.hasNavBar(this));

        // Registering last means bus events are delivered only after the views and loading state
        // are set up; onStop undoes both registrations.
        busWrapper.register(this);
        networkEvents.register();
    }

    @Override protected void onDestroy() {
        super.onDestroy();

        LogManager.getInstance()
            .log(LogManager.DEBUG,
                "navigation.page",
                getClass().getSimpleName() + " - onDestroy",
                null);
    }

    @Override protected void onStop() {
        super.onStop();

        LogManager.getInstance()
            .log(LogManager.DEBUG, "navigation.page", getClass().getSimpleName() + " - onStop", null);
        // Cleared first so checkReady callbacks still queued on the holder view stop polling.
        running = false;

        busWrapper.unregister(this);
        networkEvents.unregister();
    }

    @Override protected void onRestart() {
        super.onRestart();

        LogManager.getInstance()
            .log(LogManager.DEBUG,
                "navigation.page",
                getClass().getSimpleName() + " - onRestart",
                null);
    }

    @Override protected void onPause() {
        super.onPause();

        LogManager.getInstance()
            .log(LogManager.DEBUG, "navigation.page", getClass().getSimpleName() + " - onPause", null);
    }

    @Override protected void onResume() {
        super.onResume();

        LogManager.getInstance()
            .log(LogManager.DEBUG, "navigation.page", getClass().getSimpleName() + " - onResume",
                null);
        // Both the flags and the listener are applied on every resume.
        setImmersiveFlags();
        UiChangeListener();
    }

    public void setImmersiveFlags() {
        // Sticky immersive hides status and navigation bars, and the LAYOUT flags lay the content
        // out as if they were already hidden, so it does not jump when the bars come and go.
        getWindow().getDecorView()
            .setSystemUiVisibility(View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
    }

    public void clearImmersiveFlags() {
        // Keeps only the layout flags: the bars become visible again while the content keeps its
        // full-screen layout.
        getWindow().getDecorView().setSystemUiVisibility(
            View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION);
    }

    @Override public void onActivityResult(int requestCode, int resultCode, Intent data) {
        LogManager.getInstance()
            .logVerbose(TAG,
                "onActivityResult() requestCode: " + requestCode + " resultCode: " + resultCode
                    + " data: " + data);
        // Only logs, then lets the superclass pass the result on to the fragments.
        super.onActivityResult(requestCode, resultCode, data);
    }

    private void checkDeepLink() {
        // Starts a Branch deep-link session for the current intent's data; the listener runs
        // later, possibly after pages have changed, which is why navigation here uses the same
        // reset-then-push steps as a cold start.
        Branch branch = Branch.getInstance();

        branch.initSession(new Branch.BranchReferralInitListener() {
            @Override public void onInitFinished(JSONObject referringParams, BranchError error) {
                if (error == null) {
                    LogManager.getInstance().logVerbose(TAG, "Deep link: " + referringParams);

                    // Only parameters with a "view" key navigate. Example: {"view":"Book","id":12}
                    // lowercases to "book", empties the stack and history, shows the store, then
                    // pushes BookFragment for book 12. Any other view value is ignored.
                    if (referringParams != null && referringParams.has("view")) {
                        try {
                            String target = referringParams.getString("view");

                            if (target != null) {
                                target = target.toLowerCase();

                                switch (target) {
                                    case "book":
                                        // Reset to store
                                        getSupportFragmentManager().popBackStackImmediate(null,
                                            FragmentManager.POP_BACK_STACK_INCLUSIVE);
                                        pageHistory.clear();
                                        gotoStore();

                                        // Go to book page
                                        int bookid = referringParams.getInt("id");
                                        gotoBook(bookid, R.color.background1);
                                        break;

                                    case "talestore":

                                        // Reset to store
                                        getSupportFragmentManager().popBackStackImmediate(null,
                                            FragmentManager.POP_BACK_STACK_INCLUSIVE);
                                        pageHistory.clear();
                                        gotoStore();

                                        break;
                                }
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                } else {
                    Log.i(TAG, error.getMessage());
                }
            }
        }, this.getIntent().getData(), this);
    }

    /**
     * Only acts while no language has been chosen. It tries the device language code first; when
     * setLanguage reports failure, it tries the device country code. Each attempt is skipped when
     * the core language already equals that code, and a failure of both keeps the core's current
     * default.
     */
    private void setDefaultLanguage() {
        // Check language if empty
        if (App.core.getSetLanguage().isEmpty()) {
            // First run, language is defaulted
            if (!App.core.getLanguage().equals(App.getDeviceLanguageCode())) {
                // Set language by device language
                if (!App.core.setLanguage(App.getDeviceLanguageCode(), false)) {

                    if (!App.core.getLanguage().equals(App.getDeviceCountryCode())) {
                        // Set language by device country
                        if (!App.core.setLanguage(App.getDeviceCountryCode(), false)) {

                        }
                    }
                }
            }
        }
    }

    /**
     * Called from onStart and re-posts itself every 500 ms while the core is not ready and no sync
     * error is set. Ready: language default, store, loading text hidden, deep link, serial check.
     * Error: a non-cancelable popup whose retry restarts the remote sync and polling. Progress
     * example: a normal percentage of 0.425 becomes 42.5, rounds to 43, giving "… (43%)".
     */
    private void checkReady() {
        String dbSyncText;
        // Before any language is chosen, texts come through getTranslationFallback instead of the
        // core's current language.
        if (App.core.getSetLanguage().isEmpty()) {
            dbSyncText = getTranslationFallback("TXT_SYNC_DATABASE");
        } else {
            dbSyncText = App.core.getTranslation("TXT_SYNC_DATABASE");
        }

        LogManager.getInstance()
            .logVerbose("BOOKR",
                "Ready: " + App.core.getReady() + " - " + savedState + " - "
                    + getSupportFragmentManager().getFragments().size());
        // When stopped nothing happens, not even a re-post, so the loop ends until the next
        // onStart.
        if (running) {
            if (App.core.getReady()) {
                setDefaultLanguage();

                mLoadingTextView.setText(
                    dbSyncText + " (" + Math.round(App.core.getSyncPercentageNormal() * 100.0)
                        + "%)");

                // check activation status
                String activationStatus = App.core.getSerialActivationStatus();
                LogManager.getInstance().logVerbose(TAG, "Serial: " + activationStatus);

                // do we need to show store
                // The store is added only if the FragmentManager holds none, on screen or kept
                // for the back stack under a page, for example after it restored fragments on
                // recreation.
                boolean showStore =
                    getSupportFragmentManager().findFragmentByTag("TalestoreFragment") == null;

                if (showStore) {
                    gotoStore();
                }
                mLoadingTextView.setVisibility(View.GONE);

                // The deep link is handled only after the store exists, since the "book" link
                // resets to the store before pushing the book page.
                checkDeepLink();

                checkSerialActivation();
            } else {
                mLoadingTextView.setText(
                    dbSyncText + " (" + Math.round(App.core.getSyncPercentageNormal() * 100.0)
                        + "%)");

                // A non-empty error message is what separates "sync failed" from "still syncing";
                // this branch does not re-post, so polling pauses until the user retries.
                if (App.syncError.getMessage().length() > 0) {
                    LogManager.getInstance()
                        .logVerbose("Ready check: ", "error: " + App.syncError.getMessage().length());

                    String title;
                    String text;
                    String retryButton;
                    if (App.core.getSetLanguage().isEmpty()) {
                        title = getTranslationFallback("MSG_TITLE_ALERT");
                        text = getTranslationFallback("ERR_SYNC");
                        retryButton = getTranslationFallback("BTN_RETRY");
                    } else {
                        title = App.core.getTranslation("MSG_TITLE_ALERT");
                        text = App.core.getTranslation("ERR_SYNC");
                        retryButton = App.core.getTranslation("BTN_RETRY");
                    }
                    ArrayList<String> btns = new ArrayList<>();
                    btns.add(retryButton);
                    ArrayList<PopupFragment.PopupButtonClickListener> listeners = new ArrayList<>();
                    listeners.add(new PopupFragment.PopupButtonClickListener() {
                        @Override public void onClick(PopupFragment popup) {
                            // Retry
                            popup.dismiss();
                            App.startRemoteSync();
                            // Polling resumes from the retry, so the loading text keeps updating
                            // or the same popup appears again if the sync fails again.
                            checkReady();
                        }
                    });
                    PopupFragment popup = PopupFragment.newInstance(title, text, btns, listeners, "");
                    popup.setCancelable(false);
                    popup.show(getSupportFragmentManager(), "popup");
                } else {
                    // The holder view serves only as a handler for the delayed re-check; if it is
                    // missing, polling stops.
                    final View v = findViewById(R.id.fragmentHolder);
                    if (v != null) {

                        v.postDelayed(new Runnable() {
                            @Override public void run() {
                                checkReady();
                            }
                        }, 500);
                    }
                }
            }
        }
    }

    public void onMenuPressSettings(View v) {
        Utils.disableForASecond(v);
        // Settings goes on the back stack like any other page, so back returns to the page before
        // it.
        gotoPage(SettingsFragment.newInstance());
    }

    public void onMenuPressSearch(View v) {
        FragmentManager fragmentManager = getSupportFragmentManager();

        // Every held TalestoreFragment, whether on screen or kept for the back stack, is asked to
        // open search; with none held the press does nothing. Exceptions are caught per fragment.
        for (Fragment frag : fragmentManager.getFragments()) {
            if (frag != null) {
                if (frag instanceof TalestoreFragment) {
                    try {
                        ((TalestoreFragment) frag).showSearch(true);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        }
    }

    public void onTogglePressed(View v) {
        ImageButton btn = (ImageButton) v;
        // Only flips the button's selected state; what that means is left to the button's own
        // drawable and to whoever reads it.
        btn.setSelected(!btn.isSelected());
    }

    /**
     * View-argument variant so layouts can bind a back button by name; it behaves exactly like the
     * system back key.
     */
    public void onBackPressed(View v) {
        onBackPressed();
    }

    /**
     * With history, the last name is removed and the stack is popped down to the most recent entry
     * with that name, the named entry itself staying because the flag is 0; super.onBackPressed
     * then runs in both branches. Without history the top entry is popped at once. Any exception,
     * for example a pop after state was saved, is only printed.
     */
    @Override public void onBackPressed() {
        FragmentManager fragmentManager = getSupportFragmentManager();

        LogManager.getInstance()
            .logVerbose(TAG,
                "onBackPressed: " + fragmentManager.getBackStackEntryCount() + " - "
                    + pageHistory.size());
        try {
            if (pageHistory.size() > 0) {
                String lastPage = pageHistory.remove(pageHistory.size() - 1);
                fragmentManager.popBackStack(lastPage, 0);
            } else {
                fragmentManager.popBackStackImmediate();
            }
            super.onBackPressed();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void gotoPage(Fragment newFragment) {
        // Pages go on the back stack and into pageHistory unless the caller says otherwise.
        gotoPage(newFragment, true);
    }

    public void gotoPage(Fragment newFragment, boolean addtostack) {
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();

        if (newFragment instanceof TalestoreFragment == false) {
        }

        // Set custom animation
        int enteranim = R.anim.fragment_slide_in_right;
        int exitanim = R.anim.fragment_slide_out_left;
        int popenteranim = R.anim.fragment_slide_in_left;
        int popexitanim = R.anim.fragment_slide_out_right;

        fragmentTransaction.setCustomAnimations(enteranim, exitanim, popenteranim, popexitanim);
        // The back-stack name and the fragment tag are the fragment's simple class name, so
        // gotoStore's popBackStack("TalestoreFragment"), the store lookups by tag and pageHistory
        // all depend on it. Two pages of the same class share a name, and popping by name goes to
        // the most recent one.
        String tag = newFragment.getClass().getSimpleName();

        // Replace drops the current page from the holder; when it is added to the back stack, the
        // replaced page is kept for the pop instead of being destroyed.
        fragmentTransaction.replace(R.id.fragmentHolder, newFragment, tag);

        if (addtostack) {
            // The back-stack entry and the pageHistory entry are added together, which keeps the
            // two lists in step for onBackPressed.
            fragmentTransaction.addToBackStack(tag);
            pageHistory.add(tag);
        }
        // Allows the change after the state was saved, as happens from deep-link or bus callbacks;
        // such a change may not be restored if the activity is recreated.
        fragmentTransaction.commitAllowingStateLoss();

        LogManager.getInstance()
            .logVerbose(TAG,
                "Goto page:" + tag + " - frags:" + fragmentManager.getFragments().size()
                    + " - stack:" + fragmentManager.getBackStackEntryCount());
    }

    public void gotoBook(int bookid, int bgcolor) {
        // Goto book page
        BookFragment frag = BookFragment.newInstance(bookid, bgcolor);
        gotoPage(frag);
    }

    public void gotoRead(Book b) {
        // Only the book's id goes to the reader page, not the Book object.
        ReadFragment frag = ReadFragment.newInstance(b.getId());
        gotoPage(frag);
    }

    /**
     * If a store fragment is held, pops back towards the entry named "TalestoreFragment".
     * Otherwise it adds a new store as the root page, outside the back stack and pageHistory, so
     * back from it goes to the superclass.
     */
    public void gotoStore() {
        FragmentManager fragmentManager = getSupportFragmentManager();

        // Found on screen or kept for the back stack. Only its presence matters below.
        TalestoreFragment talestoreFragment =
            (TalestoreFragment) fragmentManager.findFragmentByTag("TalestoreFragment");
        if (talestoreFragment != null) {

            fragmentManager.popBackStack("TalestoreFragment", 0);
        } else {

            talestoreFragment = TalestoreFragment.newInstance();

            gotoPage(talestoreFragment, false);
        }
    }

    @Override protected void attachBaseContext(Context newBase) {
        // Wraps the base context with the Calligraphy wrapper so its font handling applies to the
        // views this activity inflates.
        super.attachBaseContext(CalligraphyContextWrapper.wrap(newBase));
    }

    /**
     * Show an in-app notification banner on the UI thread.
     */
    public void showNotification(final String txt, final String imageUrl) {
        try {
            // Lets any thread ask for a banner; on the UI thread the runnable runs straight away.
            runOnUiThread(new Runnable() {
                @Override public void run() {
                    showNotification(txt, imageUrl, true);
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * show=true only acts while the banner is GONE, so a second message while one is up is
     * dropped, not queued. After the slide-down ends, a 3000 ms delay calls this with show=false,
     * which slides up and sets GONE at the end.
     */
    private void showNotification(String txt, String imageUrl, boolean show) {
        final View notification = findViewById(R.id.notification);
        if (notification != null) {
            ImageView icon = notification.findViewById(R.id.notification_icon);
            TextView msg = notification.findViewById(R.id.notification_title);

            if (show && notification.getVisibility() == View.GONE) {
                // The image argument is used as a file path decoded with BitmapFactory; null or an
                // empty string hides the icon.
                if (imageUrl != null && imageUrl.length() > 0) {
                    // Display notification
                    Bitmap bmp = BitmapFactory.decodeFile(imageUrl);
                    icon.setImageDrawable(new BitmapDrawable(bmp));
                    icon.setVisibility(View.VISIBLE);
                } else {
                    icon.setVisibility(View.GONE);
                }
                msg.setText(txt);

                Animation slide =
                    AnimationUtils.loadAnimation(this, R.anim.notification_slide_down);
                slide.setAnimationListener(new Animation.AnimationListener() {
                    @Override public void onAnimationStart(Animation animation) {
                        // Forced position change
                        notification.requestLayout();
                    }

                    @Override public void onAnimationEnd(Animation animation) {
                        // Hide after 3 sec
                        notification.postDelayed(new Runnable() {
                            public void run() {
                                showNotification(null, null, false);
                            }
                        }, 3000);
                    }

                    @Override public void onAnimationRepeat(Animation animation) {
                    }
                });
                notification.setVisibility(View.VISIBLE);
                notification.startAnimation(slide);
            } else if (!show) {
                // Hide if still showing
                Animation slide = AnimationUtils.loadAnimation(this, R.anim.notification_slide_up);
                slide.setAnimationListener(new Animation.AnimationListener() {
                    @Override public void onAnimationStart(Animation animation) {
                    }

                    @Override public void onAnimationEnd(Animation animation) {
                        notification.setVisibility(View.GONE);
                    }

                    @Override public void onAnimationRepeat(Animation animation) {
                    }
                });
                notification.startAnimation(slide);
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN) public void onConnectivityChanged(
        ConnectivityChanged event) {
        // The status is stored before the post so subscribers reacting to the request read the new
        // value through the network checks.
        network_state = event.getConnectivityStatus();
        EventBus.getDefault().post(new UpdateByConnectivityRequestEvent());
    }

    @Subscribe(threadMode = ThreadMode.MAIN) public void onNotificationReceived(
        NotificationEvent event) {
        try {
            ArrayList<String> btns = new ArrayList<>();
            // The button label is passed as a translation key, and the null listener list leaves
            // button handling to PopupFragment.
            btns.add("BTN_OK");
            PopupFragment popup =
                PopupFragment.newInstance(event.mTitle, event.mMessage, btns, null, "");
            popup.show(getSupportFragmentManager(), "popup");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN) public void onSyncStatusChanged(
        SyncStateChangedEvent event) {

        // Only when more than one fragment is held (each back-stack entry keeps the page it
        // replaced), or to hide a banner that a sync showed
        if (getSupportFragmentManager().getFragments().size()
            + getSupportFragmentManager().getBackStackEntryCount() > 1
            || !event.syncing && mSyncLayout.getVisibility() == View.VISIBLE) {

            try {
                if (event.syncing) {
                    // A new sync during the fade-out cancels it and resets alpha, otherwise the
                    // banner would fade and be set GONE while syncing.
                    if (mSyncLayout.getAnimation() != null) {
                        mSyncLayout.getAnimation().cancel();
                    }
                    mSyncLayout.setAlpha(1f);
                    mSyncLayout.setVisibility(View.VISIBLE);
                    // Progress is a fraction; 0.5 displays as "50%".
                    mSyncProgressText.setText(Math.round(event.progress * 100.0) + "%");
                } else {
                    Animation anim = new AlphaAnimation(1.0f, 0.0f);
                    anim.setDuration(1000);
                    anim.setAnimationListener(new Animation.AnimationListener() {
                        @Override public void onAnimationStart(Animation animation) {
                        }

                        @Override public void onAnimationEnd(Animation animation) {
                            try {
                                mSyncLayout.setVisibility(View.GONE);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }

                        @Override public void onAnimationRepeat(Animation animation) {
                        }
                    });
                    mSyncLayout.startAnimation(anim);
                    // Activation is checked again after each finished sync.
                    checkSerialActivation();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public boolean checkNetwork() {
        // Connected means Wi-Fi, or mobile data when the core does not restrict to Wi-Fi. Offline
        // and mobile-with-Wi-Fi-only each show a notification and return false. Of the remaining
        // disconnected cases, null and UNKNOWN count as connected, so checks pass before the first
        // connectivity event; any other status returns false silently.
        boolean connected = (network_state == ConnectivityStatus.WIFI_CONNECTED);
        connected |= (network_state == ConnectivityStatus.MOBILE_CONNECTED && !App.core.getWifiOnly());

        if (network_state == ConnectivityStatus.OFFLINE) {
            showNotification("MSG_NO_NETWORK", "");
        } else if (network_state == ConnectivityStatus.MOBILE_CONNECTED && App.core.getWifiOnly()) {
            showNotification("MSG_3G_ONLY", "");
        } else if (!connected) {
            if (network_state == null || network_state == ConnectivityStatus.UNKNOWN) {
                connected = true;
            }
        }
        return connected;
    }

    /**
     * Static twin of checkNetwork with the same decisions on network_state, usable from places
     * without an activity.
     */
    public static boolean checkNetworkPlain() {
        // Same as checkNetwork but without any notification
        boolean connected = (network_state == ConnectivityStatus.WIFI_CONNECTED);
        connected |= (network_state == ConnectivityStatus.MOBILE_CONNECTED && !App.core.getWifiOnly());

        if (network_state == ConnectivityStatus.OFFLINE) {
        } else if (network_state == ConnectivityStatus.MOBILE_CONNECTED && App.core.getWifiOnly()) {
        } else if (!connected) {
            if (network_state == null || network_state == ConnectivityStatus.UNKNOWN) {
                connected = true;
            }
        }
        return connected;
    }

    /**
     * Once TABLET_ACTIVATED is stored, nothing more is checked. Status "true" stores the flag and
     * shows the approval popup with OK; "free" shows the offer popup with Cancel, once per
     * instance; any other status leaves msg empty and shows nothing.
     */
    public void checkSerialActivation() {
        SharedPreferences prefs =
            PreferenceManager.getDefaultSharedPreferences(this);
        boolean activated = prefs.getBoolean("TABLET_ACTIVATED", false);

        if (!activated) {
            // check activation status
            String serialValidation = App.core.getSerialActivationStatus();
            LogManager.getInstance().logVerbose(TAG, "Serial: " + serialValidation);

            String msg = "";
            ArrayList<String> btns = new ArrayList<String>();
            switch (serialValidation) {
                case "true":
                    // commit writes the flag synchronously, so it is stored before the popup
                    // appears.
                    prefs.edit().putBoolean("TABLET_ACTIVATED", true).commit();
                    msg = App.core.getTranslation("MSG_SERIAL_SUBSCRIBE_APPROVED");
                    btns.add("BTN_OK");
                    break;

                case "free":
                    if (!mFreeActivationStatusPopupShowed) {
                        mFreeActivationStatusPopupShowed = true;
                        msg = App.core.getTranslation("MSG_SERIAL_SUBSCRIBE_AVAILABLE");
                        btns.add("BTN_CANCEL");
                    } else {
                        return;
                    }
                    break;
            }

            if (msg.length() > 0) {

                ArrayList<PopupFragment.PopupButtonClickListener> handlers =
                    new ArrayList<PopupFragment.PopupButtonClickListener>();
                // One handler for the single button in either popup; it only dismisses.
                handlers.add(new PopupFragment.PopupButtonClickListener() {
                    @Override public void onClick(PopupFragment popup) {
                        popup.dismiss();
                    }
                });

                int popupStyle = -1;
                switch (serialValidation) {
                    // SUBSCRIPTION
                    case "true":
                        popupStyle = 1;
                        break;

                    case "free":
                        popupStyle = 0;
                        break;
                }
                switch (popupStyle) {
                    default:
                        final PopupFragment popup =
                            PopupFragment.newInstance(App.core.getTranslation("MSG_TITLE_ALERT"), msg, btns, handlers, "");
                        (new Handler(Looper.getMainLooper())).postDelayed(new Runnable() {
                            @Override public void run() {
                                try {
                                    popup.show(getSupportFragmentManager(), "popup");
                                } catch (IllegalStateException ise) {
                                    ise.printStackTrace();
                                }
                            }
                        }, 500);
                }
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN) public void onBookSyncError(
        BookSyncErrorEvent event) {
        // Book download errors appear as the short banner, not a popup, using the current
        // language's text.
        showNotification(App.core.getTranslation("ERR_BOOK_DOWNLOAD"), "");
    }

    /* Sync popup check */
    @Subscribe(threadMode = ThreadMode.MAIN) public void onSyncPopupNeeded(
        NeedSyncPopupEvent event) {
        try {
            ArrayList<String> btns = new ArrayList<>();
            ArrayList<PopupFragment.PopupButtonClickListener> handlers =
                new ArrayList<PopupFragment.PopupButtonClickListener>();
            // Handlers are added in the same order as the buttons below: the first, paired with
            // OK, starts the book sync before dismissing; the second, paired with Cancel, only
            // dismisses.
            handlers.add(new PopupFragment.PopupButtonClickListener() {
                @Override public void onClick(PopupFragment popup) {
                    App.startBookSync();
                    popup.dismiss();
                }
            });
            handlers.add(new PopupFragment.PopupButtonClickListener() {
                @Override public void onClick(PopupFragment popup) {
                    popup.dismiss();
                }
            });

            btns.add("BTN_OK");
            btns.add("BTN_CANCEL");
            PopupFragment popup = PopupFragment.newInstance(App.core.getTranslation("SYNCHRONIZE_POPUP_TITLE"),
                App.core.getTranslation("SYNCHRONIZE_POPUP_TEXT"), btns, handlers, "");
            popup.show(getSupportFragmentManager(), "popup");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN) public void handleSaveImageEvent(
        SaveImageEvent event) {
        // Without the storage permission the bitmap is parked and saved only when the request is
        // granted.
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)
            != PackageManager.PERMISSION_GRANTED) {
            // No explanation is shown, also after an earlier denial: the permission is requested
            ActivityCompat.requestPermissions(this,
                new String[] { Manifest.permission.WRITE_EXTERNAL_STORAGE },
                MY_PERMISSIONS_REQUEST_WRITE_EXTERNAL_STORAGE);
            screenshotWaitingToSave = event.getBitmap();
        } else {
            saveImage(event.getBitmap());
        }
    }

    private void saveImage(Bitmap b) {
        // A null result means nothing was stored, and then no viewer is opened.
        String shotUrl = Utils.insertImage(getContentResolver(), b, "Screenshot",
            "Screenshot taken from BookR app");
        if (shotUrl != null) {
            // Opens the stored image in a viewer, granting it read access to that URI.
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setDataAndType(Uri.parse(shotUrl), "image/*");
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            startActivity(intent);
        }
    }

    /**
     * Request code for the storage permission; onRequestPermissionsResult matches on it.
     */
    private static final int MY_PERMISSIONS_REQUEST_WRITE_EXTERNAL_STORAGE = 10034;

    public static final int NOTIFICATION_START_APP_REQUEST = 10035;

    @Override public void onRequestPermissionsResult(int requestCode, String permissions[],
        int[] grantResults) {
        // Only the storage request is handled; other request codes are ignored.
        switch (requestCode) {
            case MY_PERMISSIONS_REQUEST_WRITE_EXTERNAL_STORAGE: {
                // If request is cancelled, the result arrays are empty.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    // Storage permission granted, save the pending screenshot
                    saveImage(screenshotWaitingToSave);
                    // Cleared after saving so the same bitmap is not saved twice by a later grant.
                    screenshotWaitingToSave = null;
                }
                return;
            }
        }
    }

    /**
     * Relies on getForcedTranslation returning the id itself when it has no text for that
     * language. Order: device language, then device country code, then "en". Example: if
     * "ERR_SYNC" comes back unchanged for the device language, the country code is tried, then
     * English; whatever English returns is used, even the id itself.
     */
    private String getTranslationFallback(String translationId) {
        String translation = App.core.getForcedTranslation(translationId, App.getDeviceLanguageCode());
        if (translationId.equals(translation)) {
            translation = App.core.getForcedTranslation(translationId, App.getDeviceCountryCode());
            if (translationId.equals(translation)) {
                translation = App.core.getForcedTranslation(translationId, "en");
            }
        }
        return translation;
    }
}
