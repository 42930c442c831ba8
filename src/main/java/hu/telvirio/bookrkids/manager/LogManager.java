/*
 * Routes each log message to up to three outputs: logcat always, remote tracking through
 * App.core.trackEvent, and a daily file under the app's log directory. Each message carries a
 * syslog-style level, from 0 (most severe) to 7 (debug), and a dotted namespace. The remote and
 * file outputs each have their own level threshold and namespace prefix list, which default to
 * INFO and every namespace constant. Optional Bundle data is turned into a JSON object that
 * travels with the message. init must be called with the Application before a message reaches the
 * file output, because the log directory is resolved from it.
 */
package hu.telvirio.bookrkids.manager;

import android.app.Application;
import android.os.Bundle;
import android.os.Environment;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.Log;

import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import hu.telvirio.bookrkids.App;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.concurrent.TimeUnit;

public class LogManager{
    private static final LogManager ourInstance = new LogManager();

    // Log konstansok
    public static final int EMERG = 0;
    public static final int ALERT = 1;
    public static final int CRIT = 2;
    public static final int ERR = 3;
    public static final int WARNING = 4;
    public static final int NOTICE = 5;
    public static final int INFO = 6;
    public static final int DEBUG = 7;

    /**
     * Number of days a log file is kept; checkLogfile deletes older files.
     */
    public static final int FILE_LOG_HEALTH = 14;

    /**
     * Filters match these by prefix, so a namespace such as book.files.cover passes wherever
     * book.files is allowed.
     */
    public static final String NAMESPACE_NAVIGATION__PAGE = "navigation.page";
    public static final String NAMESPACE_NAVIGATION__POPUP = "navigation.popup";
    public static final String NAMESPACE_SYSTEM = "system";
    public static final String NAMESPACE_BOOK__READ = "book.read";
    public static final String NAMESPACE_BOOK__FILES = "book.files";
    public static final String NAMESPACE_LOGIC = "logic";
    public static final String NAMESPACE_USER__SETTINGS = "user.settings";
    public static final String NAMESPACE_USER__ACTIVITY = "user.activity";
    public static final String NAMESPACE_NETWORK__HTTPSERVER = "network.httpserver";
    public static final String NAMESPACE_NETWORK_REQUESTS = "network.requests";
    public static final String NAMESPACE_NETWORK__SYNC = "network.sync";
    public static final String NAMESPACE_DATABASE = "database";
    public static final String NAMESPACE_PAYMENT = "payment";
    public static final String TAG_PREFIX = "LMGR - ";

    /**
     * Indexed by level, so level must be 0 to 7 whenever a message reaches the remote or file
     * output.
     */
    private static final String[] LOG_LEVEL_NAMES = {"emerg", "alert", "crit", "err", "warning", "notice", "info", "debug"};

    // Változók
    private int mRemoteLogLevel = INFO;
    /**
     * A message passes a threshold when its level is less than or equal to it, so INFO lets levels
     * 0 to 6 through and drops DEBUG.
     */
    private int mLocalLogLevel = INFO;
    private String[] mRemoteLogNamespaces = {NAMESPACE_NAVIGATION__PAGE, NAMESPACE_NAVIGATION__POPUP, NAMESPACE_SYSTEM, NAMESPACE_BOOK__READ, NAMESPACE_BOOK__FILES, NAMESPACE_LOGIC, NAMESPACE_USER__SETTINGS, NAMESPACE_USER__ACTIVITY, NAMESPACE_NETWORK__HTTPSERVER, NAMESPACE_NETWORK_REQUESTS, NAMESPACE_NETWORK__SYNC, NAMESPACE_DATABASE, NAMESPACE_PAYMENT};
    private String[] mLocalLogNamespaces = {NAMESPACE_NAVIGATION__PAGE, NAMESPACE_NAVIGATION__POPUP, NAMESPACE_SYSTEM, NAMESPACE_BOOK__READ, NAMESPACE_BOOK__FILES, NAMESPACE_LOGIC, NAMESPACE_USER__SETTINGS, NAMESPACE_USER__ACTIVITY, NAMESPACE_NETWORK__HTTPSERVER, NAMESPACE_NETWORK_REQUESTS, NAMESPACE_NETWORK__SYNC, NAMESPACE_DATABASE, NAMESPACE_PAYMENT};
    private Application mApplication;
    private File mLogFile;
    private BufferedWriter mLogWriter;
    /**
     * Serialises the writer threads with each other and with the writer being closed on a day
     * change.
     */
    private Object mFileLock = new Object();
    /**
     * SimpleDateFormat is not thread-safe, so log locks this instance while formatting.
     */
    private DateFormat mLogDateformat = new SimpleDateFormat("yyyy-MM-dd_HH:mm:ss");

    /**
     * Instance
     *
     * @return LogManager
     */
    public static LogManager getInstance() {
        return ourInstance;
    }

    /**
     * Class
     */
    private LogManager() {
    }

