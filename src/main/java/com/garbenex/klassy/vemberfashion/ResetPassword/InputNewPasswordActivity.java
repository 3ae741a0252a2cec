/*
 * One screen for two flows, chosen once in onCreate from the "intent_from" extra and kept in
 * isCreateAccount. The button handler checks the password first, then branches. In create mode it
 * stores name and password and requests a phone code under REQUEST_VERIFY_CODE. In reset mode it
 * posts phone and password to customer-update-password under UPDATE_PASSWORD_CODE.
 * onApiSuccessCallBack moves on by request code: to VerifyCodeActivity, or back to the sign-in
 * screen. Progress is hidden on success and on error alike.
 */
package com.garbenex.klassy.vemberfashion.ResetPassword;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.garbenex.klassy.vemberfashion.BaseActivity;
import com.garbenex.klassy.vemberfashion.CustomeView.PrimaryButton;
import com.garbenex.klassy.vemberfashion.CustomeView.PrimaryEditView;
import com.garbenex.klassy.vemberfashion.Fragement.CreateAccountFragment;
import com.garbenex.klassy.vemberfashion.R;
import com.garbenex.klassy.vemberfashion.Service.RequestVerifyCodeByPhoneNumber;
import com.garbenex.klassy.vemberfashion.SignUp.MainSignInCreateAccountActivity;

import org.json.JSONObject;

/**
 * Registration screen that collects a name and a password under the Register title.
 * Opened from CreateAccountFragment ("intent_from"), it keeps them in user data and sends a code
 * to the phone for VerifyCodeActivity. Opened after a verified reset code, it asks for the new
 * password only and updates it.
 */
public class InputNewPasswordActivity extends BaseActivity {

    private PrimaryEditView inputName;
    private PrimaryEditView inputPassword;
    private PrimaryButton btnRegister;
    private boolean isCreateAccount;
    private final int REQUEST_VERIFY_CODE = 100;
    private final int UPDATE_PASSWORD_CODE = 102;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_register_name_and_password);

        setUpToolBar();
        enableBackControl();
        setTitleText(getString(R.string.register));

        // Both inputs are looked up here, after setContentView has inflated the layout.
        inputName = (PrimaryEditView) findViewById(R.id.inputName);
        inputPassword = (PrimaryEditView) findViewById(R.id.inputPassword);

        btnRegister = (PrimaryButton) findViewById(R.id.btnRegister);

        // The check needs an exact match with "CreateAccountFragment". A missing or different
        // extra puts the screen into reset mode.
        isCreateAccount = CreateAccountFragment.class.getSimpleName().equals(getIntent().getStringExtra("intent_from"));
        if (!isCreateAccount) {
            // In reset mode the title and button switch to the reset wording and the name field is
            // hidden, so only the password is asked for.
            setTitleText(getString(R.string.reset_password));
            inputName.setVisibility(View.GONE);
            btnRegister.setText(getString(R.string.reset_password));
        }

        // Handle clicking
        btnRegister.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String password = inputPassword.getText().toString();
                // The checks run in order: empty, then shorter than four, then the flow's own
                // checks. For example, "abc" gets the at-least-four toast, and no request is sent.
                if (password.length() == 0) {
                    makeToast(getString(R.string.please_enter_new_password));
                } else if (password.length() < 4) {
                    makeToast(getString(R.string.please_enter_at_least_four_digit_character));
                } else if (isCreateAccount) {
                    // The name is trimmed, so a name made only of spaces is refused. The trimmed
                    // value is also what gets stored.
                    if (inputName.getText().toString().trim().length() == 0) {
                        makeToast(getString(R.string.please_input_value));
                        return;
                    }
                    // VerifyCodeActivity registers with these once the code is verified.
                    getUserData().setValue("userName", inputName.getText().toString().trim());
                    getUserData().setValue("password", password);
                    getUserData().removeKey("intent_for");
                    // The progress shown here is hidden in onApiSuccessCallBack or
                    // onApiErrorCallBack, whichever answers.
                    showProgress();
                    // The code goes to the phone already kept in user data. This screen never asks
                    // for the number.
                    new RequestVerifyCodeByPhoneNumber(REQUEST_VERIFY_CODE, getUserData().getValue("phone"), InputNewPasswordActivity.this).execute();
                } else {
                    // Parameters are cleared first, so values left from an earlier call are not
                    // sent along with phone and password.
                    clearParam();
                    showProgress();
                    setParam("phone", getUserData().getValue("phone"));
                    setParam("password", password);
                    makeApiCall(UPDATE_PASSWORD_CODE, "customer-update-password");
                }
            }
        });

    }

    @Override
    public void onApiSuccessCallBack(int requestCode, String response, JSONObject jData) {
        super.onApiSuccessCallBack(requestCode, response, jData);
        hideProgress();
        if (requestCode == REQUEST_VERIFY_CODE) {
            setIntent(VerifyCodeActivity.class);
            // This extra tells VerifyCodeActivity it is finishing an account creation, not a
            // reset.
            setExtra("intent_from", CreateAccountFragment.class.getSimpleName());
            startIntent();
        } else if (requestCode == UPDATE_PASSWORD_CODE) {
            makeToast(getString(R.string.password_updated_succesfully));
            setIntent(MainSignInCreateAccountActivity.class);
            // The extra opens the combined screen on its sign-in side. This is the same value the
            // tests use to reach sign-in directly.
            setExtra("is_click_from_first_page", getString(R.string.sign_in));
            // If a sign-in screen is already in the back stack, CLEAR_TOP returns to it and drops
            // the screens above it.
            getSetIntent().addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startIntent();
            // Finishing means Back cannot return to a password form that has already been used.
            finish();
        }
    }

    @Override
    public void onApiErrorCallBack(int requestCode, String message) {
        super.onApiErrorCallBack(requestCode, message);
        // Hiding the progress on error lets the user correct the input and press the button again.
        hideProgress();
    }
}
