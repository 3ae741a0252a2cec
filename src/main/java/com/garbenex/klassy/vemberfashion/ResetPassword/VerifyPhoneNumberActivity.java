/*
 * Asks for a phone number in the reset-password flow, requests a verification code for it and then
 * opens VerifyCodeActivity. The Next button rejects an empty field and calls requestCode only when
 * BaseControlHelper reports reset mode. The success callback stores the phone in user data, where
 * VerifyCodeActivity reads it, and passes intent_from "for_reset_password", which gives that
 * screen the reset title and the resend link.
 */
package com.garbenex.klassy.vemberfashion.ResetPassword;

import android.os.Bundle;
import android.view.View;

import com.garbenex.klassy.vemberfashion.BaseActivity;
import com.garbenex.klassy.vemberfashion.CustomeView.PrimaryButton;
import com.garbenex.klassy.vemberfashion.CustomeView.PrimaryEditView;
import com.garbenex.klassy.vemberfashion.CustomeView.PrimaryTextView;
import com.garbenex.klassy.vemberfashion.Helper.BaseControlHelper;
import com.garbenex.klassy.vemberfashion.R;
import com.garbenex.klassy.vemberfashion.Service.RequestVerifyCodeByPhoneNumber;

import org.json.JSONObject;

public class VerifyPhoneNumberActivity extends BaseActivity {
    //widget
    private PrimaryEditView edPhoneNumber;
    private PrimaryTextView txtPhoneNumber;
    private PrimaryButton btnNext;
    /**
     * Read when Next is tapped and kept here so the success callback stores the same number that
     * was sent.
     */
    private String phone = "";
    //rest api parameter
    private  final int REQUEST_VERIFY_CODE = 100;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_verify_phone_number);
        setUpToolBar();
        enableBackControl();
        setTitleText(getString(R.string.reset_password));
        txtPhoneNumber = (PrimaryTextView) findViewById(R.id.txtPhoneNumber);
        txtPhoneNumber.setText(getString(R.string.phone_number));
        edPhoneNumber = (PrimaryEditView) findViewById(R.id.edPhoneNumber);
        btnNext = (PrimaryButton) findViewById(R.id.btnNext);
        btnNext.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                phone = edPhoneNumber.getText().toString();
                // Only empty input is rejected, and the format is not checked. Outside reset mode,
                // a non-empty number does nothing.
                if (phone.length() == 0) {
                    makeToast(getString(R.string.please_enter_phone_number));
                } else {
                    if (BaseControlHelper.getInstance(getApplicationContext()).isForResetPassword()) {
                       requestCode();
                    }
                }
            }
        });
    }
    /**
     * The progress shown here is hidden in onApiSuccessCallBack.
     */
    void requestCode(){
        showProgress();
        new RequestVerifyCodeByPhoneNumber(REQUEST_VERIFY_CODE,phone,this).execute();
    }

    @Override
    public void onApiSuccessCallBack(int requestCode, String response, JSONObject jData) {
        super.onApiSuccessCallBack(requestCode, response, jData);
        // Progress is hidden for every reply before the request code is checked.
        hideProgress();
        if(requestCode ==REQUEST_VERIFY_CODE){
            if (BaseControlHelper.getInstance(getApplicationContext()).isForResetPassword()) {
                getUserData().setValue("phone", phone);
                setIntent(VerifyCodeActivity.class);
                setExtra("intent_from", "for_reset_password");
                startIntent();
            }
        }
    }
}
