/*
 * Shows a checkout bottom sheet where the user chooses store pickup or delivery, then opens the
 * matching purchase screen. setupDialog inflates a fixed layout and wires its two rows. Each click
 * dismisses the sheet first and then starts the next activity from the fragment's host activity.
 * The delivery row also reads the saved customer_addresses value from UserData. Users without a
 * saved address go to the add-address screen, and all others go to the delivery screen.
 */
package com.garbenex.klassy.vemberfashion.CustomDialog;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.BottomSheetDialogFragment;
import android.view.View;
import android.widget.RelativeLayout;

import com.garbenex.klassy.vemberfashion.Purchase.ShoppingAddAddressDeliveryActivity;
import com.garbenex.klassy.vemberfashion.Purchase.ShoppingDelivery;
import com.garbenex.klassy.vemberfashion.Purchase.ShoppingPickupInStore;
import com.garbenex.klassy.vemberfashion.R;
import com.garbenex.klassy.vemberfashion.SharePreference.UserData;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * Suppressed because one constructor takes an Activity. The framework recreates fragments through
 * the no-argument constructor, so the sheet reads its activity through getActivity().
 */
@SuppressLint("ValidFragment")
public class BottomSheetDialogActivity extends BottomSheetDialogFragment {
    /**
     * Set only by the one-argument constructor; the click handlers reach the host through
     * getActivity() instead.
     */
    public Activity mActivity;
    private int mLayout;


    public BottomSheetDialogActivity() {
    }

    public BottomSheetDialogActivity(Activity activity) {
        mActivity = activity;
    }

    public void setLayout(int mLayout) {
        this.mLayout = mLayout;
    }


    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {

        return super.onCreateDialog(savedInstanceState);
    }


    /**
     * The support library marks setupDialog as restricted, hence the suppression. It runs while
     * the dialog is being built, so the content view is set directly on the dialog here.
     */
    @SuppressLint("RestrictedApi")
    @Override
    public void setupDialog(final Dialog dialog, int style) {
        super.setupDialog(dialog, style);
        // A null parent is used because dialog.setContentView supplies the container and its
        // layout parameters.
        @SuppressLint("InflateParams")
        View contentView = View.inflate(getContext(), R.layout.bottom_sheet_dialog_check_out_layout, null);
        dialog.setContentView(contentView);


        RelativeLayout containerPickUpInStore = contentView.findViewById(R.id.containerPickUpInStore);
        containerPickUpInStore.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismissBottomSetDialog();
                Intent intent = new Intent(BottomSheetDialogActivity.this.getActivity(), ShoppingPickupInStore.class);
                startActivity(intent);
            }
        });


        RelativeLayout containerDelivery = contentView.findViewById(R.id.containerDelivery);
        containerDelivery.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                UserData userData = new UserData(getActivity());
                JSONArray arrCustomerAddress = new JSONArray();
                // A stored value that is not a valid JSON array counts as an empty list, so a
                // parse failure sends the user to add an address instead of crashing the click.
                try {
                    arrCustomerAddress = new JSONArray(userData.getValue("customer_addresses"));
                } catch (JSONException err) {
                    arrCustomerAddress = new JSONArray();
                }


                // Zero saved addresses means there is nowhere to deliver yet, so the add-address
                // screen comes before the delivery screen.
                if (arrCustomerAddress.length() == 0) {
                    dismissBottomSetDialog();
                    Intent intent = new Intent(BottomSheetDialogActivity.this.getActivity(), ShoppingAddAddressDeliveryActivity.class);
                    startActivity(intent);
                } else {
                    dismissBottomSetDialog();
                    Intent intent = new Intent(BottomSheetDialogActivity.this.getActivity(), ShoppingDelivery.class);
                    startActivity(intent);
                }
            }
        });


    }


    private void dismissBottomSetDialog() {
        dismiss();
    }

}
