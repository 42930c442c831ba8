// Stand-in for PRDownloader's OnDownloadListener (com.mindorks.android:prdownloader).
package com.downloader;

public interface OnDownloadListener {
    void onDownloadComplete();
    void onError(Error error);
}
