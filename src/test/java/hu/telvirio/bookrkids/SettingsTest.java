/*
 * Drives the settings frame of the running app: tests open it from the store's Settings button,
 * pick a page by tapping a menu row by position (0 Storage, 1 Reading, 2 Help, the order the first
 * test asserts) and read that page's controls through page() and view(). Assertions check both the
 * screen and what the app stored: core getters, shared preferences, files and a scheduled alarm.
 */
package hu.telvirio.bookrkids;

import android.app.AlarmManager;
import android.content.Context;
import android.preference.PreferenceManager;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlarmManager;

import java.io.File;
import java.security.Permission;

import hu.telvirio.bookrkids.fragment.SettingsFragment;
import hu.telvirio.bookrkids.fragment.TalestoreFragment;
import hu.telvirio.bookrkids.fragment.settings.StorageFragment;
import hu.telvirio.bookrkids.manager.CompatibilityManager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/** The settings frame: its menu, play settings, developer mode, help and the report. */
public class SettingsTest extends AppDriver {

    private ViewGroup openSettings() throws Exception {
        launchStore();
        tap(SearchTest.byText(activity.findViewById(R.id.fragmentHolder), "Settings"));
        waitFor(() -> activity.findViewById(R.id.settings_menu) != null);
        return (ViewGroup) activity.findViewById(R.id.settings_menu);
    }

    /** The page shown beside the menu, in the frame's child fragments. */
    private Fragment page() {
        // get(0) throws if SettingsFragment has no child fragment yet; fragmentholder (lower case)
        // is the holder inside that child, not the activity's fragmentHolder searched in
        // openSettings.
        Fragment main = fragment(SettingsFragment.class).getChildFragmentManager().getFragments().get(0);
        return main.getChildFragmentManager().findFragmentById(R.id.fragmentholder);
    }

    private View view(int id) {
        // page().getView() is null until the page has a view, so call this only after the tap that
        // opened the page.
        return page().getView().findViewById(id);
    }

    @Test public void settingsButtonOpensTheFramedMenuWithStorageFirst() throws Exception {
        launchStore();
        View button = SearchTest.byText(activity.findViewById(R.id.fragmentHolder), "Settings");
        tap(button);
        assertFalse(button.isEnabled()); // a second tap within a second is ignored
        idle(1000);
        assertTrue(button.isEnabled());
        ViewGroup menu = (ViewGroup) activity.findViewById(R.id.settings_menu);
        assertEquals("[Storage, Reading, Help]", texts(menu).toString());
        assertTrue(page() instanceof StorageFragment);

        tap(activity.findViewById(R.id.back));
        waitFor(() -> fragment(TalestoreFragment.class) != null);
    }

    @Test public void playSettingsTogglesAreRemembered() throws Exception {
        ViewGroup menu = openSettings();
        tap(menu.getChildAt(1));
        int[] toggles = {R.id.onoff_uisounds, R.id.onoff_narration, R.id.onoff_firstpage, R.id.onoff_wifionly, R.id.onoff_hw_acc};
        // Expected starting selection of each toggle, index for index with toggles: all on except
        // Wi-Fi only; one tap inverts each.
        boolean[] before = {true, true, true, false, true};
        for (int i = 0; i < toggles.length; i++) {
            assertEquals(before[i], view(toggles[i]).isSelected());
            tap(view(toggles[i]));
        }
        // The narration toggle is stored inverted: turning it off sets mute to true, while turning
        // the first-page toggle off clears continue-book.
        assertFalse(App.core.getUISounds());
        assertTrue(App.core.getMute());
        assertFalse(App.core.getContinueBook());
        assertTrue(App.core.getWifiOnly());
        assertFalse(CompatibilityManager.getInstance().isHWAccelerationEnabled());
        // Hardware acceleration is also persisted in the default shared preferences; passing true
        // as the default makes a missing key fail the check.
        assertFalse(PreferenceManager.getDefaultSharedPreferences(activity).getBoolean("KEY_HW_ACCELERATION_ENABLED", true));

        // Leaving Reading for Storage and returning checks that the inverted states survive the
        // page being shown again.
        tap(menu.getChildAt(0));
        tap(menu.getChildAt(1));
        for (int i = 0; i < toggles.length; i++) assertEquals(!before[i], view(toggles[i]).isSelected());
    }

