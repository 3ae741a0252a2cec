/*
 * Collects a five-digit verification code from an on-screen keypad into five single-character
 * boxes and sends it with the stored phone to "customer-validate-code". Each digit key calls
 * setNumberToBox, which fills the first empty box and appends to valueVerificationCode.
 * setVerificationCode calls verifyCode once that string reaches five characters, and the clear key
 * removes the last filled box and the last character, keeping the two in step. Replies arrive in
 * onApiSuccessCallBack and onApiErrorCallBack, told apart by request code. A successful check
 * either opens InputNewPasswordActivity in reset mode, as BaseControlHelper reports, or runs
 * finalRegister, whose reply stores the profile and restarts at MenWomenActivity; any error resets
 * the code and the boxes.
 */
package com.garbenex.klassy.vemberfashion.ResetPassword;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.garbenex.klassy.vemberfashion.BaseActivity;
import com.garbenex.klassy.vemberfashion.CustomeView.PrimaryEditView;
import com.garbenex.klassy.vemberfashion.CustomeView.PrimaryTextView;
import com.garbenex.klassy.vemberfashion.Fragement.CreateAccountFragment;
import com.garbenex.klassy.vemberfashion.Helper.BaseControlHelper;
import com.garbenex.klassy.vemberfashion.MenWomenActivity;
import com.garbenex.klassy.vemberfashion.R;
import com.garbenex.klassy.vemberfashion.Service.RequestVerifyCodeByPhoneNumber;

import net.alexandroid.utils.toaster.Toaster;

import org.json.JSONObject;

