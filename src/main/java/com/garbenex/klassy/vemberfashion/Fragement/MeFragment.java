/*
 * Builds the account and settings screen: the gender choice, the notification switch, links to
 * account pages, store contacts and the login/logout button. onCreateView wires the rows and the
 * button. onViewCreated restores the gender radio buttons and the notification switch from stored
 * user data and shows the app version. Logging out runs through deletePlayerID. If a push player
 * id is stored, the server is asked to delete it, and the local data is cleared only in
 * onApiSuccessCallBack. Otherwise the data is cleared at once and ACTION_FOR_LOG_OUT is broadcast.
 * The receiver registered in onCreateView relabels the button, and onDestroy unregisters it.
 */
package com.garbenex.klassy.vemberfashion.Fragement;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.Switch;

import com.garbenex.klassy.vemberfashion.CustomeView.PrimaryButton;
import com.garbenex.klassy.vemberfashion.CustomeView.PrimaryTextView;
import com.garbenex.klassy.vemberfashion.DB.RealmObject.Controller.ShoppingCartController;
import com.garbenex.klassy.vemberfashion.Helper.BaseControlHelper;
import com.garbenex.klassy.vemberfashion.MainActivity;
import com.garbenex.klassy.vemberfashion.MyCard.MyCardActivity;
import com.garbenex.klassy.vemberfashion.Purchase.PurchaseHistoryActivity;
import com.garbenex.klassy.vemberfashion.R;
import com.garbenex.klassy.vemberfashion.Service.RegisterOneSignalDeviceId;
import com.garbenex.klassy.vemberfashion.Service.UpdateUserGender;
import com.garbenex.klassy.vemberfashion.SharePreference.UserData;
import com.garbenex.klassy.vemberfashion.SignUp.DetailAndPasswordActivity;
import com.garbenex.klassy.vemberfashion.SignUp.MainSignInCreateAccountActivity;
import com.onesignal.OneSignal;
import com.shashank.sony.fancygifdialoglib.FancyGifDialog;
import com.shashank.sony.fancygifdialoglib.FancyGifDialogListener;

import net.alexandroid.utils.toaster.Toaster;

import org.json.JSONObject;

public class MeFragment extends BaseFragment {
    /**
     * Action passed through callBack after the user picks men or women, together with mFragmentID,
     * so the host can react to the new main category.
     */
    public final static String ACTION_SELECT_MAIN_CATEGORY = "ACTION_SELECT_MAIN_CATEGORY";
    /**
     * Broadcast action sent by deletePlayerID after a purely local logout, used when no player id
     * is stored.
     */
    public final static String ACTION_FOR_LOG_OUT = "ACTION_FOR_LOG_OUT";

