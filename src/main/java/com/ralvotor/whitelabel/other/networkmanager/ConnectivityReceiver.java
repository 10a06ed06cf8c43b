/*
 * On each broadcast, checks the connection through Helper.isNetworkAvailable and calls either the
 * connected pair or the lost pair on its listener, always both methods of that pair.
 */
package com.ralvotor.whitelabel.other.networkmanager;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.ralvotor.whitelabel.other.helper.Helper;

/**
 * Tells its screen when the connection comes and goes. Screens answer under either pair of names
 * (onNetworkConnected/onNetworkDisconnected or onConnectionRestored/onConnectionLost); both are told.
 */
public class ConnectivityReceiver extends BroadcastReceiver {
    private final ConnectivityListener listener;

    /**
     * Every method has an empty default, so a screen overrides only the methods it needs.
     */
    public interface ConnectivityListener {
        default void onNetworkConnected() {
        }

        default void onNetworkDisconnected() {
        }

        default void onConnectionRestored() {
        }

        default void onConnectionLost() {
        }
    }

    public ConnectivityReceiver(ConnectivityListener listener) {
        this.listener = listener;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // The state is read when the broadcast arrives, not taken from the intent.
        if (Helper.isNetworkAvailable(context)) {
            // This order is fixed: onNetworkConnected runs before onConnectionRestored.
            listener.onNetworkConnected();
            listener.onConnectionRestored();
        } else {
            listener.onNetworkDisconnected();
            listener.onConnectionLost();
        }
    }
}
