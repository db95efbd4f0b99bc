package com.dalrirex.trotamundos.util;

import java.util.Locale;

/**
 * Values shared by the whole app.
 */
public class Consts {

    /**
     * The logged user's access token from ApiOauth. Empty until the token exchange succeeds, so
     * requests use the app token until then.
     */
    public static String ACCESS_TOKEN_USER = "";

    // Extras (and push data keys) with the offer or raffle to open at start.
    public static final String ID_OFFER_TO_OPEN = "id_offer";
    public static final String ID_RAFFLE_TO_OPEN = "id_raffle";

    // The setting that points every server root and host at another server, e.g. http://127.0.0.1:8080.
    public static final String SETTING_SERVER = "trotamundos.server";

    /**
     * Two-letter language of the device, "es" for Spanish and "en" for any other.
     */
    public static String getLanguageDevice() {
        return Locale.getDefault().getLanguage().equals("es") ? "es" : "en";
    }

    /**
     * The url with its scheme and host replaced by the server setting, when it is set.
     */
    public static String serverUrl(String url) {
        String server = System.getProperty(SETTING_SERVER);
        return server == null ? url : url.replaceFirst("^https?://[^/]+/?", server + "/");
    }
}
