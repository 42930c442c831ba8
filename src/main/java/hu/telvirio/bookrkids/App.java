/*
 * Serves as the application object. It loads the native libraries, creates the shared BookrCore
 * and, in onCreate, sets up image loading, logging, downloads, Branch and fonts before passing
 * storage paths and device identity values to core.setup. Device identifiers come from three
 * sources: an MD5-based id from ANDROID_ID, an older id from the serial or Wi-Fi MAC, and a
 * hardware serial read through reflection. Static methods expose sync control, download forwarding
 * and logging, and onSyncStateChanged turns sync reports into EventBus events. The static fields
 * sActivity, syncing, syncProgress and the error holders are written by these methods and by
 * lifecycle callbacks. core.setup runs before the one-time migration of old login values, which
 * hands those values to the core.
 */
package hu.telvirio.bookrkids;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.multidex.MultiDexApplication;
import android.text.TextUtils;
import android.view.KeyCharacterMap;
import android.view.KeyEvent;
import android.view.ViewConfiguration;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import hu.telvirio.bookrcore.BookrCore;
import hu.telvirio.bookrcore.ErrorMessage;
import hu.telvirio.bookrkids.events.BookListUpdateRequestEvent;
import hu.telvirio.bookrkids.events.BookSyncErrorEvent;
import hu.telvirio.bookrkids.events.NeedSyncPopupEvent;
import hu.telvirio.bookrkids.events.SyncStateChangedEvent;
import hu.telvirio.bookrkids.manager.CompatibilityManager;
import hu.telvirio.bookrkids.manager.FileDownloadManager;
import hu.telvirio.bookrkids.manager.LogManager;

import io.branch.referral.Branch;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.security.NoSuchAlgorithmException;
import java.text.Normalizer;
import java.util.ArrayList;
import java.util.Locale;

import org.greenrobot.eventbus.EventBus;

import uk.co.chrisjenx.calligraphy.CalligraphyConfig;

public class App extends MultiDexApplication {

    private static final String TAG = App.class.getSimpleName();
    /**
     * Holds the activity most recently created, started or resumed, and is set to null on pause.
     * Between one activity's pause and the next one's resume it is null, so readers must handle
     * null.
     */
    public static Activity sActivity;
    /**
     * Shared list of error holders. Each startBookSync call swaps its previous entry for a new
     * one, so repeated book syncs do not pile up holders in the list.
     */
    public static ArrayList<ErrorMessage> sErrorMessages = new ArrayList<>();
    /**
     * Created once in the static initializer, after the native libraries load, so it exists before
     * onCreate runs. onCreate then configures it through setup.
     */
    public static BookrCore core;

    private CompatibilityManager mCompatibilityManager;
    private LogManager mLogManager;
    /**
     * Obtained when the object is constructed, but initialised only by init(this) in onCreate.
     */
    private FileDownloadManager mFileDownloadManager = FileDownloadManager.getInstance();
    public boolean firstSyncRequested;

    public static App sInstance;

    /**
     * Last sync state and progress reported through onSyncStateChanged. They are static so any
     * screen can read them without waiting for an event.
     */
    public static boolean syncing;
    public static double syncProgress;

    /**
     * Error holders handed to the core when a sync starts. Each start replaces them with new
     * objects, so a new run begins with an empty message.
     */
    public static ErrorMessage syncError;
    public static ErrorMessage syncBookError;

    static {
        // Each library is loaded ahead of bookrcore so that bookrcore's dependencies are already
        // in memory. Keep this order when adding libraries.
        System.loadLibrary("gnustl_shared");
        System.loadLibrary("libmbedtls");
        System.loadLibrary("libcurl");
        System.loadLibrary("libsqlite");
        System.loadLibrary("libjansson");
        System.loadLibrary("libmicrohttpd");
        System.loadLibrary("libminizip");
        System.loadLibrary("bookrcore");

        core = new BookrCore();
    }

