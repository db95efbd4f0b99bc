package com.dalrirex.lib.alertmessages.utils;

import java.io.IOException;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;

/**
 * Calls block until the response arrives, so run them off the main thread.
 */
public class ServiceHandler {

    public final static int GET = 1;
    public final static int POST = 2;

    private final OkHttpClient client = new OkHttpClient.Builder().build();

    /**
     * GET (1) or POST (2) of the body; the response text, or null on a network error.
     */
    public String makeServiceCall(String url, int method, RequestBody body) {
        Request.Builder request = new Request.Builder().url(url);
        if (method == POST) {
            request.post(body);
        }
        try {
            return client.newCall(request.build()).execute().body().string();
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }
}
