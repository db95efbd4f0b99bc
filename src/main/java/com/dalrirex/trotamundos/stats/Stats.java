package com.dalrirex.trotamundos.stats;

import android.os.AsyncTask;

import com.dalrirex.trotamundos.DownloadManager;
import com.dalrirex.trotamundos.util.Consts;
import com.dalrirex.trotamundos.util.ServiceHandler;
import com.dalrirex.trotamundos.util.Utils;

import okhttp3.MultipartBody;

/**
 * Sends app-wide events to the server, fire and forget.
 */
public class Stats {

    public void addNewStat(TypeStats type) {
        send("stats/add", new MultipartBody.Builder().setType(MultipartBody.FORM)
                .addFormDataPart("type", type.name()).build());
    }

    /**
     * Posts the body to the path under the server root in the background; the reply is not read.
     */
    public static void send(final String path, final MultipartBody body) {
        final String token = Utils.isStringNullOrEmpty(Consts.ACCESS_TOKEN_USER) ? "YOUR_ACCESS_TOKEN" : Consts.ACCESS_TOKEN_USER;
        final String url = DownloadManager.URL_SERVER_ROOT + path + "?access_token=" + token;
        AsyncTask.THREAD_POOL_EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                new ServiceHandler().makeServiceCall(url, ServiceHandler.POST, body);
            }
        });
    }
}
