// Stand-in for PRDownloader's OnCancelListener (com.mindorks.android:prdownloader).
package com.downloader;

public interface OnCancelListener {
    void onCancel();
}
