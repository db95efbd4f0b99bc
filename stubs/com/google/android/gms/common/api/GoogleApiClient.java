// Stand-in for Google Play services' com.google.android.gms.common.api.GoogleApiClient: no Google Play services run
// here, so the client only carries the sign-in options it was built with.
package com.google.android.gms.common.api;

import android.content.Context;

import androidx.fragment.app.FragmentActivity;

import com.google.android.gms.common.ConnectionResult;

public class GoogleApiClient {

    private final Context context;
    private final Object options;

    private GoogleApiClient(Context context, Object options) {
        this.context = context;
        this.options = options;
    }

    public interface OnConnectionFailedListener {
        void onConnectionFailed(ConnectionResult connectionResult);
    }

    public static class Builder {
        private final Context context;
        private Object options;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder enableAutoManage(FragmentActivity activity, OnConnectionFailedListener listener) {
            return this;
        }

        public Builder addApi(Object api, Object options) {
            this.options = options;
            return this;
        }

        public GoogleApiClient build() {
            return new GoogleApiClient(context, options);
        }
    }
}
