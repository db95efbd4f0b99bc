/*
 * getFaq starts an AsyncTask. Its doInBackground fetches the URL with OkHttp, requires Success to
 * be 1, and turns each entry of Result.Items into an ObjectFaq. Its onPostExecute then passes the
 * list to the listener. Every failure, whether network, parse or a non-1 Success, ends in the same
 * null.
 */
package com.dalrirex.libs.faq;

import android.content.Context;
import android.os.AsyncTask;

import com.dalrirex.libs.faq.Interfaces.OnFaqDownloadedListener;
import com.dalrirex.libs.faq.Objects.ObjectFaq;
import com.dalrirex.libs.faq.Utils.Utils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.util.ArrayList;

import okhttp3.OkHttpClient;
import okhttp3.Request;

/**
 * Downloads and parses the FAQ list off the main thread, and hands it to the listener on the main
 * thread, or null when it could not be read.
 */
public class FaqManager {

    private static final String TAG = "FaqManager";

    private String TAG_SUCESS = "Success";
    private String TAG_RESULT = "Result";
    private String TAG_ITEMS = "Items";

    private Context context;

    public FaqManager(Context context) {
        // Holds the application context rather than the caller's, so the manager keeps no Activity
        // alive.
        this.context = context.getApplicationContext();
    }

    public void getFaq(final String url, final OnFaqDownloadedListener listener) {
        new AsyncTask<String, Void, ArrayList<ObjectFaq>>() {

            @Override
            protected ArrayList<ObjectFaq> doInBackground(String... params) {
                try {
                    // Builds a new client for each call; execute blocks, which works here only
                    // because this runs in doInBackground.
                    String jsonStr = new OkHttpClient.Builder().build()
                            .newCall(new Request.Builder().url(url).build()).execute().body().string();
                    Utils.logE("Response: ", "> " + jsonStr);
                    JSONObject jsonObject = new JSONObject(jsonStr);
                    // Any Success other than 1, e.g. 0, gives null just like a failure; a missing
                    // Success key throws JSONException, which also gives null.
                    if (jsonObject.getInt(TAG_SUCESS) != 1) {
                        return null;
                    }
                    JSONArray items = jsonObject.getJSONObject(TAG_RESULT).getJSONArray(TAG_ITEMS);
                    ArrayList<ObjectFaq> faqs = new ArrayList<>();
                    for (int i = 0; i < items.length(); i++) {
                        JSONObject item = items.getJSONObject(i);
                        ObjectFaq faq = new ObjectFaq();
                        // ID and Description use optString, so a missing key becomes an empty
                        // string; Title uses getString, so one entry without it makes the whole
                        // result null.
                        faq.setId(item.optString("ID"));
                        faq.setTitle(item.getString("Title"));
                        faq.setDescription(item.optString("Description"));
                        faqs.add(faq);
                    }
                    return faqs;
                } catch (IOException | JSONException e) {
                    Utils.logE(TAG, "Error: " + e);
                    return null;
                }
            }

            @Override
            protected void onPostExecute(ArrayList<ObjectFaq> faqs) {
                // Null means the download or parse failed, while an empty list means the server
                // sent no items.
                listener.onFaqDownloaded(faqs);
            }
        }.execute();
    }
}