    @Override
    public void onCreate() {
        super.onCreate();

        sInstance = this;

        // Sets six loader threads, keeps one cached size per image in memory, and caps the memory
        // cache at 33 percent of the app's available memory.
        ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(this)
                .threadPoolSize(6)
                .denyCacheImageMultipleSizesInMemory()
                .memoryCacheSizePercentage(33)
                .writeDebugLogs()
                .build();
        // Initialize ImageLoader with configuration
        ImageLoader.getInstance().init(config);

        // LogManager is initialised before the first log call below. Every later
        // LogManager.getInstance() call in this class relies on that.
        mLogManager = LogManager.getInstance();
        mLogManager.init(this);

        LogManager.getInstance().log(LogManager.DEBUG, "navigation.page", getClass().getSimpleName() + " - onCreate", null);

        // System param log
        Bundle systemParamBundle = new Bundle();
        // Each Build field has its own try block, so a failure reading one value still leaves the
        // others in the bundle.
        try {
            systemParamBundle.putString("board", android.os.Build.BOARD);
        } catch (Exception unused) {
        }
        try {
            systemParamBundle.putString("bootloader", android.os.Build.BOOTLOADER);
        } catch (Exception unused) {
        }
        try {
            systemParamBundle.putString("brand", android.os.Build.BRAND);
        } catch (Exception unused) {
        }
        try {
            systemParamBundle.putString("device", android.os.Build.DEVICE);
        } catch (Exception unused) {
        }
        try {
            systemParamBundle.putString("display", android.os.Build.DISPLAY);
        } catch (Exception unused) {
        }
        try {
            systemParamBundle.putString("fingerprint", android.os.Build.FINGERPRINT);
        } catch (Exception unused) {
        }
        try {
            systemParamBundle.putString("hardware", android.os.Build.HARDWARE);
        } catch (Exception unused) {
        }
        try {
            systemParamBundle.putString("host", android.os.Build.HOST);
        } catch (Exception unused) {
        }
        try {
            systemParamBundle.putString("id", android.os.Build.ID);
        } catch (Exception unused) {
        }
        try {
            systemParamBundle.putString("manufacturer", android.os.Build.MANUFACTURER);
        } catch (Exception unused) {
        }
        try {
            systemParamBundle.putString("model", android.os.Build.MODEL);
        } catch (Exception unused) {
        }
        try {
            systemParamBundle.putString("product", android.os.Build.PRODUCT);
        } catch (Exception unused) {
        }
        try {
            systemParamBundle.putString("serial", android.os.Build.SERIAL);
        } catch (Exception unused) {
        }
        try {
            systemParamBundle.putString("tags", android.os.Build.TAGS);
        } catch (Exception unused) {
        }
        try {
            // TIME is a long build timestamp in milliseconds. Concatenating it with an empty
            // string turns it into text for putString.
            systemParamBundle.putString("time", android.os.Build.TIME + "");
        } catch (Exception unused) {
        }
        try {
            systemParamBundle.putString("type", android.os.Build.TYPE);
        } catch (Exception unused) {
        }
        try {
            systemParamBundle.putString("user", android.os.Build.USER);
        } catch (Exception unused) {
        }
        try {
            systemParamBundle.putString("codename", android.os.Build.VERSION.CODENAME);
        } catch (Exception unused) {
        }
        try {
            systemParamBundle.putString("incremental", android.os.Build.VERSION.INCREMENTAL);
        } catch (Exception unused) {
        }
        try {
            systemParamBundle.putString("release", android.os.Build.VERSION.RELEASE);
        } catch (Exception unused) {
        }
        try {
            systemParamBundle.putString("sdk_int", android.os.Build.VERSION.SDK_INT + "");
        } catch (Exception unused) {
        }

        LogManager.getInstance().log(LogManager.INFO, "system", "Rendszer információ", systemParamBundle);

        mCompatibilityManager = CompatibilityManager.getInstance();
        mCompatibilityManager.init(this);

        getDeviceLanguageCode();

        mFileDownloadManager.init(this);

        // Sets up the Branch singleton with the application context so it can be used later.
        Branch.getAutoInstance(this);


        // Stays empty if the package lookup fails. Otherwise it looks like
        // versionName(versionCode), for example 2.1(45).
        String appversion = "";
        try {
            PackageInfo pInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
            appversion = pInfo.versionName + "(" + pInfo.versionCode + ")";
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        // Masking screenLayout leaves only the size class. Large and xlarge count as tablet, while
        // small, normal and undefined stay mobile.
        int screenSize = getResources().getConfiguration().screenLayout &
                Configuration.SCREENLAYOUT_SIZE_MASK;

        String category = "mobile";

        if (screenSize == Configuration.SCREENLAYOUT_SIZE_LARGE || screenSize == Configuration.SCREENLAYOUT_SIZE_XLARGE) {
            category = "tablet";
        }

        String deviceid = getDeviceId(this);
        String olddeviceid = getOldDeviceId();

        String os = "android";
        String os_version = android.os.Build.VERSION.RELEASE;
        boolean isSamsung = isSamsungStore();

        String serial = getSerialNo();

        LogManager.getInstance().logVerbose("device id", deviceid);
        LogManager.getInstance().logVerbose("old device id", olddeviceid);

        // Folder paths
        File filesDir = getFilesDir();

        // Setup external files directory
        File externalFilesDir;
        // When external storage is not mounted, a directory inside internal storage is used
        // instead, so the core still receives a path. mkdirs does nothing if the directory already
        // exists.
        String storageState = Environment.getExternalStorageState();
        if (Environment.MEDIA_MOUNTED.equals(storageState)) {
            externalFilesDir = getExternalFilesDir(null);
        } else {
            externalFilesDir = new File(filesDir + "/external");
            externalFilesDir.mkdirs();
        }

        // Setup permanent caches
        File permanentCacheDir = new File(filesDir + "/permanent-cache");
        // Called on every start. If the directory already exists, mkdirs just returns false.
        permanentCacheDir.mkdirs();

        // Folder information
        Bundle folderInfoLog = new Bundle();
        // Sizes use integer division by 1024*1024, so they are logged in whole MiB. For example,
        // 5,368,709,120 bytes becomes 5120.
        folderInfoLog.putString("filesDir", filesDir.getAbsolutePath() + " | total: " + (filesDir.getTotalSpace() / (1024 * 1024)) + " free: " + (filesDir.getFreeSpace() / (1024 * 1024)) + " usable: " + (filesDir.getUsableSpace() / (1024 * 1024)));
        folderInfoLog.putString("externalFilesDir", externalFilesDir.getAbsolutePath() + " | total: " + (externalFilesDir.getTotalSpace() / (1024 * 1024)) + " free: " + (externalFilesDir.getFreeSpace() / (1024 * 1024)) + " usable: " + (externalFilesDir.getUsableSpace() / (1024 * 1024)));
        folderInfoLog.putString("cache", permanentCacheDir.getAbsolutePath() + " | total: " + (permanentCacheDir.getTotalSpace() / (1024 * 1024)) + " free: " + (permanentCacheDir.getFreeSpace() / (1024 * 1024)) + " usable: " + (permanentCacheDir.getUsableSpace() / (1024 * 1024)));
        LogManager.getInstance().log(LogManager.INFO, "system", "Mappák", folderInfoLog);

        // Runs before the migration block below, which passes data into the configured core. The
        // developer-mode flag comes from the CORE preferences and is false when it was never set.
        core.setup(
                filesDir.getAbsolutePath(),
                permanentCacheDir.getAbsolutePath(),
                externalFilesDir.getAbsolutePath(),
                appversion,
                category,
                deviceid,
                olddeviceid,
                os,
                os_version,
                isSamsung,
                getSharedPreferences("CORE", Context.MODE_PRIVATE).getBoolean("DEVMODE", false),
                serial,
                "hu.bookrkids.erdovaros",
                "https://api.storybooks.example/"
        );

        // Migration
        SharedPreferences preferences = getSharedPreferences("user", Context.MODE_PRIVATE);

        LogManager.getInstance().logVerbose(TAG, "Migrate: ");


        // Both keys must be present. Their values go to the core once and are then removed with
        // commit, which writes synchronously, so the migration does not repeat on the next launch.
        if (preferences.contains("token") && preferences.contains("id")) {
            LogManager.getInstance().logVerbose(TAG, "Migrate: " + preferences.getInt("id", 0));
            core.migrateDataIOS(preferences.getInt("id", 0), preferences.getString("token", ""));

            SharedPreferences.Editor edit = preferences.edit();
            edit.remove("token");
            edit.remove("id");
            edit.commit();
        }

        // Keeps sActivity pointing at the foreground activity. Only pause clears it; stop, save
        // and destroy leave it untouched.
        registerActivityLifecycleCallbacks(new ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
                sActivity = activity;
            }

            @Override
            public void onActivityStarted(Activity activity) {
                sActivity = activity;
            }

            @Override
            public void onActivityResumed(Activity activity) {
                sActivity = activity;
            }

            @Override
            public void onActivityPaused(Activity activity) {
                sActivity = null;
            }

            @Override
            public void onActivityStopped(Activity activity) {

            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {

            }

            @Override
            public void onActivityDestroyed(Activity activity) {

            }
        });

        // Setup calligraphy
        CalligraphyConfig.initDefault(new CalligraphyConfig.Builder()
                .setDefaultFontPath("GothamRnd_Bold.otf")
                .setFontAttrId(R.attr.fontPath)
                .disableCustomViewInflation()
                .build()
        );
    }

