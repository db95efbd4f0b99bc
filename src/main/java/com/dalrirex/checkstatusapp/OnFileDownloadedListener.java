package com.dalrirex.checkstatusapp;

import java.io.File;

/**
 * Called when a download ends, with the saved file or null when it failed.
 */
public interface OnFileDownloadedListener {
    void onDownloadedFile(File file);
}
