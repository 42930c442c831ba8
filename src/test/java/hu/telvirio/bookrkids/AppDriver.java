package hu.telvirio.bookrkids;

import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.After;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.net.URI;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;

import apistub.ApiServer;
import hu.telvirio.bookrcore.ErrorMessage;
import hu.telvirio.bookrkids.manager.FileDownloadManager;

import static org.robolectric.Shadows.shadowOf;

/**
 * Runs the app as it joins itself (App from the manifest, MainActivity through Robolectric, the
 * native core) against the API stand-in on the port that BOOKR_API_URL names.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppDriver {
    static ApiServer api;
    protected ActivityController<MainActivity> controller;
    protected MainActivity activity;

    protected static int apiPort() {
        return URI.create(System.getenv("BOOKR_API_URL")).getPort();
    }

    protected static ApiServer startApi() throws Exception {
        if (api == null) {
            api = ApiServer.start(apiPort(), new File("stubs/api/data"));
        }
        return api;
    }

    protected static void stopApi() {
        if (api != null) {
            api.stop();
            api = null;
        }
    }

    @After public void closeActivity() {
        if (controller != null) {
            controller.pause().stop().destroy();
        }
        idle(100);
        // A new process would start with no download entries; the tests share one process.
        for (int id = 1; id <= 6; id++) {
            FileDownloadManager.getInstance().clearProgress(App.core.getBook(id).getDownloadurl());
        }
    }

    protected MainActivity launch(Intent intent) {
        controller = Robolectric.buildActivity(MainActivity.class, intent).setup();
        activity = controller.get();
        return activity;
    }

    /** Starts the app and waits until the store shows. */
    protected MainActivity launchStore() throws Exception {
        startApi();
        launch(null);
        waitFor(() -> fragment(hu.telvirio.bookrkids.fragment.TalestoreFragment.class) != null
            && activity.findViewById(R.id.categorylist) != null);
        return activity;
    }

    /** Lets the main looper run for ms of its clock, while the core's threads run in real time. */
    protected void idle(long ms) {
        for (long t = 0; t < ms; t += 50) {
            sleep(5);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        }
    }

    protected void waitFor(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 30000;
        while (!condition.call()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting");
            }
            sleep(20);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
    }

    protected <T extends Fragment> T fragment(Class<T> type) {
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(f) && f.isAdded()) {
                return type.cast(f);
            }
        }
        return null;
    }

    /** The popup on screen, or null. */
    protected DialogFragment popup() {
        DialogFragment p = (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("popup");
        return p != null && p.isAdded() && p.getDialog() != null && p.getDialog().isShowing() ? p : null;
    }

    /** Texts of the popup on screen, or null. */
    protected List<String> popupTexts() {
        DialogFragment p = popup();
        return p == null ? null : texts(p.getDialog().getWindow().getDecorView());
    }

    /** Downloads books through the core, as the book page does, and forgets their download entries. */
    protected void download(int... ids) throws Exception {
        for (int id : ids) {
            App.core.downloadBook(id, new ErrorMessage());
        }
        waitFor(() -> Arrays.stream(ids).allMatch(App.core::isDownloadedBookForActiveUser));
        for (int id : ids) {
            FileDownloadManager.getInstance().clearProgress(App.core.getBook(id).getDownloadurl());
        }
    }

    protected void tap(View v) {
        v.performClick();
        idle(200);
    }

    /** The file of a downloaded book, in the folder App gives the core. */
    protected File epub(int id) {
        File ext = Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())
            ? activity.getExternalFilesDir(null) : new File(activity.getFilesDir(), "external");
        return new File(ext, "books/" + id + ".epub");
    }

    /** Texts of the visible TextViews under root, in layout order. */
    protected static List<String> texts(View root) {
        List<String> out = new ArrayList<>();
        if (root instanceof TextView && root.getVisibility() == View.VISIBLE) {
            out.add(((TextView) root).getText().toString());
        }
        if (root instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) root;
            for (int i = 0; i < g.getChildCount(); i++) {
                out.addAll(texts(g.getChildAt(i)));
            }
        }
        return out;
    }

    private static void sleep(long ms) {
        try {
            Thread.sleep(ms);
        } catch (InterruptedException e) {
            throw new RuntimeException(e);
        }
    }
}