    /**
     * Creates a fresh error holder with an empty message. It then calls stopRemoteSyncBlock before
     * starting a new remote sync with that holder.
     */
    public static void startRemoteSync() {
        App.syncError = new ErrorMessage();
        App.syncError.setMessage("");
        App.core.stopRemoteSyncBlock();
        App.core.startRemoteSync(syncError);
    }

    public static void stopRemoteSync() {
        App.core.stopRemoteSyncBlock();
    }

    public static void stopBookSync() {
        App.core.stopBookSyncBlock();
    }

    /**
     * Removes the previous book-sync holder from sErrorMessages and adds a new one with an empty
     * message. On the first call syncBookError is null, and removing null finds no match.
     * onSyncStateChanged checks this holder when the sync ends.
     */
    public static void startBookSync() {
        App.sErrorMessages.remove(App.syncBookError);
        App.syncBookError = new ErrorMessage();
        App.syncBookError.setMessage("");
        App.sErrorMessages.add(App.syncBookError);
        App.core.stopBookSyncBlock();
        App.core.startBookSync(App.syncBookError);
    }

    /**
     * Looks up the framework boolean by name at runtime, because it is not part of the public R
     * class.
     */
    public static boolean hasNavBar(Context ctx) {

        Resources resources = ctx.getResources();
        int id = resources.getIdentifier("config_showNavigationBar", "bool",
                "android");

        LogManager.getInstance().logVerbose(TAG, "config_showNavigationBar " + id);

        boolean hasNavBar;

        // getIdentifier returns 0 when the resource does not exist. In that case a navigation bar
        // is assumed when the device has neither a permanent menu key nor a back key.
        if (id > 0) {
            hasNavBar = resources.getBoolean(id);

        } else {    // Check for keys
            boolean hasMenuKey = ViewConfiguration.get(ctx).hasPermanentMenuKey();
            boolean hasBackKey = KeyCharacterMap.deviceHasKey(KeyEvent.KEYCODE_BACK);
            hasNavBar = !hasMenuKey && !hasBackKey;
        }
        return hasNavBar;

    }

