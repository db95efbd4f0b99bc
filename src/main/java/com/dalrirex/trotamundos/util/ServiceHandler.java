package com.dalrirex.trotamundos.util;

import java.io.IOException;

import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okio.Buffer;

/**
 * Calls block until the response arrives, so run them off the main thread.
 */
public class ServiceHandler {

    public final static int GET = 1;
    public final static int POST = 2;

    private final OkHttpClient client = new OkHttpClient.Builder().build();

    /**
     * GET (1) or POST (2) of the multipart body; the response text, or null on a network error.
     */
    public String makeServiceCall(String url, int method, MultipartBody body) {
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

    /**
     * The text of a request body, for the logs.
     */
    public String bodyToString(RequestBody body) {
        try {
            Buffer buffer = new Buffer();
            body.writeTo(buffer);
            return buffer.readUtf8();
        } catch (IOException e) {
            return "";
        }
    }
}
