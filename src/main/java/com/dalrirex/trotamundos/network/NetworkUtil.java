/*
 * Maps the active network to one of three codes: 0 for no connection, 1 for Wi-Fi and 2 for
 * anything else that is connected.
 */
package com.dalrirex.trotamundos.network;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * The kind of network the device is connected to now.
 */
public class NetworkUtil {

    public static final int TYPE_NOT_CONNECTED = 0;
    public static final int TYPE_WIFI = 1;
    public static final int TYPE_MOBILE = 2;

    public static int getConnectivityStatus(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
        if (activeNetwork == null || !activeNetwork.isConnected()) {
            return TYPE_NOT_CONNECTED;
        }
        // Any connected type other than Wi-Fi, such as ethernet, is reported as TYPE_MOBILE.
        return activeNetwork.getType() == ConnectivityManager.TYPE_WIFI ? TYPE_WIFI : TYPE_MOBILE;
    }
}
