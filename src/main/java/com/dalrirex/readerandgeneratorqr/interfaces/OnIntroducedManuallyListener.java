package com.dalrirex.readerandgeneratorqr.interfaces;

/**
 * Called with the code typed by hand on the scan screen.
 */
public interface OnIntroducedManuallyListener {
    void onIntroducedManually(String code);
}