    // Device data

    public static String getDeviceId(Context ctx) {

        // The result is "U16." followed by Utils.MD5 of ANDROID_ID. If hashing throws, this empty
        // string is returned instead, so callers can receive an empty id.
        String device_id_md5 = "";

        String device_id = Settings.Secure.getString(ctx.getContentResolver(), Settings.Secure.ANDROID_ID);

        LogManager.getInstance().logVerbose("device_data", "Device id (Settings): " + device_id);

        try {
            device_id_md5 = "U16." + Utils.MD5(device_id);
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        LogManager.getInstance().logVerbose("device_data", "Device id (Settings, md5): " + device_id_md5);

        return device_id_md5;

    }

    /**
     * Hashes the build serial, or the Wi-Fi MAC when the serial is empty. The "needold" preference
     * (true when unset) and the API level then decide the result: needold false gives an empty
     * string, API 23 or higher gives "error", and only older devices with needold true get the
     * hash.
     */
    public String getOldDeviceId() {

        String device_id = Build.SERIAL;

        LogManager.getInstance().logVerbose("device_data", "Old device id (serial): " + device_id);

        // TextUtils.isEmpty treats a null serial and an empty serial the same way.
        if (TextUtils.isEmpty(device_id)) {
            WifiManager wifiMan = (WifiManager) getSystemService(Context.WIFI_SERVICE);
            WifiInfo wifiInf = wifiMan.getConnectionInfo();
            device_id = wifiInf.getMacAddress();

            LogManager.getInstance().logVerbose("device_data", "Old device id (mac): " + device_id);
        }


        // A null MAC is replaced with a fixed string so the hash step always has input.
        if (device_id == null) {
            device_id = "asdf";
        }

        SharedPreferences prefs = getSharedPreferences("hu.telvirio.bookrkids.deviceid", MODE_PRIVATE);
        boolean needold = prefs.getBoolean("needold", true);

        // If MD5 throws, rc stays empty before the overrides below are applied.
        String rc = "";
        try {
            rc = Utils.MD5(device_id);
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        if (!needold) {
            rc = "";
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            rc = "error";
        }

        LogManager.getInstance().logVerbose("device_data", "Old device id (md5): " + rc);

        return rc;
    }

    /**
     * Reads system properties through reflection on the hidden SystemProperties class. One brand
     * uses its own property through getLenovoSerialNumber. Other devices try ro.serialno and then
     * ril.serialnumber, with the default "Error" marking a missing value. Any reflection failure
     * leaves the result empty.
     */
    public String getSerialNo() {

        String serialNumber = "";


        if ("Lenovo".equals(Build.BRAND)) {
            serialNumber = getLenovoSerialNumber();
            LogManager.getInstance().logVerbose("device_data", "Serial (with reflection): " + serialNumber);
        } else {

            try {
                Class<?> c = Class.forName("android.os.SystemProperties");
                Method get = c.getMethod("get", String.class, String.class);

                // The class object is passed as the receiver; for a static method, invoke ignores
                // the receiver.
                serialNumber = (String) (get.invoke(c, "ro.serialno", "Error"));

                // For example, a device without ro.serialno returns "Error" here. The second
                // lookup's value is then returned, and that value can also be "Error".
                if (serialNumber.equals("Error")) {
                    serialNumber = (String) (get.invoke(c, "ril.serialnumber", "Error"));
                }

            } catch (NoSuchMethodException e) {
                e.printStackTrace();
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            } catch (InvocationTargetException e) {
                e.printStackTrace();
            } catch (ClassNotFoundException e) {
                e.printStackTrace();
            }

            LogManager.getInstance().logVerbose("device_data", "Serial (with reflection): " + serialNumber);

        }
        return serialNumber;

    }

    /**
     * Returns the brand-specific serial property, "unknown" when that property is unset, or
     * "error" when reflection fails for any reason.
     */
    private String getLenovoSerialNumber() {

        String s;

        try {
            Class<?> c = Class.forName("android.os.SystemProperties");
            Method get = c.getMethod("get", String.class, String.class);
            s = (String) (get.invoke(c, "ro.lenovosn2", "unknown"));
        } catch (Exception ignored) {
            ignored.printStackTrace();
            s = "error";
        }

        return s;

    }

    /**
     * Returns true only when the installer package name matches the store package checked below. A
     * null installer name gives false.
     */
    public boolean isSamsungStore() {

        PackageManager packageManager = getPackageManager();
        // Checking if this app is downloaded from the Samsung store
        String installerPackageName = packageManager.getInstallerPackageName(getPackageName());
        if (installerPackageName != null && installerPackageName.equals("com.sec.android.app.samsungapps")) {
            return true;
        }
        return false;

    }

    /**
     * NFD splits accented letters into a base letter plus combining marks, and \p{M} then removes
     * every mark. For example, "Öröm" becomes "Orom". Null input yields an empty string.
     */
    public static String titleConversion(String title) {

        if (title == null) {
            title = "";
        }

        title = Normalizer.normalize(title, Normalizer.Form.NFD);
        title = title.replaceAll("\\p{M}", "");

        LogManager.getInstance().logVerbose(TAG, "Search converted: " + title);
        return title;

    }

    /**
     * Stores the state and progress and posts SyncStateChangedEvent on every call. When state is
     * false, it also posts BookListUpdateRequestEvent and then at most one of BookSyncErrorEvent
     * or NeedSyncPopupEvent.
     */
    public static void onSyncStateChanged(final boolean state, final double pc) {

        App.syncing = state;
        App.syncProgress = pc;

        LogManager.getInstance().logVerbose("syncsync", "state: " + state + " pc: " + pc);

        EventBus.getDefault().post(new SyncStateChangedEvent(state, pc));

        if (!state) {

            EventBus.getDefault().post(new BookListUpdateRequestEvent());

            LogManager.getInstance().logVerbose("syncsync", "mail: " + App.core.getUserData().getEmail() + " " + App.core.booksToSyncSum());

            // A non-empty message on the book-sync holder means the last book sync reported an
            // error. The message is cleared before posting, so the same error is reported only
            // once.
            if (App.syncBookError != null && App.syncBookError.getMessage() != null && App.syncBookError.getMessage().length() > 0) {
                App.syncBookError.setMessage("");
                EventBus.getDefault().post(new BookSyncErrorEvent());
                LogManager.getInstance().logVerbose("syncsync", "Könyv sync hiba");
            }
            else if (MainActivity.checkNetworkPlain() && App.core.getUserData().getEmail().length() > 0 && App.core.booksToSyncSum() > 0) {

                // Reached only when the network check passes, the user email is non-empty and at
                // least one book is waiting to sync.
                EventBus.getDefault().post(new NeedSyncPopupEvent());
            } else {
                LogManager.getInstance().logVerbose("syncsync", "Sync not needed or user doesn't want or not logged in");
            }
        }

    }

    /**
     * Reads params as alternating key/value entries and builds a bundle and a log string from
     * them. A "tag" key is special: its value becomes logTag and is skipped, so it never enters
     * the bundle.
     */
    public static void trackEventToFirebase(String[] params) {

        String logTag = "unset_tag";

        Bundle bundle = new Bundle();

        String firParam = "";
        String logString = "";

        for (int i = 0; i < params.length; ++i) {

            if (i % 2 == 0) {
                firParam = params[i];

                // The i += 1 here plus the loop's ++i step over the tag value, which keeps keys on
                // even indexes. For example, {"tag","a.b","k","v"} logs tag a.b and puts k=v. A
                // "tag" key in the last position has no value, and params[i + 1] then throws.
                if ("tag".equals(firParam)) {
                    logTag = params[i + 1];
                    i += 1;
                }

            } else {
                // In an odd-length array the last key has no value, so it is never put into the
                // bundle.
                bundle.putString(firParam, params[i]);
                logString += firParam + ":" + params[i] + " ";
            }

        }

        LogManager.getInstance().logVerbose("Firebase", "Log tag: " + logTag);
        LogManager.getInstance().logVerbose("Firebase", "All params: " + logString);

        logTag = logTag.replace(".", "_").replace("-", "");
    }

    /**
     * Returns the lower-cased language of the default locale, for example "hu", after logging it.
     */
    public static String getDeviceLanguageCode() {
        String lan = Locale.getDefault().getLanguage().toLowerCase();
        LogManager.getInstance().logVerbose("Locale", "Eszköz nyelv: " + lan );
        return lan;
    }

    /**
     * Returns the lower-cased country of the default locale, for example "hu". It is an empty
     * string when the locale has no country.
     */
    public static String getDeviceCountryCode() {
        String ctr = Locale.getDefault().getCountry().toLowerCase();
        LogManager.getInstance().logVerbose("Locale", "Eszköz ország: " + ctr );
        return ctr;
    }

    /**
     * Static forwarder to the FileDownloadManager singleton. The int result comes straight from
     * the manager.
     */
    public static int downloadFile(String url, String directory, String fileName) {
        return FileDownloadManager.getInstance().downloadFile(url, directory, fileName);
    }

    /**
     * This method and the two below pass their arguments straight to the same singleton.
     */
    public static int downloadResult(int id) {
        return FileDownloadManager.getInstance().downloadResult(id);
    }

    public static void cancelDownload(int id) {
        FileDownloadManager.getInstance().cancelDownload(id);
    }

    public static void cancelAllDownload() {
        FileDownloadManager.getInstance().cancelAllDownload();
    }

    /**
     * Turns a flat key/value array into a bundle for LogManager. With an odd count, the last
     * element is dropped and a NOTICE is logged first; for example, five params give pairs 0-1 and
     * 2-3, and element 4 is ignored. Null params are logged with a null bundle.
     */
    public static void log(int level, @NonNull String namespace, @NonNull String message, @Nullable String[] params) {

        Bundle bundle = null;

        if (params != null) {

            bundle = new Bundle();

            int count = params.length;

            if (count % 2 != 0) {
                count = count - 1;
                Bundle warningBundle = new Bundle();
                warningBundle.putString("namespace", namespace);
                warningBundle.putString("message", message);
                LogManager.getInstance().log(LogManager.NOTICE, "logic", "Páratlan paraméterszám natív hívásból!", warningBundle);
            }

            for (int i = 0; i < count; ++i) {
                // The i++ here plus the loop's ++i move two places per pair.
                String key = params[i++];
                String value = params[i];

                bundle.putString(key, value);
            }

        }

        LogManager.getInstance().log(level, namespace, message, bundle);

    }
}
