package com.dalrirex.trotamundos.interfaces;

/**
 * Called on the main thread with a page of results, the status the server gave and the number
 * of the last page.
 */
public interface OnObjectsDownloadedPaginatedListener {
    void onObjectsDownloadedPaginated(Object objects, int status, int maxPage);
}
