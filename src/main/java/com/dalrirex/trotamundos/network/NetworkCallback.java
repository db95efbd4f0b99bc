/*
 * Watches network changes through ConnectivityManager and turns each one into a local broadcast
 * that carries the current connection type. Calls must be paired: enable before disable, on the
 * same object.
 */
package com.dalrirex.trotamundos.network;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkRequest;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

/**
 * While enabled, tells the screens each time a network comes or goes, with the local broadcast
 * "service_network" (type "network_changed" and the network_status of NetworkUtil).
 */
public class NetworkCallback extends ConnectivityManager.NetworkCallback {

    private final Context context;

    public NetworkCallback(Context context) {
        this.context = context;
    }

    public void enable() {
        // A default NetworkRequest is used, with no transport chosen, so Wi-Fi and mobile networks
        // are both reported.
        getConnectivityManager().registerNetworkCallback(new NetworkRequest.Builder().build(), this);
    }

    public void disable() {
        // Call only after enable; the framework rejects unregistering a callback it does not hold.
        getConnectivityManager().unregisterNetworkCallback(this);
    }

    @Override
    public void onAvailable(Network network) {
        broadcast();
    }

    @Override
    public void onLost(Network network) {
        broadcast();
    }

    private void broadcast() {
        Intent intent = new Intent("service_network");
        intent.putExtra("type", "network_changed");
        // The status is read fresh from the active network, not from the network in the callback.
        // After losing Wi-Fi while mobile data stays up, it reports TYPE_MOBILE.
        intent.putExtra("network_status", NetworkUtil.getConnectivityStatus(context));
        LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
    }

    private ConnectivityManager getConnectivityManager() {
        return (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
    }
}
