package com.dalrirex.libs.faq.Interfaces;

import com.dalrirex.libs.faq.Objects.ObjectFaq;

import java.util.ArrayList;

/**
 * Called on the main thread with the downloaded entries, or null when they could not be read.
 */
public interface OnFaqDownloadedListener {
    void onFaqDownloaded(ArrayList<ObjectFaq> response);
}
