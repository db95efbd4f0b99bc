/*
 * Fetches alert messages from a server endpoint in an AsyncTask and hands one parsed message to a
 * listener on the main thread. The constructor builds the endpoint from the server root and
 * language code, and the query string from the access token. getAlertMessages joins them, runs the
 * GET in the background, reads the JSON envelope and builds ObjectAlertMessage values from the
 * item list. Each failure path is reported to the listener as a null message, not as an exception.
 */
package com.dalrirex.lib.alertmessages;

import android.content.Context;
import android.os.AsyncTask;

import com.dalrirex.lib.alertmessages.objects.ObjectAlertMessage;
import com.dalrirex.lib.alertmessages.utils.ServiceHandler;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AlertMessageManager {
    private static final String TAG = "DownloadManager";

    // The URL of the Base API
    public static String URL_ALERT_MESSAGES;

    // GET ITEMS FROM JSON OBJECT:
    private String TAG_SUCESS = "Success";
    /**
     * Together with TAG_SUCESS and TAG_ITEMS, the response must look like
     * {"Success":1,"Result":{"Items":[…]}} to yield a message.
     */
    private String TAG_RESULT = "Result";

    private Context context;


    // JSON Node names
    private String TAG_TOTAL_ITEMS = "ItemCount";
    private String TAG_ITEMS = "Items";

    private String ACCESS_TOKEN;

    public AlertMessageManager(Context context, String urlServerRoot, String accessToken, String langCode){
        // Keeps the application context rather than the one passed in, so this manager does not
        // hold on to a caller's activity.
        this.context = context.getApplicationContext();
        // Static, so it holds the endpoint built by the most recently constructed manager for all
        // instances; a root R and code es give R + "/api/v1/mobilemessages/list/es".
        URL_ALERT_MESSAGES = urlServerRoot + "/api/v1/mobilemessages/list/" + langCode;
        // The token travels as a query parameter appended to the endpoint when the request is
        // made.
        ACCESS_TOKEN = "?access_token=" + accessToken;
    }

    /**
     * Same test as in AlertMessage: null, blank, "null" after trimming, or exactly "false" count
     * as empty.
     */
    private boolean isStringNullOrEmpty(String cadena){
        return (cadena == null || "".equals(cadena.trim()) || " ".equals(cadena.trim()) || "null".equals(cadena.trim()) || cadena.equals(false) || cadena.equals("false"));
    }

    public void getAlertMessages(final OnAlertMessageDownloadedListener listener) {
        new AsyncTask<String, Void, Object>() {
            @Override
            protected Object doInBackground(String... strings) {

                ServiceHandler sh = new ServiceHandler();

                // Making a request to URL and getting
                // Response
                String jsonStr = sh.makeServiceCall(URL_ALERT_MESSAGES + ACCESS_TOKEN, 1, null);


                // A null response ends the task with a null result.
                if (jsonStr != null) {
                    try {
                        JSONObject jsonObj = new JSONObject(jsonStr);

                        // getInt throws when Success is missing or not numeric; that JSONException
                        // is caught below and becomes a null result.
                        int success = jsonObj.getInt(TAG_SUCESS);
                        ObjectAlertMessage message = null;

                        // Any Success value other than 1 yields null.
                        if (success == 1) {

                            JSONArray lista = jsonObj.getJSONObject(TAG_RESULT).getJSONArray(TAG_ITEMS);

                            for (int i = 0; i < lista.length(); i++) {

                                JSONObject listaItem = lista.getJSONObject(i);

                                // A fresh object per item replaces the previous one, so after the
                                // loop message holds the last item; three items give the third,
                                // and an empty list leaves it null.
                                message = new ObjectAlertMessage();

                                // Each field is read in its own try, so a missing key leaves only
                                // that field unset and the item is kept; blank, "null" or "false"
                                // values are skipped the same way.
                                try {
                                    String id = listaItem.getString("ID");
                                    if (!isStringNullOrEmpty(id)) {
                                        message.setId(id);
                                    }
                                } catch (JSONException e){
                                    e.printStackTrace();
                                }
                                try {
                                    String title = listaItem.getString("Title");
                                    if (!isStringNullOrEmpty(title)) {
                                        message.setTitle(title);
                                    }
                                } catch (JSONException e){
                                    e.printStackTrace();
                                }
                                try {
                                    String desc = listaItem.getString("ShortDescription");
                                    if (!isStringNullOrEmpty(desc)) {
                                        message.setShorDescription(desc);
                                    }
                                } catch (JSONException e){
                                    e.printStackTrace();
                                }

                            }



                        } else {
                            return null;
                        }

                        return message;

                    } catch (JSONException e) {
                        // Malformed JSON or a missing Result or Items key lands here.
                        return null;
                    }
                } else {
                    return null;
                }


            }

            @Override
            protected void onPostExecute(Object result) {

                // onPostExecute runs on the main thread, so the listener is called there; a null
                // result reaches it as a null message.
                ObjectAlertMessage alertMessage = null;

                if (result != null) {
                    alertMessage = (ObjectAlertMessage) result;
                }

                if (listener != null) {
                    listener.onAlertMessageDownloaded(alertMessage);
                }
            }
        }.execute();

    }

    /**
     * Receives the parsed message, or null when nothing could be fetched or parsed.
     */
    public interface OnAlertMessageDownloadedListener {
        public void onAlertMessageDownloaded(ObjectAlertMessage alertMessage);
    }

}
