package hu.telvirio.bookrkids.manager;

import android.app.Application;
import android.content.SharedPreferences;
import android.os.Build;
import android.preference.PreferenceManager;

/**
 * Az eszközönként és Android verziónként változó
 * kütyümánusz kontraproduktív működéseit korrigálja
 *
 * Jelenleg csak a T1 7.0 modellnél tér el az alapértelmezéstől
 */
public class CompatibilityManager {

    /**
     * Preference key under which the user's own choice is stored; once written, it overrides the
     * device-based default below.
     */
    private static final String KEY_HW_ACCELERATION_ENABLED = "KEY_HW_ACCELERATION_ENABLED";

    // Variables
    private static final CompatibilityManager ourInstance = new CompatibilityManager();
    private boolean mHWAccelerationEnabled;
    private Application mApplication;

    /**
     * Instance
     *
     * @return CompatibilityManager
     */
    public static CompatibilityManager getInstance() {
        return ourInstance;
    }

    /**
     * Class
     */
    private CompatibilityManager() {}

    /**
     * Inicializáló
     *
     * @param application Application
     */
    public void init(Application application) {
        mApplication = application;

        SharedPreferences pfs = PreferenceManager.getDefaultSharedPreferences(mApplication);
        // Hardware acceleration is on by default only from API 21 upward.
        boolean defaultAcceleration = Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP;

        // This model is off by default at any API level.
        if ("T1 7.0".equals(Build.MODEL)) {
            defaultAcceleration = false;
        }

        // A value stored by setHWAccelerationEnabled always takes precedence over the computed
        // default.
        mHWAccelerationEnabled = pfs.getBoolean(KEY_HW_ACCELERATION_ENABLED, defaultAcceleration);

    }

    /**
     * HW Acceleration
     *
     * @return boolean
     */
    public boolean isHWAccelerationEnabled() {
        return mHWAccelerationEnabled;
    }

    /**
     * HW Acceleration beállítása
     *
     * @param HWAccelerationEnabled boolean
     */
    public void setHWAccelerationEnabled(boolean HWAccelerationEnabled) {
        this.mHWAccelerationEnabled = HWAccelerationEnabled;

        // Requires init to have run, since mApplication supplies the preferences. apply() writes
        // in the background, but the field above is already updated.
        SharedPreferences pfs = PreferenceManager.getDefaultSharedPreferences(mApplication);
        pfs.edit().putBoolean(KEY_HW_ACCELERATION_ENABLED, HWAccelerationEnabled).apply();
    }

}