    /**
     * Init
     *
     * @param application Application
     */
    public void init(Application application) {
        mApplication = application;
        checkLogfile();
    }

    /**
     * Küldési szint megadása
     *
     * @param remoteLogLevel int Szint
     */
    public void setRemoteLogLevel(int remoteLogLevel) {
        mRemoteLogLevel = remoteLogLevel;
        // The change itself is logged at DEBUG, so under the default thresholds it reaches logcat
        // only.
        log(DEBUG, NAMESPACE_SYSTEM, "Remote log szint beállítva: " + mRemoteLogLevel, null);
    }

    /**
     * Lokális szint megadása
     *
     * @param localLogLevel int Szint
     */
    public void setLocalLogLevel(int localLogLevel) {
        mLocalLogLevel = localLogLevel;
        log(DEBUG, NAMESPACE_SYSTEM, "Local log szint beállítva: " + mLocalLogLevel, null);
    }

    /**
     * Távoli namespace-ek megadása
     *
     * @param remoteLogNamespaces String[] Namespace-ek
     */
    public void setRemoteLogNamespaces(@NonNull String[] remoteLogNamespaces) {
        // Stores the caller's array itself, so later edits to that array change the filtering; an
        // empty array keeps every namespace out of the remote output.
        this.mRemoteLogNamespaces = remoteLogNamespaces;

        Bundle bundle = new Bundle();
        bundle.putString("namespaces", Arrays.toString(mRemoteLogNamespaces));

        log(DEBUG, NAMESPACE_SYSTEM, "Remote log namespace beállítva", bundle);
    }

    /**
     * Lokális namespace-ek megadása
     *
     * @param localLogNamespaces String[] Namespace-ek
     */
    public void setLocalLogNamespaces(@NonNull String[] localLogNamespaces) {
        // Same as the remote setter, for the file output.
        this.mLocalLogNamespaces = localLogNamespaces;

        Bundle bundle = new Bundle();
        bundle.putString("namespaces", Arrays.toString(mLocalLogNamespaces));

        log(DEBUG, NAMESPACE_SYSTEM, "Local log namespace beállítva: ", bundle);
    }

    /**
     * Message logolás
     *
     * @param level int Szint (konstans)
     * @param namespace String Namespace
     * @param message String Üzenet
     * @param data Bundle Adatok
     */
    public void log(int level,
                    @NonNull String namespace,
                    @NonNull String message,
                    @Nullable Bundle data) {
        // JsonPrimitive quotes the message and escapes its quotes and line breaks.
        String params = "{\"log_message__\":" + new JsonPrimitive(message) + "}";
        // With data, the caller's Bundle gains a log_message__ entry, and params becomes the whole
        // Bundle as JSON, e.g. with url and log_message__ keys for a download message.
        if (data != null ) {
            data.putString("log_message__", message);
            params = dataToJson(data).toString();
        }

        // Logcat
        if (level <= ERR) {
            // Logcat priority by level: 0 to 3 error, 4 warning, 5 and 6 info, 7 and above debug;
            // the tag is TAG_PREFIX plus the namespace.
            Log.e(TAG_PREFIX + namespace, message + (data == null ? "" : "\n" + params));
        } else if (level <= WARNING) {
            Log.w(TAG_PREFIX + namespace, message + (data == null ? "" : "\n" + params));
        } else if (level <= INFO) {
            Log.i(TAG_PREFIX + namespace, message + (data == null ? "" : "\n" + params));
        } else {
            Log.d(TAG_PREFIX + namespace, message + (data == null ? "" : "\n" + params));
        }

        // Távoli logolás
        if (level <= mRemoteLogLevel && nameSpaceAllowed(namespace, mRemoteLogNamespaces)) {
            // The payload is namespace:levelname:json, e.g. network.requests:err:{...} for an ERR
            // message.
            App.core.trackEvent("v1.log", namespace + ":" + LOG_LEVEL_NAMES[level] + ":" + params);
        }

        // Fájlba logolás
        if (level <= mLocalLogLevel && nameSpaceAllowed(namespace, mLocalLogNamespaces)) {
            // Line format: date, tab, user=..., tab, namespace:levelname:json. The user is the
            // user's id, never their auth token, and "unreachable" when no user data is available.
            String dateString;
            synchronized (mLogDateformat) {
                dateString = mLogDateformat.format(System.currentTimeMillis());
            }
            String user = "unreachable";

            if (App.core != null  && App.core.getUserData() != null && App.core.getUserData().getToken() != null) {
                user = String.valueOf(App.core.getUserData().getId());
            }

            writeLogFile(dateString + "\tuser=" + user + "\t" + namespace + ":" + LOG_LEVEL_NAMES[level] + ":" + params);
        }

    }

