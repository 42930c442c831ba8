/*
 * Starts file downloads through PRDownloader, refuses to start the same target twice, and records
 * each download's outcome and percentage so callers can poll them. downloadFile returns a negative
 * code (file already on disk, or URL already running) or else the library's download id. The
 * listener callbacks then update three shared collections under one static lock: the id-to-result
 * map, the running-URL list and the URL-to-percent map. Callers read these through downloadResult
 * and getProgress, and clearProgress forgets a URL. init must run before the first download, since
 * it configures the library and seeds the result map.
 */
package hu.telvirio.bookrkids.manager;

import android.content.Context;
import android.os.Bundle;

import com.downloader.OnCancelListener;
import com.downloader.OnDownloadListener;
import com.downloader.OnProgressListener;
import com.downloader.OnStartOrResumeListener;
import com.downloader.PRDownloader;
import com.downloader.PRDownloaderConfig;
import com.downloader.Progress;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * Fájlletöltő implementáció
 */
public class FileDownloadManager{

    /**
     * Static lock guarding every collection below; both the public methods and the download
     * callbacks take it.
     */
    private static Object mLock = new Object();

    // Állandók
    public static final String TAG = "DOWNLOAD_MANAGER";
    /**
     * Negative return codes of downloadFile, kept apart from library ids; init maps both to result
     * 1.
     */
    private static final int DOWNLOAD_ID_ALREADY_EXISTS = -1;
    private static final int DOWNLOAD_ID_IN_PROGRESS = -2;

    // Változók
    private static final FileDownloadManager ourInstance = new FileDownloadManager();
    private Context mApplicationContext;
    /**
     * Download id to result: 0 started or unknown, 1 success, -1 failure.
     */
    private HashMap<Integer, Integer> mDownloadResults = new HashMap<>();
    /**
     * URLs whose download was started and has not yet completed, failed, been cancelled or been
     * cleared; used to refuse a second start of the same URL.
     */
    private ArrayList<String> mCurrentURLList = new ArrayList<>();
    /**
     * URL to percent done, 0 to 100, or -1 after a failure or cancel.
     */
    private HashMap<String, Integer> mURLProgress = new HashMap<>();

    /**
     * Instance
     *
     * @return FileDownloadManager
     */
    public static FileDownloadManager getInstance() {
        return ourInstance;
    }

    /**
     * Init
     *
     * @param applicationContext Context
     */
    public void init(Context applicationContext) {
        mApplicationContext = applicationContext;

        // A caller that polls downloadResult with either negative code therefore sees 1 at once.
        mDownloadResults.put(DOWNLOAD_ID_ALREADY_EXISTS, 1);
        mDownloadResults.put(DOWNLOAD_ID_IN_PROGRESS, 1);

        // Timeouts are in milliseconds: 90 s to read, 15 s to connect.
        final PRDownloaderConfig config = PRDownloaderConfig.newBuilder()
                .setReadTimeout(90_000)
                .setConnectTimeout(15_000)
                .setDatabaseEnabled(true)
                .build();
        PRDownloader.initialize(applicationContext, config);

        PRDownloader.cleanUp(0);
    }

    /**
     * Class
     */
    private FileDownloadManager() {}

    /**
     * Count of successful downloads since the process started, used only in the verbose log and
     * changed under mLock.
     */
    int sum = 0;

