/*
 * Reacts to each broadcast it receives by starting a fresh InternetDetectorTask, passing it
 * whichever listener was last registered through the static setter. Because the listener field is
 * static, every receiver instance shares it and the most recent setConnectivityReceiverListener
 * call wins. isConnected gives a quick synchronous answer from ConnectivityManager alone, without
 * the ping check the task performs.
 */
package com.garbenex.klassy.vemberfashion.Helper.Network;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.Log;

import com.garbenex.klassy.vemberfashion.Helper.CallBackClass.ConnectivityReceiverListener;
import com.garbenex.klassy.vemberfashion.Helper.KlassyWatchesApplication;

public class NetworkConnectionReceiver extends BroadcastReceiver {

    private final String TAG = NetworkConnectionReceiver.class.getSimpleName();
    private static ConnectivityReceiverListener connectivityReceiverListener;

    @Override
    public void onReceive(Context context, Intent intent) {
        Log.e(TAG, "onReceive:NetworkConnectionReceiver ");
        // A new task is built per broadcast because an AsyncTask instance can be executed only
        // once.
        InternetDetectorTask mt=new InternetDetectorTask(this.connectivityReceiverListener);

        mt.execute();
    }

    public static void setConnectivityReceiverListener(ConnectivityReceiverListener listener) {
        connectivityReceiverListener = listener;
    }

    public static boolean isConnected() {
        ConnectivityManager
                cm = (ConnectivityManager) KlassyWatchesApplication.getInstance().getApplicationContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
        return activeNetwork != null && activeNetwork.isConnectedOrConnecting();
    }
}
