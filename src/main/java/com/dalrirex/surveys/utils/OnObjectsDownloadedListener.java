package com.dalrirex.surveys.utils;

/**
 * objects has no type; the receiver casts it to whatever the caller passed.
 */
public interface OnObjectsDownloadedListener {

    /**
     * Method where we get objects
     * @param objects Downloaded objects
     * @param count Number of objects
     */
    void onObjectsDownloaded(Object objects,int count);

}