    /**
     * Fájl letöltése megadott helyre
     *
     * @param URL String
     * @param directoryPath String
     * @param fileName String
     */
    public int downloadFile(final String URL, final String directoryPath, final String fileName) {
        synchronized (mLock) {
            // Ha létezik a cél helyen
            File targetFile = new File(directoryPath + "/" + fileName);
            // The on-disk check comes first, so an existing target returns -1 without the URL list
            // being consulted.
            if (targetFile.exists()) {
                LogManager.getInstance().logVerbose(TAG, "Fájl létezik: " + directoryPath + "/" + fileName);

                return DOWNLOAD_ID_ALREADY_EXISTS;
            }

            // Ha épp most indítanánk
            else if (mCurrentURLList.contains(URL)) {
                LogManager.getInstance().logVerbose(TAG, "Fájl éppen letöltődik: " + directoryPath + "/" + fileName);

                return DOWNLOAD_ID_IN_PROGRESS;
            }

            // Ha épp nem létezik, és nem is indítottuk még
            else {
                // The id is known only after start returns, but the callbacks are created before
                // that, so they read it through this one-element array; callbacks that take mLock
                // cannot use it before it is set, because this method holds the lock until it
                // returns.
                final int[] downloadId = {0}; // Akkor is szükség van rá, ha épp nem a callbackekben tartózkodunk, ezért ez egy megoldás
                                              // volt rá

                mCurrentURLList.add(URL);
                // Registering the URL before start makes a second call for the same URL see it as
                // running, and makes getProgress read 0 instead of -1 straight away.
                mURLProgress.put(URL, 0);

                // Categoria:    navigation.page, navigation.popup, system, book.read, book.files, logic,
                //               user.settings, user.activity, network.httpserver, network.requests,
                //               network.sync, database, payment
                // ID (opt):     Ha van
                // Message:      Rövid leírás
                // Props:        További adatok, pl downloadId

                downloadId[0] = PRDownloader.download(URL, directoryPath, fileName)
                        .build()
                        .setOnStartOrResumeListener(new OnStartOrResumeListener() {
                            @Override
                            public void onStartOrResume() {

                                synchronized (mLock) {

                                }

                                Bundle bundle = new Bundle();
                                bundle.putString("url", URL);

                                if (URL.endsWith(".epub")) {
                                    LogManager.getInstance().log(LogManager.INFO, "book.files","Letöltés megkezdése", bundle);
                                }

                                LogManager.getInstance().log(LogManager.DEBUG, "network.requests","Letöltés megkezdése", bundle);
                            }
                        })
                        .setOnProgressListener(new OnProgressListener() {
                            @Override
                            public void onProgress(Progress progress) {
                                synchronized (mLock) {
                                    if (progress.totalBytes > 0) {
                                        // Percent is currentBytes divided by one hundredth of
                                        // totalBytes, truncated: 2,500 of 10,000 bytes gives 2500
                                        // / 100.0 = 25. A total of zero or less records 0.
                                        mURLProgress.put(URL, (int) (progress.currentBytes / (progress.totalBytes / 100.0)));
                                    } else {
                                        mURLProgress.put(URL, 0);
                                    }
                                }
                            }
                        })
                        .setOnCancelListener(new OnCancelListener() {
                            @Override
                            public void onCancel() {
                                // A cancelled download gets no other callback: it leaves the
                                // in-progress list and counts as failed, so a later downloadFile
                                // starts it again.
                                synchronized (mLock) {
                                    mCurrentURLList.remove(URL);
                                    mDownloadResults.put(downloadId[0], -1);
                                    mURLProgress.put(URL, -1);
                                }
                            }
                        })
                        .start(new OnDownloadListener() {
                            @Override
                            public void onDownloadComplete() {
                                synchronized (mLock) {
                                    LogManager.getInstance().logVerbose(TAG, "Letöltés sikeres: " + URL);

                                    mCurrentURLList.remove(URL);
                                    // Success leaves the URL's progress at the last value the
                                    // progress listener set; it is not forced to 100 here.
                                    mDownloadResults.put(downloadId[0], 1);

                                    sum++;
                                    LogManager.getInstance().logVerbose("Összes fájlletöltés:", sum + "");
                                }

                                Bundle bundle = new Bundle();
                                bundle.putString("url", URL);


                                if (URL.endsWith(".epub")) {
                                    LogManager.getInstance().log(LogManager.INFO, "book.files","Letöltés sikeres", bundle);
                                }

                                LogManager.getInstance().log(LogManager.DEBUG, "network.requests","Letöltés sikeres", bundle);
                            }

                            @Override
                            public void onError(com.downloader.Error error) {
                                synchronized (mLock) {
                                    Bundle bundle = new Bundle();
                                    bundle.putString("url", URL);
                                    bundle.putString("error", error.toString());
                                    bundle.putString("server_error", error.isServerError() + "");
                                    bundle.putString("connection_error", error.isConnectionError() + "");

                                    if (URL.endsWith(".epub")) {
                                        LogManager.getInstance().log(LogManager.ERR, "book.files","Letöltés sikertelen", bundle);
                                    }

                                    LogManager.getInstance().log(LogManager.ERR, "network.requests","Letöltés sikertelen", bundle);

                                    // A server error on a non-.epub URL with no connection error
                                    // flagged is logged as a warning and recorded as success at
                                    // 100 percent, so polling treats the file as done. Any other
                                    // error, including every .epub failure, records -1.
                                    if (error.isServerError() && !error.isConnectionError() && !URL.endsWith(".epub")) {
                                        mDownloadResults.put(downloadId[0], 1);
                                        mURLProgress.put(URL, 100);

                                        Bundle bundle2 = new Bundle();
                                        bundle2.putString("url", URL);
                                        LogManager.getInstance().log(LogManager.WARNING, "network.requests","Szerver hiba képnél, ignorálva", bundle2);

                                    } else {
                                        mDownloadResults.put(downloadId[0], -1);
                                        mURLProgress.put(URL, -1);
                                    }

                                    // Removed after either branch, so a later downloadFile for
                                    // this URL starts a new download unless the file now exists.
                                    mCurrentURLList.remove(URL);
                                }
                            }
                        });

                // Written after start while the lock is still held, so a result that a callback on
                // another thread records can only come later and is not overwritten by this 0.
                mDownloadResults.put(downloadId[0], 0);
                return downloadId[0];
            }
        }
    }

    /**
     * Letöltés eredménye
     *
     * @param downloadId int
     * @return int
     */
    public int downloadResult(int downloadId) {
        synchronized (mLock) {
            // Unknown ids read as 0, the same as a download that is still running.
            return mDownloadResults.containsKey(downloadId) ? mDownloadResults.get(downloadId) : 0;
        }
    }

    /**
     * Letöltés megszakítása
     *
     * @param downloadId int
     */
    public void cancelDownload(int downloadId) {
        synchronized (mLock) {
            // The cancel listener then removes the URL from the running list and records -1 for
            // it.
            PRDownloader.cancel(downloadId);
        }
    }

    /**
     * Összes megszakítása
     */
    public void cancelAllDownload() {
        synchronized (mLock) {
            PRDownloader.cancelAll();
            PRDownloader.cleanUp(0);
        }

    }

    /**
     * Letöltés % visszaadása az url alapján
     *
     * @param URL String
     * @return Integer
     */
    public int getProgress(String URL) {
        synchronized (mLock) {
            // A URL with no entry, because it was never started or was cleared, reads as -1, the
            // same as a failed download; DownloadProgressManager relies on this to drop such
            // books.
            return mURLProgress.containsKey(URL) ? mURLProgress.get(URL) : -1;
        }
    }

    /**
     * Fájl lekérdezésének eldobása
     *
     * @param URL String
     */
    public void clearProgress(String URL) {
        synchronized (mLock) {
            // Afterwards the URL is neither running nor tracked, so getProgress returns -1 and
            // downloadFile starts it again if the file is not on disk. A download still under way
            // keeps running, and its progress callback puts the entry back.
            mCurrentURLList.remove(URL);
            mURLProgress.remove(URL);
        }
    }

}
