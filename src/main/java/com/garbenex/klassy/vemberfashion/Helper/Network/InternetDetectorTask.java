/*
 * Checks connectivity off the main thread and reports the outcome to a listener. doInBackground
 * runs isConnected on a worker thread. That method first asks ConnectivityManager for an active
 * network and, only if one is up, runs a single ping process and treats exit status 0 as
 * reachable. onPostExecute then hands that Boolean to the listener on the UI thread. Each check
 * also overwrites the static isInternetConnected flag, so other code can read the latest result
 * without holding a task.
 */
package com.garbenex.klassy.vemberfashion.Helper.Network;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.util.Log;

import com.garbenex.klassy.vemberfashion.Helper.CallBackClass.ConnectivityReceiverListener;
import com.garbenex.klassy.vemberfashion.Helper.KlassyWatchesApplication;

public class InternetDetectorTask extends AsyncTask<Void, Void, Boolean> {

    private final String TAG = NetworkConnectionReceiver.class.getSimpleName();
    private ConnectivityReceiverListener connectivityReceiverListener;
    /**
     * Static, so it is shared by every task: it holds whichever result the last finished
     * isConnected wrote, and reads false before any check has run.
     */
    public static boolean isInternetConnected = false;

    public InternetDetectorTask(ConnectivityReceiverListener connectivityReceiverListener) {
        this.connectivityReceiverListener = connectivityReceiverListener;
    }

    @Override
    protected Boolean doInBackground(Void... voids) {
        Log.e("InternetDetectorTask","doInBackground");
        return isConnected();
    }


    @Override
    protected void onPostExecute(Boolean result) {
        Log.e("InternetDetectorTask","doIn_onPostExecute"+connectivityReceiverListener);
        // With no listener the check still runs, and only the static flag is updated.
        if (connectivityReceiverListener != null) {
            try{
                connectivityReceiverListener.onNetworkConnectionChanged(result);
            }catch (Exception e){

            }
            Log.e("InternetDetectorTask","doIn_onPostExecute_connectivityReceiverListener_not_null "+connectivityReceiverListener);
        }
    }

    public boolean isConnected() {
        ConnectivityManager
                cm = (ConnectivityManager) KlassyWatchesApplication.getInstance().getApplicationContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
        // isConnectedOrConnecting also counts a network that is still being set up, so this is
        // only a precondition; the ping below decides the result.
        boolean hasInternetAccess = activeNetwork != null && activeNetwork.isConnectedOrConnecting();
        boolean isInternetConnected = false;
        if (hasInternetAccess) {
            // a network is up; check that a host is actually reachable
            try {
                // waitFor blocks until the ping process exits, which is acceptable here because
                // this runs on the background thread; exit status 0 means at least one reply
                // arrived.
                isInternetConnected = Runtime.getRuntime().exec("ping -c 1 www.google.com").waitFor() == 0;
            } catch (Exception e) {
                isInternetConnected = false;
            }
        }
        this.isInternetConnected = isInternetConnected;
        return isInternetConnected;
    }

}
