package com.garbenex.klassy.vemberfashion.SignUp;

import android.os.Bundle;
import android.view.View;

import com.garbenex.klassy.vemberfashion.BaseActivity;
import com.garbenex.klassy.vemberfashion.CustomeView.PrimaryButton;
import com.garbenex.klassy.vemberfashion.CustomeView.PrimaryEditView;
import com.garbenex.klassy.vemberfashion.R;

/**
 * Registration screen that collects a name and a password under the Register title.
 */
public class RegisterNameAndPasswordActivity extends BaseActivity {

    private PrimaryEditView inputName;
    private PrimaryEditView inputPassword;
    private PrimaryButton btnRegister;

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

        // Handle clicking
        btnRegister.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });

    }
}