    /**
     * Exception logolás
     *
     * @param level int Szint
     * @param nameSpace String Namespace
     * @param e Exception
     * @param data Bundle
     */
    public void log(int level,
                    @NonNull String nameSpace,
                    @NonNull Exception e,
                    @Nullable Bundle data) {
        // getLocalizedMessage may be null, which string concatenation turns into the text null;
        // the stack trace follows on the next lines.
        String message = e.getLocalizedMessage() + "\n" + Log.getStackTraceString(e);
        log(level, nameSpace, message, data);
    }

    /**
     * Fejlesztési stádiumban, hibakereséshez
     *
     * @param tag String
     * @param message String
     */
    public void logVerbose(@NonNull String tag, @NonNull String message) {
        Log.v(tag, message);
    }

    /**
     * Log fájl írása
     *
     * @param message String Log üzenet
     */
    private void writeLogFile(String message) {
        // Runs first so that a message logged after the day changes, counted in UTC days since the
        // epoch, goes to the new day's file.
        checkLogfile();

        if (mLogWriter != null) {
            // Each message is written on its own new thread, so the caller never waits on file
            // I/O; the order in which messages logged close together reach the file depends on
            // thread scheduling.
            new Thread(new Runnable() {
                @Override
                public void run() {
                    // Write failures are printed and dropped; the message is not retried.
                    try {
                        synchronized (mFileLock) {
                            mLogWriter.write(message);
                            mLogWriter.newLine();
                            mLogWriter.flush();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }).start();
        }
    }

    /**
     * Fájl létrehozása, megnyitása. Synchronized, so threads logging at once open one writer.
     */
    private synchronized void checkLogfile() {
        // Whole UTC days since the epoch; the same number is used as the log file's name.
        long today = TimeUnit.MILLISECONDS.toDays(System.currentTimeMillis());

        if (mLogFile != null) {
            int logDay = 0;

            try {
                // A name that is not a number leaves logDay at 0, which never equals today, so the
                // file gets replaced.
                logDay = Integer.parseInt(mLogFile.getName());
            } catch (Exception e) {
                logVerbose("LOG", "Helytelen logfájl név, cserélve lesz");
            }

            if (today != logDay) {

                // Closing under mFileLock waits for any writer thread that is in the middle of a
                // write.
                synchronized (mFileLock) {
                    if (mLogWriter != null) {
                        try {
                            mLogWriter.close();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                        mLogWriter = null;
                    }

                    mLogFile = null;
                }

            }
        }

        if (mLogFile == null) {
            String state = Environment.getExternalStorageState();
            File logDir;

            if (Environment.MEDIA_MOUNTED.equals(state)) {
                // Uses app-specific external storage when it is mounted and the internal files
                // directory otherwise, with a log subdirectory in either case.
                logDir = new File(mApplication.getExternalFilesDir(null) + "/log");
            } else {
                logDir = new File(mApplication.getFilesDir() + "/log");
            }

            logDir.mkdirs();

            File[] logFiles = logDir.listFiles();

            // A listFiles null-t ad, ha a könyvtár nem jött létre
            if (logFiles == null) {
                logFiles = new File[0];
            }

            for (File file: logFiles) {
                try {
                    int logDay = Integer.parseInt(file.getName());

                    // Example: today 20000 minus FILE_LOG_HEALTH 14 gives 19986, so file 19985 is
                    // deleted and 19986 is kept. A directory is deleted whatever its name, and a
                    // name that is not a number is deleted in the catch.
                    if ((today - FILE_LOG_HEALTH) > logDay || file.isDirectory()) {
                        file.delete();
                    }

                } catch (Exception e) {
                    file.delete();
                }
            }

            mLogFile = new File(logDir + "/" + today);

            if (!mLogFile.exists()) {

                try {
                    mLogFile.createNewFile();
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }

            try {
                // Opened in append mode, so reopening on the same day keeps earlier lines; if
                // opening fails, mLogWriter stays null and writeLogFile skips the message.
                mLogWriter = new BufferedWriter(new FileWriter(mLogFile, true));
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Átalakítja Bundle-t egy JSON objektumba
     *
     * @param  data Bundle
     * @return Json Objektum
     */
    @NonNull
    private JsonObject dataToJson(@NonNull Bundle data) {
        JsonObject jsonObject = new JsonObject();

        for (String key : data.keySet()) {
            Object value = data.get(key);
            // Every value becomes its toString text and null becomes the string null, so numbers
            // and booleans end up as JSON strings.
            jsonObject.addProperty(key, value == null ? "null" : value.toString());
        }

        return jsonObject;
    }

    /**
     * Megnézi, hogy a namespace benne van e a listában
     *
     * @param namespace Megadott
     * @param allowedNamespaces String[] Lista
     * @return boolean
     */
    private boolean nameSpaceAllowed(String namespace, String[] allowedNamespaces) {
        boolean allowed = false;

        for (String allowedNamespace : allowedNamespaces) {
            // The first allowed entry that the namespace starts with lets it through; with an
            // empty list nothing passes.
            if (namespace.startsWith(allowedNamespace)) {
                allowed = true;
                break;
            }
        }

        return allowed;
    }
}