    /**
     * Request code for opening this app's system details settings. The settings screen is started
     * through the activity passed to showConfirmDialogGoToDisableEnableNotification, so the result
     * arrives at that activity with this code.
     */
    public final static int START_ACTIVITY_FOR_RESULT_NOTIFICATION = 100;
    /**
     * Static, so it is shared by every instance of this fragment; it is reassigned each time
     * onViewCreated runs.
     */
    private static Switch toggleNotification;
    /**
     * Static flag that both buttons of the notification dialog reset to false;
     * setIsToggleNotificationCheckedChange can set it from elsewhere in the package.
     */
    private static Boolean isToggleNotificationCheckedChange = false;
    private String btnTitle = "";
    private Boolean isIntentForLogOut = false;
    private final int REQUEST_CODE = 200;
    private final int REQUEST_PERMISSIONS_PHONE_CALL = 300;
    private final int LOG_OUT = 400;
    /**
     * Request id for the server call that deletes the stored player id; onApiSuccessCallBack
     * matches on it to finish the logout.
     */
    private final int DELETE_PLAYER_ID = 500;
    //Buttons
    private PrimaryButton btnLogOut;
    private RadioButton radioButtonWomen, radioButtonMen;
    /**
     * Id supplied by the host through setFragmentID and sent back with each callBack, so the host
     * can tell which fragment raised the action.
     */
    private int mFragmentID;
    private PrimaryTextView lblMyAccount, lblDetailAndPassword, lblHistory, lblAboutStore, lblReturnPolicy, lblTermOfWarranty;
    private RelativeLayout containerIcPhone, containerIcMessage;

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        radioButtonWomen = (RadioButton) view.findViewById(R.id.radioButtonWomen);
        radioButtonMen = (RadioButton) view.findViewById(R.id.radioButtonMen);
        radioButtonMen.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Two separate keys are written. "mainCategory" holds MEN, and "gender" holds M,
                // which notifyGender reads back later; UpdateUserGender then sends the choice to
                // the server.
                UserData.getInstance(getActivity()).setValue("mainCategory", "MEN");
                getUserData().setValue("gender", "M");
                new UpdateUserGender("M").execute();
                // The two radio buttons are not grouped, so the other one has to be unchecked by
                // hand.
                radioButtonWomen.setChecked(false);
                callBack(mFragmentID, ACTION_SELECT_MAIN_CATEGORY);
            }
        });

        radioButtonWomen.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                UserData.getInstance(getActivity()).setValue("mainCategory", "WOMEN");
                getUserData().setValue("gender", "F");
                new UpdateUserGender("F").execute();
                radioButtonMen.setChecked(false);
                callBack(mFragmentID, ACTION_SELECT_MAIN_CATEGORY);
            }
        });

        toggleNotification = (Switch) view.findViewById(R.id.toggleNotification);
        String enableNotification = userData.getValue("isEnableNotification");
        // A missing or empty stored value counts as enabled. Otherwise the text is parsed, so
        // "true" in any letter case gives true and any other text gives false.
        Boolean isNotificationEnable = BaseControlHelper.getInstance().isStringNullOrEmpty(enableNotification) ? true : Boolean.parseBoolean(enableNotification);
        // The stored state is applied before the listener is attached, so restoring it shows no
        // toast and registers no device id.
        toggleNotification.setChecked(isNotificationEnable);
        // The stored preference is pushed to OneSignal on every view creation, so the subscription
        // matches the switch.
        OneSignal.setSubscription(isNotificationEnable);
        toggleNotification.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                Toaster.showToastImage(getContext(), isChecked ? getString(R.string.notification_enabled) : getString(R.string.notification_disabled), isChecked ? R.drawable.ic_notifications_enabled : R.drawable.ic_notifications_disable);
                // Saved as the text "true" or "false", the same form that is read back above.
                userData.setValue("isEnableNotification", Boolean.toString(isChecked));
                OneSignal.setSubscription(isChecked);
                if (isChecked) {
                    // When notifications are re-enabled, OneSignal supplies the device's user id
                    // asynchronously, and RegisterOneSignalDeviceId sends it to the server.
                    OneSignal.idsAvailable(new OneSignal.IdsAvailableHandler() {
                        @Override
                        public void idsAvailable(String userId, String registrationId) {
                            new RegisterOneSignalDeviceId(userId, getContext()).execute();
                        }
                    });
                }
            }
        });
        // Called only after both radio buttons have been found, because notifyGender changes both
        // of them.
        notifyGender();
        try {
            // Reads versionName from the package manager. If the lookup throws, the version label
            // keeps its layout text.
            PackageInfo pInfo = getActivity().getPackageManager().getPackageInfo(getActivity().getPackageName(), 0);
            String versionName = pInfo.versionName;
            PrimaryTextView txtVersion = (PrimaryTextView) view.findViewById(R.id.txtVersion);
            txtVersion.setText("Version " + versionName);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.user_setting_layout, container, false);
        // Sets up the API service that later makeApiCall requests, such as the one in
        // deletePlayerID, go through.
        setApiServiceService(getActivity());
        lblMyAccount = (PrimaryTextView) view.findViewById(R.id.lblMyAccount);
        lblMyAccount.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Each row runs its action 300 ms after the tap, through a Handler posted on the
                // current thread.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // Account rows need a logged-in user; without one they open the sign-in
                        // screen through goLoginPage.
                        if (BaseControlHelper.getInstance().isUserLogin(getActivity()))
                            MyCardActivity.startActivity(getActivity(), false);
                        else goLoginPage();
                    }
                }, 300L);
            }
        });
        lblDetailAndPassword = (PrimaryTextView) view.findViewById(R.id.lblDetailAndPassword);
        lblDetailAndPassword.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (BaseControlHelper.getInstance().isUserLogin(getActivity())) {
                            setIntent(DetailAndPasswordActivity.class);
                            startIntent();
                        } else goLoginPage();
                    }
                }, 300L);
            }
        });
        lblHistory = (PrimaryTextView) view.findViewById(R.id.lblHistory);
        lblHistory.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (BaseControlHelper.getInstance().isUserLogin(getActivity())) {
                            setIntent(PurchaseHistoryActivity.class);
                            startIntent();
                        } else goLoginPage();
                    }
                }, 300L);
            }
        });
        lblAboutStore = (PrimaryTextView) view.findViewById(R.id.lblAboutStore);
        lblAboutStore.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // The store's about, returns and warranty pages open in whatever app
                        // handles ACTION_VIEW for the link.
                        Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://shop.example/pages/about-us"));
                        startActivity(browserIntent);
                    }
                }, 300L);
            }
        });
        lblReturnPolicy = (PrimaryTextView) view.findViewById(R.id.lblReturnPolicy);
        lblReturnPolicy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://shop.example/pages/returns"));
                        startActivity(browserIntent);
                    }
                }, 300L);
            }
        });
        lblTermOfWarranty = (PrimaryTextView) view.findViewById(R.id.lblTermOfWarranty);
        lblTermOfWarranty.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://shop.example/pages/warranty"));
                        startActivity(browserIntent);
                    }
                }, 300L);
            }
        });

        containerIcPhone = (RelativeLayout) view.findViewById(R.id.containerIcPhone);
        containerIcPhone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The number comes from the stored "shop_phone" value; BaseControlHelper checks
                // the call permission with REQUEST_PERMISSIONS_PHONE_CALL as the request code.
                BaseControlHelper.getInstance(getActivity()).checkPermissionPhoneCall(getActivity(), true, REQUEST_PERMISSIONS_PHONE_CALL, userData.getValue("shop_phone"));
            }
        });

        containerIcMessage = (RelativeLayout) view.findViewById(R.id.containerIcMessage);
        containerIcMessage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The sender is the stored user "email" and the recipient is the stored
                // "shop_email" as a mailto URI; the last argument is empty.
                BaseControlHelper.getInstance(getActivity()).sendEmail(UserData.getInstance(getActivity()).getValue("email"), "mailto:" + UserData.getInstance(getActivity()).getValue("shop_email"), "");
            }
        });
        btnLogOut = (PrimaryButton) view.findViewById(R.id.btnLogOut);
        btnLogOut.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // When the user is logged in, a dialog that cannot be cancelled asks for
                // confirmation: confirming starts deletePlayerID, and the negative button does
                // nothing. When logged out, the same button opens the sign-in screen.
                if (BaseControlHelper.getInstance().isUserLogin(getActivity())) {
                    (new FancyGifDialog.Builder(getActivity())).setMessage(getString(R.string.are_you_sure_you_want_to_log_out)).setGifResource(R.mipmap.ic_alert).isCancellable(false).OnPositiveClicked(new FancyGifDialogListener() {
                        @Override
                        public void OnClick() {
                            deletePlayerID();
                        }
                    }).OnNegativeClicked(new FancyGifDialogListener() {
                        @Override
                        public void OnClick() {

                        }
                    }).build();
                } else goLoginPage();
            }
        });
        // Sets the first label from the current login state.
        setUpButtonLoginOrLogOut();
        registerBroadcastIntent();
        // Any intent delivered to this listener relabels the button from the current login state.
        callBackBroadCaseReceiver(new OnBroadCastReceiverInteractionListener() {
            @Override
            public void onBroadCastReceiverInteractionListener(Intent data) {
                isIntentForLogOut = true;
                if (isIntentForLogOut)
                    setUpButtonLoginOrLogOut();
            }
        });
        return view;
    }

    /**
     * The label reads logout while a user is logged in and login otherwise.
     */
    private void setUpButtonLoginOrLogOut() {
        if (BaseControlHelper.getInstance().isUserLogin(getActivity())) btnTitle = getString(R.string.logout);
        else btnTitle = getString(R.string.login);
        btnLogOut.setText(btnTitle);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Any exception from unregistering, for example when the activity is already gone, is
        // printed so that destruction goes on.
        try {
            if (getReceiver() != null)
                getActivity().unregisterReceiver(getReceiver());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Both buttons are cleared, then one is checked. "F", or the localized women string in any
     * letter case, checks women; any other value, including null, checks men. Exceptions are
     * swallowed, such as when this runs before the radio buttons are found.
     */
    public void notifyGender() {
        try {
            radioButtonWomen.setChecked(false);
            radioButtonMen.setChecked(false);
            String gender = getUserData().getValue("gender");
            if (gender != null)
                if (gender.toUpperCase().equals("F") || gender.toUpperCase().equals(getString(R.string.women).toUpperCase()))
                    radioButtonWomen.setChecked(true);
                else radioButtonMen.setChecked(true);
            else radioButtonMen.setChecked(true);
        } catch (Exception exception) {
        }
    }

    public void onResume() {
        super.onResume();
    }

    /**
     * Must be called by the host before any callBack here, or the host receives 0.
     */
    public void setFragmentID(int ID) {
        mFragmentID = ID;
    }

    @Override
    void viewIsCreated(View view) {
        super.viewIsCreated(view);
    }

    /**
     * The message depends on whether BaseControlHelper reports notifications as enabled. OK opens
     * this app's system details settings with code START_ACTIVITY_FOR_RESULT_NOTIFICATION, and
     * both buttons reset the static flag.
     */
    public void showConfirmDialogGoToDisableEnableNotification(final Activity activity) {
        String description = BaseControlHelper.getInstance(activity).isNotificationEnable() ? getResources().getString(R.string.str_description_dialog_to_disable_notification) : getResources().getString(R.string.str_description_dialog_to_enable_notification);
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setMessage(description);
        builder.setCancelable(false);
        builder.setPositiveButton(activity.getString(R.string.ok), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                isToggleNotificationCheckedChange = false;
                dialog.dismiss();
                Intent intent = new Intent();
                intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                intent.setData(Uri.fromParts("package", activity.getPackageName(), null));
                activity.startActivityForResult(intent, START_ACTIVITY_FOR_RESULT_NOTIFICATION);
            }
        });
        builder.setNegativeButton(activity.getString(R.string.cancel), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                isToggleNotificationCheckedChange = false;
                dialog.dismiss();
            }
        });
        builder.show();
    }

    static void setIsToggleNotificationCheckedChange(Boolean isCompleted) {
        isToggleNotificationCheckedChange = isCompleted;
    }

    /**
     * Empties the local shopping cart, removes the stored "id" and "customer_shopify_id", then
     * clears the rest of the user info.
     */
    private void logOut() {
        ShoppingCartController.getInstance().deleteAllObject();
        UserData.getInstance(getActivity()).removeKey("id");
        UserData.getInstance(getActivity()).removeKey("customer_shopify_id");
        getUserData().clearUserInfoData();
    }

    void deletePlayerID() {
        // When a non-empty player id is stored, the server deletion goes first and logOut waits
        // for its success. Otherwise logOut runs at once and ACTION_FOR_LOG_OUT is broadcast.
        if (UserData.getInstance(getActivity()).getValue("player_id") != null && UserData.getInstance(getActivity()).getValue("player_id").length() > 0) {
            clearParam();
            showProgress();
            setParam("player_id", UserData.getInstance(getActivity()).getValue("player_id"));
            // The customer id must be read here, before logOut removes the stored "id".
            setParam("customer_id", UserData.getInstance(getActivity()).getValue("id"));
            makeApiCall(DELETE_PLAYER_ID, "customer-delete-player-id");
        } else {
            // The progress indicator is shown and hidden around a logout that runs synchronously.
            showProgress();
            logOut();
            hideProgress();
            setIntentBroadCast(ACTION_FOR_LOG_OUT);
        }
    }

    private void goLoginPage() {
        // Opens the sign-in screen with "is_click_from_first_page" set to the sign-in string.
        setIntent(MainSignInCreateAccountActivity.class);
        setExtra("is_click_from_first_page", getString(R.string.sign_in));
        startIntent();
    }

    @Override
    public void onApiSuccessCallBack(int request_id, String TAG, JSONObject response) {
        super.onApiSuccessCallBack(request_id, TAG, response);
        // Only the player-id deletion is handled here, so local user data is cleared only on this
        // success path.
        if (request_id == DELETE_PLAYER_ID) {
            logOut();
            hideProgress();
            // This path sets the button label and the host's title directly instead of
            // broadcasting. The cast requires the fragment to be attached to MainActivity.
            btnLogOut.setText(getString(R.string.sign_in));
            ((MainActivity) getActivity()).setTitleText(getString(R.string.me));
        }
    }
}
