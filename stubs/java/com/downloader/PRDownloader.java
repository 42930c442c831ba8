// Stand-in for PRDownloader (com.mindorks.android:prdownloader): plain HTTP downloads on an executor.
package com.downloader;

import android.content.Context;

import java.util.ArrayList;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

public final class PRDownloader {

    static volatile PRDownloaderConfig config = PRDownloaderConfig.newBuilder().build();
    static final Map<Integer, DownloadRequest> running = new ConcurrentHashMap<>();
    static final AtomicInteger nextId = new AtomicInteger(1);
    static final ExecutorService executor = Executors.newFixedThreadPool(
            Runtime.getRuntime().availableProcessors() * 2 + 1, new ThreadFactory() {
                private final AtomicInteger n = new AtomicInteger();

                @Override
                public Thread newThread(Runnable r) {
                    Thread t = new Thread(r, "PRDownloader-" + n.incrementAndGet());
                    t.setDaemon(true);
                    return t;
                }
            });

    private PRDownloader() {
    }

    /**
     * The context is ignored here, whereas PRDownloader uses it to set up its download database.
     */
    public static void initialize(Context context, PRDownloaderConfig config) {
        PRDownloader.config = config;
    }

    public static DownloadRequestBuilder download(String url, String dirPath, String fileName) {
        return new DownloadRequestBuilder(url, dirPath, fileName);
    }

    /** Stops the request; no listener is called for it afterwards. */
    public static void cancel(int downloadId) {
        DownloadRequest request = running.get(downloadId);
        if (request != null)
            request.cancel();
    }

    public static void cancelAll() {
        for (DownloadRequest request : new ArrayList<>(running.values()))
            request.cancel();
    }

    /** Nothing to do: this stand-in keeps no download records. */
    public static void cleanUp(int days) {
    }
}
