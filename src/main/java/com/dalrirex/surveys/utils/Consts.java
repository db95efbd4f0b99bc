/*
 * Shared constants: the SHOW_LOGS switch read by Utils.logE, and keys for Intent extras.
 */
package com.dalrirex.surveys.utils;

public class Consts {

    //LogCat
    public static final boolean SHOW_LOGS = false;

    //Intent extras
    public static final String TITLE_ACTIVITY = "title_activity";
    public static final String SURVEY = "survey";
    public static final String RESULTS = "results";
}
