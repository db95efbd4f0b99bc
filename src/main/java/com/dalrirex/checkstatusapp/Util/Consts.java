package com.dalrirex.checkstatusapp.Util;

/**
 * Values shared by the status check.
 */
public class Consts {

    // Logs of the status check, off unless CheckStatusApp.setDebugMode(true).
    public static boolean SHOW_LOGS_CHECKSTATUS = false;

    // The setting that points the status server at another server, e.g. http://127.0.0.1:8080.
    public static final String SETTING_SERVER = "trotamundos.server";

    /**
     * The url with its scheme and host replaced by the server setting, when it is set.
     */
    public static String serverUrl(String url) {
        String server = System.getProperty(SETTING_SERVER);
        return server == null ? url : url.replaceFirst("^https?://[^/]+/?", server + "/");
    }
}
