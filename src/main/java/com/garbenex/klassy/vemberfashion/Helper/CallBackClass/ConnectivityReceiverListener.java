package com.garbenex.klassy.vemberfashion.Helper.CallBackClass;

/**
 * Told when the network check finds the device online or offline.
 */
public interface ConnectivityReceiverListener {
    void onNetworkConnectionChanged(boolean isConnected);
}
