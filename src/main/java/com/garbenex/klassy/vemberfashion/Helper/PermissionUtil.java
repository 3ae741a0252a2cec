/*
 * Runtime permission helpers for activities. checkPermission sorts a permission into exactly one
 * of four PermissionAskListener callbacks, using the grant state, the system's rationale flag and
 * a first-time flag kept by UserData. An instance bound to an activity requests CALL_PHONE and
 * shows a dialog that opens the app's settings page; intentPhoneCall places a call only when
 * CALL_PHONE is granted. The static rationale-status methods keep a separate flag per permission
 * in the GENERIC_PREFERENCES file.
 */
package com.garbenex.klassy.vemberfashion.Helper;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.support.annotation.RequiresApi;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;

import com.garbenex.klassy.vemberfashion.R;
import com.garbenex.klassy.vemberfashion.SharePreference.UserData;

public class PermissionUtil {
    private static PermissionUtil baseFunctionInstance;
    /**
     * Activity used for requests, the dialog and the settings intent; the shared instance keeps it
     * until getInstance is called with another activity.
     */
    private Activity mActivity;

    public PermissionUtil(Activity activity){
        this.mActivity = activity;
    }
    /**
     * The instance is bound to the activity passed; a call with another activity replaces it, so
     * a later screen never asks or shows its dialog through an earlier, finished activity.
     */
    public static PermissionUtil getInstance(Activity activity){
        if(baseFunctionInstance == null || baseFunctionInstance.mActivity != activity){
            baseFunctionInstance = new PermissionUtil(activity);
        }
        return  baseFunctionInstance;
    }

    /**
     * Preferences file for the rationale flags, separate from the first-time flags that UserData
     * keeps.
     */
    private static final String GENERIC_PREFERENCES = "GENERIC_PREFERENCES";

    /**
     * Results of checkPermission: first ask, denied before with a rationale available, denied with
     * no rationale after the first ask, or granted, which includes every case below Android 6.
     */
    public interface PermissionAskListener {
        /*
         * Callback to ask permission
         * */
        void onFirstNeedPermission();
        /*
         * Callback on permission denied
         * */

        void onPermissionPreviouslyDenied();

        /*
         * Callback on permission "Never show again" checked and denied
         * */

        void onPermissionDisabled();

        /*
         * Callback on permission granted
         * */
        void onPermissionGranted();
    }

    // true when the stored rationale status differs from the current one
    @RequiresApi(api = Build.VERSION_CODES.M)
    public static boolean neverAskAgainSelected(Activity activity, final String permission) {
        // The stored flag is false until setShouldShowStatus writes true; with stored true and
        // current false the result is true.
        boolean prevShouldShowStatus = PermissionUtil.getRatinaleDisplayStatus(activity, permission);
        boolean currShouldShowStatus = activity.shouldShowRequestPermissionRationale(permission);
        return prevShouldShowStatus != currShouldShowStatus;
    }

    // stores true for the given permission key
    public static void setShouldShowStatus(Context context, final String permission) {
        SharedPreferences genPrefs = context.getSharedPreferences(GENERIC_PREFERENCES, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = genPrefs.edit();
        editor.putBoolean(permission, true);
        // commit writes synchronously and reports success, unlike apply.
        editor.commit();
    }

    public static boolean getRatinaleDisplayStatus(Context context, final String permission) {
        SharedPreferences genPrefs = context.getSharedPreferences(GENERIC_PREFERENCES, Context.MODE_PRIVATE);
        return genPrefs.getBoolean(permission, false);
    }

    public static boolean shouldAskPermission() {
        // runtime permissions exist from Android 6 on
        int currentapiVersion = android.os.Build.VERSION.SDK_INT;
        return currentapiVersion >= android.os.Build.VERSION_CODES.M;
    }

    private static boolean shouldAskPermission(Context context, String permission) {
        // Below API 23 this returns false, so checkPermission goes straight to
        // onPermissionGranted.
        if (shouldAskPermission()) {
            int permissionResult = ActivityCompat.checkSelfPermission(context, permission);
            if (permissionResult != PackageManager.PERMISSION_GRANTED) {
                return true;
            }
        }
        return false;
    }

    public static void checkPermission(Activity activity, String permission, PermissionAskListener listener) {
        // Exactly one callback runs for each check.
        if (shouldAskPermission(activity, permission)) {
            // The rationale flag is true after an earlier denial without "never ask again".
            if (activity.shouldShowRequestPermissionRationale(permission)) {
                listener.onPermissionPreviouslyDenied();
            } else {
                // The first-time flag is cleared before the callback, so a later check with no
                // rationale ends in onPermissionDisabled rather than a second first ask.
                if (UserData.getInstance(activity).isFirstTimeAskingPermission(activity,permission)) {
                    UserData.getInstance(activity).firstTimeAskingPermission(activity,permission,false);
                    listener.onFirstNeedPermission();
                } else {
                    // No rationale after the first ask: the user chose "never ask again", or the
                    // permission is blocked by policy.
                    listener.onPermissionDisabled();
                }
            }
        } else {
            listener.onPermissionGranted();
        }
    }

    /**
     * Checks and requests CALL_PHONE; when it is missing, the request runs asynchronously and
     * false is returned at once, with the answer arriving in the activity's
     * onRequestPermissionsResult under requestCode.
     */
    public boolean isPermissionGranted(String permission, int requestCode) {
        boolean isPermission = false;
        if (ContextCompat.checkSelfPermission(mActivity,
                Manifest.permission.CALL_PHONE)
                != PackageManager.PERMISSION_GRANTED) {

            // Should we show an explanation?
            if (ActivityCompat.shouldShowRequestPermissionRationale(mActivity,
                    Manifest.permission.CALL_PHONE)) {
                ActivityCompat.requestPermissions(mActivity,
                        new String[]{Manifest.permission.CALL_PHONE},
                        requestCode);
            } else {
                ActivityCompat.requestPermissions(mActivity,
                        new String[]{Manifest.permission.CALL_PHONE},
                        requestCode);
            }
        } else {
            isPermission = true;
        }
        return  isPermission;
    }

    public static void intentPhoneCall(Activity activity,String phoneNumber) {
        Intent callIntent = new Intent(Intent.ACTION_CALL);
        callIntent.setData(Uri.parse("tel:"+phoneNumber));
        // FLAG_ACTIVITY_NEW_TASK starts the call screen in a new task.
        callIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // Starting ACTION_CALL without CALL_PHONE throws a SecurityException, so the method
        // returns without calling.
        if(ActivityCompat.checkSelfPermission(activity, Manifest.permission.CALL_PHONE) !=  PackageManager.PERMISSION_GRANTED) return;
        activity.startActivity(callIntent);
    }

    public void displayNeverAskAgainDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(mActivity);
        builder.setMessage(mActivity.getString(R.string.str_description_dialog_phone_call_permission_if_have_click_never_ask_again));
        // Not cancelable, so the user must press OK or Cancel; Cancel has no listener and only
        // closes the dialog.
        builder.setCancelable(false);
        builder.setPositiveButton(mActivity.getString(R.string.ok), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // NEVER ASK AGAIN: REDIRECT TO SETTINGS.
                dialog.dismiss();
                Intent intent = new Intent();
                intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                // A package URI opens the settings screen on this app's details page, where the
                // permission can be switched on.
                intent.setData(Uri.fromParts("package", mActivity.getPackageName(), null));
                mActivity.startActivity(intent);
            }
        });
        builder.setNegativeButton(mActivity.getString(R.string.cancel), null);
        builder.show();
    }
}
