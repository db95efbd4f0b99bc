package com.dalrirex.surveys.utils;

import java.io.IOException;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;

/**
 * Calls block until the response arrives, so run them off the main thread.
 */
public class ServiceHandler {

    private final OkHttpClient client = new OkHttpClient.Builder().build();

    /**
     * A GET of the url (the only method its manager asks for, as 1 with no body); the response
     * text, or null on a network error.
     */
    public String makeServiceCall(String url, int method, RequestBody body) {
        try {
            return client.newCall(new Request.Builder().url(url).build()).execute().body().string();
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }
}
