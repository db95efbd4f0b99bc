package com.dalrirex.checkstatusapp;

/**
 * Called when the status check lets the app go on; the status is null when none could be read.
 */
public interface OnStatusDownloadedListener {
    void onStatusDownloaded(StatusApp statusApp);
}
