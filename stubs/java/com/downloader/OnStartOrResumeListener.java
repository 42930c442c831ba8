// Stand-in for PRDownloader's OnStartOrResumeListener (com.mindorks.android:prdownloader).
package com.downloader;

public interface OnStartOrResumeListener {
    void onStartOrResume();
}
