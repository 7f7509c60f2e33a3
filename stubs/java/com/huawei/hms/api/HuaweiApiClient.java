/*
 * Stand-in for the HMS SDK's service client (com/pf/sdk/PFHuaweiSDK builds, connects and
 * disconnects it). Plain stand-in: the services are local stand-ins, so connect succeeds at once
 * and reports onConnected.
 */
package com.huawei.hms.api;

import android.app.Activity;
import android.content.Context;

/** Connection to the HMS services it was built with. */
public class HuaweiApiClient {

    /** Told when the client connects or loses its connection. */
    public interface ConnectionCallbacks {
        void onConnected();

        void onConnectionSuspended(int cause);
    }

    /** Told when a connection attempt fails. */
    public interface OnConnectionFailedListener {
        void onConnectionFailed(ConnectionResult result);
    }

    private final ConnectionCallbacks mConnectionCallbacks;
    private boolean mConnected;

    private HuaweiApiClient(ConnectionCallbacks connectionCallbacks) {
        mConnectionCallbacks = connectionCallbacks;
    }

    public boolean isConnected() {
        return mConnected;
    }

    public boolean isConnecting() {
        return false;
    }

    public void connect(Activity activity) {
        if (mConnected) {
            return;
        }
        mConnected = true;
        if (mConnectionCallbacks != null) {
            mConnectionCallbacks.onConnected();
        }
    }

    public void disconnect() {
        mConnected = false;
    }

    /** Builds a client from the services and listeners added to it. */
    public static class Builder {

        private ConnectionCallbacks mConnectionCallbacks;

        public Builder(Context context) {
        }

        public Builder addApi(Api<?> api) {
            return this;
        }

        public <O> Builder addApi(Api<O> api, O options) {
            return this;
        }

        public Builder addConnectionCallbacks(ConnectionCallbacks callbacks) {
            mConnectionCallbacks = callbacks;
            return this;
        }

        /** Connecting never fails here, so the listener is never called. */
        public Builder addOnConnectionFailedListener(OnConnectionFailedListener listener) {
            return this;
        }

        public HuaweiApiClient build() {
            return new HuaweiApiClient(mConnectionCallbacks);
        }
    }
}
