/*
 * Application subclass that sets up app-wide services once per process in onCreate: a periodic
 * notification job, Facebook and Firebase analytics, a connectivity receiver, a Realm database
 * named "klassy.realm", OneSignal push handling, Foreground tracking, and request settings read
 * from two assets into Constant. It also exposes itself through the static getInstance for code
 * that has no Context of its own.
 */
package com.garbenex.klassy.vemberfashion.Helper;

import android.app.Application;
import android.app.job.JobInfo;
import android.app.job.JobScheduler;
import android.content.ComponentName;
import android.content.Context;
import android.content.IntentFilter;

import com.facebook.FacebookSdk;
import com.facebook.appevents.AppEventsLogger;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.garbenex.klassy.vemberfashion.Helper.Network.NetworkConnectionReceiver;
import com.garbenex.klassy.vemberfashion.OneSignal.BronxNotificationOpenedHandler;
import com.garbenex.klassy.vemberfashion.OneSignal.BronxNotificationReceivedHandler;
import com.garbenex.klassy.vemberfashion.Security.FileHelper;
import com.garbenex.klassy.vemberfashion.Service.NotificationJobService;
import com.onesignal.OneSignal;

import io.realm.Realm;
import io.realm.RealmConfiguration;

public class KlassyWatchesApplication extends Application {
    private static KlassyWatchesApplication baseFunctionInstance;
    public static FirebaseAnalytics mFirebaseAnalytics;
    public static AppEventsLogger logger;
    public static KlassyWatchesApplication getInstance(){
        return baseFunctionInstance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // This runs before baseFunctionInstance is assigned, so getInstance still returns null at
        // this point.
        setJobSchedule();
        FacebookSdk.sdkInitialize(getApplicationContext());
        AppEventsLogger.activateApp(this);
        mFirebaseAnalytics = FirebaseAnalytics.getInstance(this);
        logger = AppEventsLogger.newLogger(this);
        // From here on getInstance returns this object; helpers such as Global.setTestState depend
        // on it.
        baseFunctionInstance = this;
        runInternetServiceConnection();
        // Realm.init has to run before the default configuration is set and before any Realm is
        // opened.
        Realm.init(this);
        RealmConfiguration config = new RealmConfiguration.Builder()
                        .name("klassy.realm")
                        .build();

        Realm.setDefaultConfiguration(config);
        OneSignal.startInit(this)
                .inFocusDisplaying(OneSignal.OSInFocusDisplayOption.Notification)
                .unsubscribeWhenNotificationsAreDisabled(true)
                .setNotificationReceivedHandler(new BronxNotificationReceivedHandler())
                .setNotificationOpenedHandler(new BronxNotificationOpenedHandler())
                .filterOtherGCMReceivers(true)
                .init();
        OneSignal.clearOneSignalNotifications();
        Foreground.get(this);
        Constant.URL_GET_TOKEN =  FileHelper.getInstance().getFileAsset(this,"Constant");
        String file = FileHelper.getInstance().getFileAsset(this,"ShopifyToken");
        // The asset text is split on '|', escaped because split takes a regex: the first part
        // becomes the token and the second the password, so the asset needs at least one '|' or
        // reading index 1 throws ArrayIndexOutOfBoundsException.
        Constant.tokenShopify = file.split("\\|")[0];
        Constant.passwordShopify = file.split("\\|")[1];
    }

    private void runInternetServiceConnection() {

        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("android.net.conn.CONNECTIVITY_CHANGE");
        intentFilter.setPriority(100);
        registerReceiver(new NetworkConnectionReceiver(),intentFilter);
    }

    public Context getContext(){
        return  getApplicationContext();
    }

    // runs the notification job every 6 hours
    private void setJobSchedule() {
        ComponentName serviceName = new ComponentName(this, NotificationJobService.class);
        JobInfo jobInfo;
        // Scheduling again under job id 100 replaces the pending job, so each process start leaves
        // a single job; setPersisted keeps it across reboots, which needs the
        // RECEIVE_BOOT_COMPLETED permission, and 6 * 60 * 60 * 1000 is 21,600,000 ms.
        jobInfo = new JobInfo.Builder(100, serviceName)
                .setPersisted(true)
                .setPeriodic(6 * 60 * 60 * 1000)
                .build();

        JobScheduler scheduler = (JobScheduler) getSystemService(Context.JOB_SCHEDULER_SERVICE);
        scheduler.schedule(jobInfo);

    }
}
