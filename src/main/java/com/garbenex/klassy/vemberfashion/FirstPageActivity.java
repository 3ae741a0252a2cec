/*
 * Shows a full-screen landing screen with three ways forward: skip to the gender choice, sign in,
 * or create an account. Skip opens MenWomenActivity. Both account buttons open
 * MainSignInCreateAccountActivity with a cleared task and send the pressed button's label in the
 * is_click_from_first_page extra. Every path finishes this activity after starting the next one.
 */
package com.garbenex.klassy.vemberfashion;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import com.garbenex.klassy.vemberfashion.CustomeView.PrimaryButton;
import com.garbenex.klassy.vemberfashion.CustomeView.PrimaryTextView;
import com.garbenex.klassy.vemberfashion.SharePreference.UserData;
import com.garbenex.klassy.vemberfashion.SignUp.MainSignInCreateAccountActivity;

public class FirstPageActivity extends BaseActivity {
    private PrimaryTextView txtBoxSkip;
    private PrimaryButton btnSignIn;
    private PrimaryButton btnCreateAccount;
    private LinearLayout containerBtnSignInCreateAccount;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Full screen is enabled before super.onCreate, the same order MenWomenActivity,
        // SplashScreenActivity and StoreDetailActivity keep.
        enableActivityFullScreen();
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_first_page);
        txtBoxSkip = (PrimaryTextView) findViewById(R.id.txtBoxSkip);
        txtBoxSkip.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setIntent(MenWomenActivity.class);
                startIntent();
                finish();
            }
        });
        btnSignIn = (PrimaryButton) findViewById(R.id.btnSignIn);
        btnSignIn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setIntent(MainSignInCreateAccountActivity.class);
                // The flags go on the intent returned by getIntent(). Together, NEW_TASK and
                // CLEAR_TASK make the started activity begin a fresh task with earlier activities
                // removed.
                getIntent().addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                // The value is a localized string resource, sign_in here and create_account in the
                // other handler, so it changes with the device language.
                setExtra("is_click_from_first_page", getString(R.string.sign_in));
                startIntent();
                finish();
            }
        });

        btnCreateAccount = (PrimaryButton) findViewById(R.id.btnCreateAccount);
        btnCreateAccount.setBackground(getResources().getDrawable(R.drawable.background_button_create_account));
        btnCreateAccount.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setIntent(MainSignInCreateAccountActivity.class);
                // Only the create-account path also saves this choice in UserData, under the same
                // key the extra uses.
                UserData.getInstance(getApplicationContext()).setValue("is_click_from_first_page", getString(R.string.create_account));
                getIntent().addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                setExtra("is_click_from_first_page", getString(R.string.create_account));
                startIntent();
                finish();
            }
        });
    }
}
