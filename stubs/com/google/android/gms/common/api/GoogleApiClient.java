// Stand-in for Google Play services' com.google.android.gms.common.api.GoogleApiClient: no Google Play services run
// here, so the client holds nothing.
package com.google.android.gms.common.api;

import android.content.Context;

import androidx.fragment.app.FragmentActivity;

import com.google.android.gms.common.ConnectionResult;

public class GoogleApiClient {

    private GoogleApiClient() {
    }

    public interface OnConnectionFailedListener {
        void onConnectionFailed(ConnectionResult connectionResult);
    }

    public static class Builder {
        public Builder(Context context) {
        }

        /**
         * Does nothing here, where Play services would connect the client with the activity's
         * lifecycle.
         */
        public Builder enableAutoManage(FragmentActivity activity, OnConnectionFailedListener listener) {
            return this;
        }

        public Builder addApi(Object api, Object options) {
            return this;
        }

        public GoogleApiClient build() {
            return new GoogleApiClient();
        }
    }
}