public class VerifyCodeActivity extends BaseActivity {
    //widget
    private ImageView btnClear;
    /**
     * The boxes are filled left to right and emptied right to left, and each holds at most one
     * digit because the keypad only writes into an empty box.
     */
    private PrimaryEditView box1, box2, box3, box4, box5;
    private PrimaryTextView num0, num1, num2, num3, num4, num5, num6, num7, num8, num9;
    /**
     * Digits entered so far, in order; it mirrors the filled boxes and is the value sent as
     * verification_codes. It is reset after a FINAL_REGISTER success and after any API error.
     */
    private String valueVerificationCode = "";
    /**
     * Length thresholds compared with box lengths: 0 means a box is free, 1 means it holds a
     * digit, and 5 is the code length that triggers verification.
     */
    private int boxValueEmpty = 0, boxHaveValue = 1, totalNumberVerifyCode = 5;
    private LinearLayout layoutResendCode;
    private SwipeRefreshLayout swipeRefreshLayout;
    //rest api parameter
    private final int VERIFY_CODE = 101;
    private final int FINAL_REGISTER = 201;
    private final int SAVE_USER_SHOPIFY = 300;
    private final int REQUEST_VERIFY_CODE = 202;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_verify_code);
        setUpToolBar();
        enableBackControl();
        layoutResendCode = (LinearLayout) findViewById(R.id.layoutResendCode);
        // Only a CreateAccountFragment caller hides the resend link. Any other caller gets the
        // reset-password title.
        if (getIntent().hasExtra("intent_from")) {
            if (CreateAccountFragment.class.getSimpleName().equals(getIntent().getStringExtra("intent_from"))) {
                setTitleText(getString(R.string.create_account));
                layoutResendCode.setVisibility(View.GONE);
            } else {
                setTitleText(getString(R.string.reset_password));
                layoutResendCode.setVisibility(View.VISIBLE);
            }
        } else {
            setTitleText(getString(R.string.reset_password));
            layoutResendCode.setVisibility(View.VISIBLE);
        }

        box1 = (PrimaryEditView) findViewById(R.id.box1);
        box1.hideSoftKeyboard(false);
        box2 = (PrimaryEditView) findViewById(R.id.box2);
        box2.hideSoftKeyboard(false);
        box3 = (PrimaryEditView) findViewById(R.id.box3);
        box3.hideSoftKeyboard(false);
        box4 = (PrimaryEditView) findViewById(R.id.box4);
        box4.hideSoftKeyboard(false);
        box5 = (PrimaryEditView) findViewById(R.id.box5);
        box5.hideSoftKeyboard(false);

        num0 = (PrimaryTextView) findViewById(R.id.num0);
        // Each digit key sends its own displayed label, so the text shown on num0 to num9 is
        // exactly what enters the code.
        num0.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setNumberToBox(num0.getText().toString());
            }
        });
        num1 = (PrimaryTextView) findViewById(R.id.num1);
        num1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setNumberToBox(num1.getText().toString());
            }
        });
        num2 = (PrimaryTextView) findViewById(R.id.num2);
        num2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setNumberToBox(num2.getText().toString());
            }
        });
        num3 = (PrimaryTextView) findViewById(R.id.num3);
        num3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setNumberToBox(num3.getText().toString());
            }
        });
        num4 = (PrimaryTextView) findViewById(R.id.num4);
        num4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setNumberToBox(num4.getText().toString());
            }
        });
        num5 = (PrimaryTextView) findViewById(R.id.num5);
        num5.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setNumberToBox(num5.getText().toString());
            }
        });
        num6 = (PrimaryTextView) findViewById(R.id.num6);
        num6.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setNumberToBox(num6.getText().toString());
            }
        });
        num7 = (PrimaryTextView) findViewById(R.id.num7);
        num7.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setNumberToBox(num7.getText().toString());
            }
        });
        num8 = (PrimaryTextView) findViewById(R.id.num8);
        num8.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setNumberToBox(num8.getText().toString());
            }
        });
        num9 = (PrimaryTextView) findViewById(R.id.num9);
        num9.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setNumberToBox(num9.getText().toString());
            }
        });

        btnClear = (ImageView) findViewById(R.id.btnClear);
        btnClear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clearNumberFromBox();
            }
        });
        // Resend asks for a new code for the phone kept in user data. The reply comes back under
        // REQUEST_VERIFY_CODE, and either callback hides the progress shown here.
        findViewById(R.id.btnResent).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showProgress();
                new RequestVerifyCodeByPhoneNumber(REQUEST_VERIFY_CODE, getUserData().getValue("phone"), VerifyCodeActivity.this).execute();
            }
        });
    }

    /**
     * Scans box1 to box5 and writes the digit into the first empty one; when all five are full the
     * tap is ignored. Example: with boxes 1 and 2 holding "12", tapping 7 fills box3 and the code
     * becomes "127".
     */
    private void setNumberToBox(String number) {
        if (box1.length() == boxValueEmpty) {
            box1.setText(number);
            setVerificationCode(box1.getText().toString());
        } else if (box2.length() == boxValueEmpty) {
            box2.setText(number);
            setVerificationCode(box2.getText().toString());
        } else if (box3.length() == boxValueEmpty) {
            box3.setText(number);
            setVerificationCode(box3.getText().toString());
        } else if (box4.length() == boxValueEmpty) {
            box4.setText(number);
            setVerificationCode(box4.getText().toString());
        } else if (box5.length() == boxValueEmpty) {
            box5.setText(number);
            setVerificationCode(box5.getText().toString());
        }
    }

    /**
     * Scans box5 back to box1 and empties the last filled box, then drops the last code character
     * so both stay aligned; when every box is empty neither step changes anything. Example: code
     * "127" clears box3 and becomes "12".
     */
    private void clearNumberFromBox() {
        if (box5.length() == boxHaveValue) {
            box5.setText("");
        } else if (box4.length() == boxHaveValue) {
            box4.setText("");
        } else if (box3.length() == boxHaveValue) {
            box3.setText("");
        } else if (box2.length() == boxHaveValue) {
            box2.setText("");
        } else if (box1.length() == boxHaveValue) {
            box1.setText("");
        }
        //remove last digit of the code
        if (valueVerificationCode.length() > 0) {
            valueVerificationCode = valueVerificationCode.substring(0, valueVerificationCode.length() - 1);
        }
    }

    /**
     * Only empties the boxes; callers reset valueVerificationCode themselves.
     */
    private void clearAllValueInBox() {
        box1.setText("");
        box2.setText("");
        box3.setText("");
        box4.setText("");
        box5.setText("");
    }

    /**
     * Appends a digit and calls verifyCode when the length reaches exactly five. While all boxes
     * stay full, further taps append nothing, so a complete entry is sent once.
     */
    private void setVerificationCode(String code) {
        valueVerificationCode = valueVerificationCode + code;
        if (valueVerificationCode.length() == totalNumberVerifyCode) {
            verifyCode();
        }
    }

    /**
     * clearParam runs first so parameters left from an earlier call are not sent with this
     * request. The reply is routed back under VERIFY_CODE.
     */
    public void verifyCode() {
        clearParam();
        showProgress();
        setParam("phone", getUserData().getValue("phone"));
        setParam("verification_codes", valueVerificationCode);
        makeApiCall(VERIFY_CODE, "customer-validate-code");
    }

    /**
     * Called only after a successful VERIFY_CODE outside reset mode. It sends the phone, password
     * and userName held in user data, and the reply comes back under FINAL_REGISTER.
     */
    private void finalRegister() {
        clearParam();
        setParam("phone", getUserData().getValue("phone"));
        setParam("password", getUserData().getValue("password"));
        setParam("name", getUserData().getValue("userName"));
        makeApiCall(FINAL_REGISTER, "customer-final-register");
    }

    @Override
    public void onApiSuccessCallBack(int requestCode, String response, JSONObject jData) {
        super.onApiSuccessCallBack(requestCode, response, jData);
        // A reset opens InputNewPasswordActivity. Registration (name and password already kept
        // by InputNewPasswordActivity) finishes with finalRegister.
        if (requestCode == VERIFY_CODE) {
            hideProgress();
            // The BaseControlHelper flag chooses the flow here, not the intent_from extra that set
            // the title.
            if (BaseControlHelper.getInstance(getApplicationContext()).isForResetPassword()) {
                setIntent(InputNewPasswordActivity.class);
                startIntent();
            } else {
                finalRegister();
            }
        } else if (requestCode == FINAL_REGISTER) {
            // Copies the profile fields of the returned "data" object into user data; optString
            // gives an empty string for any key the reply lacks.
            JSONObject jObjectUser = jData.optJSONObject("data");
            getUserData().setValue("id", jObjectUser.optString("id"));
            getUserData().setValue("name", jObjectUser.optString("name"));
            getUserData().setValue("phone", jObjectUser.optString("phone"));
            getUserData().setValue("email", jObjectUser.optString("email"));
            getUserData().setValue("picture", jObjectUser.optString("picture"));
            getUserData().setValue("thumb", jObjectUser.optString("thumb"));
            getUserData().setValue("country_name", jObjectUser.optString("country_name"));
            getUserData().setValue("province_name", jObjectUser.optString("province_name"));
            getUserData().setValue("city_name", jObjectUser.optString("city_name"));
            // Entry state is reset before leaving, so the boxes are blank if this screen is shown
            // again.
            valueVerificationCode = "";
            clearAllValueInBox();
            setIntent(MenWomenActivity.class);
            // CLEAR_TASK together with NEW_TASK starts MenWomenActivity in a fresh task and drops
            // the earlier screens from the back stack, and finish() closes this one as well.
            getSetIntent().addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
            getSetIntent().addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startIntent();
            finish();
        } else if (requestCode == SAVE_USER_SHOPIFY) {
            // This request code is only logged.
            Log.e(getTAG(), "SAVE_USER_SHOPIFY " + requestCode);
        } else if (requestCode == REQUEST_VERIFY_CODE) {
            hideProgress();
            Toaster.showToastImage(this, getString(R.string.verify_code_has_been_sent), R.mipmap.ic_success_black);
        }
    }

    @Override
    public void onApiErrorCallBack(int requestCode, String message) {
        // Only verification and resend errors hide progress and show the server message. For every
        // request code, FINAL_REGISTER included, the code and boxes are wiped, so the user must
        // enter all five digits again.
        if (requestCode == VERIFY_CODE || requestCode == REQUEST_VERIFY_CODE) {
            hideProgress();
            Toaster.showToastImage(this, message, R.mipmap.ic_alert);
        }
        valueVerificationCode = "";
        clearAllValueInBox();
    }

    private void saveUserInfoToShopify() {
    }
}
