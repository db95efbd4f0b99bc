/*
 * Talks to the status server over HTTP through ServiceHandler, running the work on AsyncTask
 * background threads and delivering results on the main thread. checkStatusApp fetches the status
 * JSON for one app id, turns it into a StatusApp, or null on failure, and hands it to
 * CheckStatusApp.statusDownloaded. downloadFile streams a file into the app-specific external
 * Downloads directory and drives the given ProgressDialog from show to dismiss. It then passes the
 * saved File, or null on failure, to the listener.
 */
package com.dalrirex.checkstatusapp;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Environment;

import com.dalrirex.checkstatusapp.Util.Consts;
import com.dalrirex.checkstatusapp.Util.ServiceHandler;
import com.dalrirex.checkstatusapp.Util.Utils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

import okhttp3.ResponseBody;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DownloadManager {

    private static final String TAG = "DownloadManager";

    /**
     * Base for status requests; the constructor appends apps/status/, and checkStatusApp then
     * appends the app id.
     */
    private static String URL_SERVER_ROOT      	= Consts.serverUrl("https://www.statusserver.example/api/v1/");

    private String CHECK_STATUS_APP = "";

    /**
     * Top-level keys of the status response: a success flag, a result object, that object's
     * declared item count and its items array.
     */
    private String TAG_SUCESS = "Success";
    private String TAG_RESULT = "Result";
    private String TAG_TOTAL_ITEMS = "ItemCount";
    private String TAG_ITEMS = "Items";

    private Context context;
    /**
     * context holds the application context, while contextOfLib keeps the Context as passed in and
     * is the one used to locate the download directory.
     */
    private Context contextOfLib;

    public DownloadManager(Context context) {
        this.context = context.getApplicationContext();
        this.contextOfLib = context;

        CHECK_STATUS_APP = URL_SERVER_ROOT + "apps/status/";
    }

    /**
     * Returns at once; the request and parsing run in the background, and the result, possibly
     * null, reaches checkStatusApp on the main thread.
     */
    public void checkStatusApp(final String idApp, final CheckStatusApp checkStatusApp) {

        new AsyncTask<String, Void, StatusApp>() {

            @Override
            protected StatusApp doInBackground(String... arg0) {
                ServiceHandler sh = new ServiceHandler();

                String jsonStr = sh.makeServiceCall(CHECK_STATUS_APP + idApp, ServiceHandler.GET);
                Utils.logE("Response: ", "> " + jsonStr);

                StatusApp mStatus = null;

                // A null body means the call produced no data; mStatus stays null and the caller
                // receives null.
                if (jsonStr != null) {
                    try {
                        JSONObject jsonObj = new JSONObject(jsonStr);
                        // A false Success flag yields null, so the caller treats it the same as no
                        // answer.
                        if (!jsonObj.getBoolean(TAG_SUCESS)) {
                            return null;
                        } else {
                            JSONObject jsonAccountObj = jsonObj.getJSONObject(TAG_RESULT);
                            int itemsCount = jsonAccountObj.getInt(TAG_TOTAL_ITEMS);
                            JSONArray array = jsonAccountObj.getJSONArray(TAG_ITEMS);

                            // The declared count must match the array length, otherwise null is
                            // returned. An empty array with a count of 0 passes this check but
                            // still gives null, because the loop never runs.
                            if(itemsCount != array.length()){
                                return mStatus;
                            }

                            // A new StatusApp is created for each item, so when several items come
                            // back only the last item's fields survive.
                            for (int i = 0; i < array.length(); i++) {
                                mStatus = new StatusApp(idApp);

                                JSONObject jsonItem = array.getJSONObject(i);

                                // Each field is read in its own try, so a missing or mistyped key
                                // only logs and leaves that field at the StatusApp default while
                                // the other fields still parse.
                                try {
                                    int isLocked = jsonItem.getInt("Locked");
                                    // Values other than 0 and 1 are ignored, and the same holds
                                    // for Maintenance and Required below.
                                    if(isLocked == 0){
                                        mStatus.setLocked(false);
                                    }else if(isLocked == 1){
                                        mStatus.setLocked(true);
                                    }
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }

                                try {
                                    int isMaintenance = jsonItem.getInt("Maintenance");
                                    if(isMaintenance == 0){
                                        mStatus.setInMaintenance(false);
                                    }else if(isMaintenance == 1){
                                        mStatus.setInMaintenance(true);
                                    }
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                                try {
                                    int versionCode = jsonItem.getInt("Version");
                                    mStatus.setVersion(versionCode);
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                                try {
                                    String dateVersion = jsonItem.getString("DateVersion");
                                    // A JSON null read through getString comes back as the text
                                    // null, so that value, like an empty string, leaves the date
                                    // unset.
                                    if(dateVersion != null && !dateVersion.equals("") && !dateVersion.equals("null")){
                                        mStatus.setDateVersion(dateVersion);
                                    }
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                                try {
                                    int required = jsonItem.getInt("Required");
                                    if(required == 0){
                                        mStatus.setRequired(false);
                                    }else if(required == 1){
                                        mStatus.setRequired(true);
                                    }
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }

                                try {
                                    int downloadFromServer = jsonItem.getInt("DownloadFromServer");
                                    // Only 1 sets the flag; 0 or any other value leaves the
                                    // default.
                                    if(downloadFromServer == 1){
                                        mStatus.setDownloadFromServer(true);
                                    }
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }

                                try {
                                    String urlDownload = jsonItem.getString("File");
                                    if(!Utils.isStringNullOrEmpty(urlDownload)){
                                        // The item gives a path relative to the server root, and
                                        // that root is prefixed here to form the full download
                                        // URL.
                                        mStatus.setUrlDownloadFile(Consts.serverUrl("https://www.statusserver.example/") + urlDownload);
                                    }
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }
                        }
                    } catch (JSONException e) {
                        // A broken outer structure is only logged, and mStatus is returned as it
                        // stands, which is null if no item had been started.
                        e.printStackTrace();
                    }



                } else {
                    Utils.logE("ServiceHandler", "Couldn't get any data from the url");
                }

                return mStatus;
            }

            @Override
            protected void onPostExecute(StatusApp mStatus) {

                // Runs on the main thread, so statusDownloaded can show dialogs directly.
                if(checkStatusApp != null){
                    checkStatusApp.statusDownloaded(mStatus);
                }
            }
        }.execute();
    }

    /**
     * Returns at once. The dialog is shown before the download starts and is dismissed before the
     * listener receives the saved file or null.
     */
    public void downloadFile(final String urlToFileDownload, final String nameOfFile, final ProgressDialog mProgressDialog, final OnFileDownloadedListener listener){
        new AsyncTask<String,Integer,File>() {

            @Override
            protected void onPreExecute() {
                super.onPreExecute();
                mProgressDialog.show();
            }

            @Override
            protected void onProgressUpdate(Integer... values) {
                super.onProgressUpdate(values);
                // The first update switches the dialog from indeterminate to a percentage from 0
                // to 100.
                mProgressDialog.setIndeterminate(false);
                mProgressDialog.setMax(100);
                mProgressDialog.setProgress(values[0]);
            }

            @Override
            protected File doInBackground(String... strings) {
                Utils.logE(TAG, "URL descarga: " + urlToFileDownload);
                ServiceHandler sh = new ServiceHandler();
                ResponseBody responseBody = sh.makeServiceCallToDownload(urlToFileDownload, ServiceHandler.DOWNLOAD);
                // A null body means the request failed, so null goes to the listener.
                if (responseBody == null) return null;

                InputStream in = responseBody.byteStream();
                // contentLength is -1 when the server sends no length, and the progress check
                // below relies on that.
                long fileSize = responseBody.contentLength();

                File mFile = null;

                try {
                    File mDirectory = contextOfLib.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS);
                    // Creates only the last directory level when it is missing.
                    if(!mDirectory.exists()){
                        mDirectory.mkdir();
                    }
                    Utils.logE(TAG, "Directorio: " + mDirectory.getAbsolutePath());
                    mFile = new File(mDirectory , nameOfFile);
                    // An existing file of that name is kept and then truncated by the
                    // FileOutputStream, so a repeated download overwrites it.
                    mFile.createNewFile();

                    FileOutputStream outputStream = new FileOutputStream(mFile);
                    try {
                        byte[] data = new byte[4096];
                        long total = 0;
                        int count;
                        // Copies the stream in 4096-byte chunks until it ends.
                        while ((count = in.read(data)) != -1) {
                            outputStream.write(data, 0, count);
                            total += count;
                            // Without a content length there is no percentage to show.
                            if (fileSize > 0) {
                                // The product is computed as a long before the cast; for example,
                                // 2048 of 8192 bytes gives 25.
                                int progress = (int) ((total * 100) / fileSize);
                                Integer progressToPublish = progress;
                                publishProgress(progressToPublish);
                            }
                        }
                        outputStream.flush();
                    }catch (IOException e){
                        Utils.logE(TAG, "Error al escribir2: " + e);
                        // A write failure reports null rather than a partly written file, and the
                        // finally block still closes the output stream.
                        mFile = null;
                    }
                    finally {
                        outputStream.close();
                    }

                }catch (Exception e){
                    // Catches any other failure, including directory, file creation and close
                    // errors, and again reports null.
                    Utils.logE(TAG, "Error al escribir: " + e);
                    mFile = null;
                }
                finally {
                    // The response stream is closed on every path once the body has been obtained.
                    if (in != null) {
                        try {
                            in.close();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                }

                return mFile;
            }

            @Override
            protected void onPostExecute(File file) {
                // The dialog is dismissed first, so the listener can start the installer without
                // the dialog in front.
                mProgressDialog.dismiss();
                if (listener != null){
                    listener.onDownloadedFile(file);
                }
            }
        }.execute();
    }
}
