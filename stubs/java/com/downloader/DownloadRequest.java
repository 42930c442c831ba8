// Stand-in for PRDownloader's DownloadRequest (com.mindorks.android:prdownloader): downloads to
// "<fileName>.temp" on a worker thread and renames it on success.
package com.downloader;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.CountDownLatch;

public class DownloadRequest implements Runnable {

    private final String url;
    private final String dirPath;
    private final String fileName;
    private OnStartOrResumeListener onStartOrResumeListener;
    private OnProgressListener onProgressListener;
    private OnDownloadListener onDownloadListener;
    private OnCancelListener onCancelListener;
    private int downloadId;
    private volatile boolean cancelled;
    private volatile HttpURLConnection connection;
    private final CountDownLatch started = new CountDownLatch(1);

    DownloadRequest(String url, String dirPath, String fileName) {
        this.url = url;
        this.dirPath = dirPath;
        this.fileName = fileName;
    }

    public DownloadRequest setOnStartOrResumeListener(OnStartOrResumeListener listener) {
        onStartOrResumeListener = listener;
        return this;
    }

    public DownloadRequest setOnProgressListener(OnProgressListener listener) {
        onProgressListener = listener;
        return this;
    }

    public DownloadRequest setOnCancelListener(OnCancelListener listener) {
        onCancelListener = listener;
        return this;
    }

    /** Queues the download; the listeners are called on the worker thread once this has returned. */
    public int start(OnDownloadListener listener) {
        onDownloadListener = listener;
        // The id here is just the next counter value, so starting the same URL, folder and file
        // twice gives two ids, whereas PRDownloader derives the id from those three strings.
        downloadId = PRDownloader.nextId.getAndIncrement();
        PRDownloader.running.put(downloadId, this);
        try {
            PRDownloader.executor.execute(this);
            return downloadId;
        } finally {
            started.countDown();
        }
    }

    void cancel() {
        cancelled = true;
        PRDownloader.running.remove(downloadId);
        HttpURLConnection c = connection;
        if (c != null)
            c.disconnect();
        if (onCancelListener != null)
            onCancelListener.onCancel();
    }

    @Override
    public void run() {
        try {
            started.await();
        } catch (InterruptedException e) {
            return;
        }
        if (cancelled)
            return;
        // In this stub, this listener and the progress and completion listeners run on the worker
        // thread, whereas PRDownloader posts its callbacks to the main thread.
        if (onStartOrResumeListener != null)
            onStartOrResumeListener.onStartOrResume();
        PRDownloaderConfig config = PRDownloader.config;
        File dir = new File(dirPath);
        File temp = new File(dir, fileName + ".temp");
        try {
            dir.mkdirs();
            HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
            connection = c;
            c.setConnectTimeout(config.getConnectTimeout());
            c.setReadTimeout(config.getReadTimeout());
            int status = c.getResponseCode();
            if (status >= 400) {
                c.disconnect();
                finish(new Error(true, false, "HTTP " + status));
                return;
            }
            Progress progress = new Progress(0, c.getContentLengthLong());
            try (InputStream in = c.getInputStream(); OutputStream out = new FileOutputStream(temp)) {
                byte[] buffer = new byte[16384];
                int n;
                while (!cancelled && (n = in.read(buffer)) != -1) {
                    out.write(buffer, 0, n);
                    progress.currentBytes += n;
                    if (onProgressListener != null)
                        onProgressListener.onProgress(progress);
                }
            } finally {
                c.disconnect();
            }
            if (cancelled) {
                temp.delete();
                return;
            }
            if (!temp.renameTo(new File(dir, fileName)))
                throw new IOException("Cannot rename " + temp);
            finish(null);
        } catch (IOException | RuntimeException e) {
            temp.delete();
            finish(new Error(false, true, e.toString()));
        }
    }

    private void finish(Error error) {
        if (cancelled)
            return;
        PRDownloader.running.remove(downloadId);
        if (onDownloadListener == null)
            return;
        if (error == null)
            onDownloadListener.onDownloadComplete();
        else
            onDownloadListener.onError(error);
    }
}
