package com.dalrirex.trotamundos.interfaces;

/**
 * Called on the main thread with the result of a request (null when there is none) and the
 * status the server gave.
 */
public interface OnObjectsDownloadedListener {
    void onObjectsDownloaded(Object objects, int status);
}