    @Test public void fiveQuickTapsRevealDeveloperModeWhoseToggleStoresItAndRestarts() throws Exception {
        ViewGroup menu = openSettings();
        // Four taps on the Reading row leave developer mode hidden; the fifth reveals it.
        for (int i = 0; i < 4; i++) tap(menu.getChildAt(1));
        assertEquals(View.GONE, view(R.id.layout_devmode).getVisibility());
        tap(menu.getChildAt(1));
        assertEquals(View.VISIBLE, view(R.id.layout_devmode).getVisibility());

        // The toggle ends with System.exit(0); a security manager turns that exit into an exception,
        // so the JVM lives on and what was done before it can be read.
        File db = new File(activity.getFilesDir(), "bookrcore.db");
        // The database must exist first so that its deletion by the toggle can be seen.
        assertTrue(db.exists());
        SecurityManager before = System.getSecurityManager();
        System.setSecurityManager(new SecurityManager() {
            // An empty checkPermission lets every other check pass, including the
            // setSecurityManager call in finally; only checkExit refuses.
            @Override public void checkPermission(Permission perm) {
            }

            @Override public void checkExit(int status) {
                throw new SecurityException("exit " + status);
            }
        });
        try {
            view(R.id.onoff_devmode).performClick();
            // Reached only if the click returns without calling System.exit.
            fail("no restart");
        } catch (SecurityException e) {
            assertEquals("exit 0", e.getMessage());
        } finally {
            // Restores the previous manager so later tests and the JVM's own exit are not refused.
            System.setSecurityManager(before);
        }
        assertTrue(activity.getSharedPreferences("CORE", Context.MODE_PRIVATE).getBoolean("DEVMODE", false));
        assertFalse(db.exists());
        // The restart is an RTC alarm whose pending intent targets MainActivity;
        // getNextScheduledAlarm gives null if none was set, which would fail below with a
        // NullPointerException.
        ShadowAlarmManager.ScheduledAlarm alarm =
            shadowOf((AlarmManager) activity.getSystemService(Context.ALARM_SERVICE)).getNextScheduledAlarm();
        assertEquals(AlarmManager.RTC, alarm.type);
        assertEquals(MainActivity.class.getName(), shadowOf(alarm.operation).getSavedIntent().getComponent().getClassName());
    }

    @Test public void helpListsTheFaqOfTheCatalogue() throws Exception {
        ViewGroup menu = openSettings();
        tap(menu.getChildAt(2));
        java.util.List<String> faq = texts(view(R.id.faq_list));
        // Help shows eight FAQ entries; only the first and last texts are checked.
        assertEquals(8, faq.size());
        assertEquals("How do I download a book?", faq.get(0));
        assertEquals("Open Settings, then Storage, and delete the books you have already read.", faq.get(7));
    }

    @Test public void longPressOnTheLastMenuItemSendsAReportAndShowsTheBanner() throws Exception {
        ViewGroup menu = openSettings();
        int sent = api.recorded("report").size();
        // Row 2, Help, is the last menu row; performLongClick returns true when the long click was
        // handled.
        assertTrue(menu.getChildAt(2).performLongClick());
        idle(500);
        assertEquals(sent + 1, api.recorded("report").size());
        assertTrue(api.recorded("report").get(sent).contains("\"device\":\"U16."));
        View banner = activity.findViewById(R.id.notification);
        assertEquals(View.VISIBLE, banner.getVisibility());
        assertEquals("Adatok elküldve", ((TextView) activity.findViewById(R.id.notification_title)).getText().toString());
        idle(5000); // the banner stays 3 s, then slides up
        assertEquals(View.GONE, banner.getVisibility());
    }
}
