/*
 * Changes the signed-in customer's password with two server calls. After local checks on the three
 * fields, it logs in with the stored phone and the current password. Only when that login succeeds
 * does it send the new password to the update endpoint. Both requests share the base activity's
 * parameter set, so each call clears it first, and the request codes tell the shared callbacks
 * which step finished. A successful update returns RESULT_OK to the caller and closes the screen.
 */
package com.garbenex.klassy.vemberfashion.SignUp;

import android.app.Activity;
import android.os.Bundle;
import android.support.design.widget.TextInputEditText;
import android.view.View;

import com.garbenex.klassy.vemberfashion.BaseActivity;
import com.garbenex.klassy.vemberfashion.CustomeView.PrimaryButton;
import com.garbenex.klassy.vemberfashion.R;
import com.shashank.sony.fancygifdialoglib.FancyGifDialog;
import com.shashank.sony.fancygifdialoglib.FancyGifDialogListener;

import org.json.JSONObject;

public class ChangePasswordActivity extends BaseActivity {
    private TextInputEditText edCurrentPassWord,edNewPassWord,edConfirmPassWord;
    private PrimaryButton btnUpdatePassword;
    private String currentPassword,newPassword,confirmPassword;
    /**
     * These request codes let the callbacks tell the verifying login apart from the update.
     */
    private final int LOGIN_CODE = 101;
    private final int UPDATE_PASSWORD_CODE = 102;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_change_password);
        setUpToolBar();
        enableBackControl();
        setTitleText(getString(R.string.new_password));

        edCurrentPassWord = findViewById(R.id.edCurrentPassWord);
        edNewPassWord = findViewById(R.id.edNewPassWord);
        edConfirmPassWord = findViewById(R.id.edConfirmPassWord);

        btnUpdatePassword = findViewById(R.id.btnUpdatePassword);
        btnUpdatePassword.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                currentPassword = edCurrentPassWord.getText().toString();
                newPassword = edNewPassWord.getText().toString();
                confirmPassword = edConfirmPassWord.getText().toString();
                // Checks run field by field, empty before short, and stop at the first failure.
                // Each field needs at least four characters; for example, "abc" gets the
                // four-character message. The match between confirmation and new password is
                // checked last.
                if (currentPassword.length() == 0){
                    makeToast(getResources().getString(R.string.please_enter_old_password));
                    return;
                } else if (currentPassword.length() < 4){
                    makeToast(getResources().getString(R.string.please_enter_at_least_four_digit_character));
                    return;
                } else if (newPassword.length() == 0){
                    makeToast(getResources().getString(R.string.please_enter_new_password));
                    return;
                } else if (newPassword.length() < 4){
                    makeToast(getResources().getString(R.string.please_enter_at_least_four_digit_character));
                    return;
                } else if (confirmPassword.length() == 0){
                    makeToast(getResources().getString(R.string.please_enter_confirm_password));
                    return;
                } else if (confirmPassword.length() < 4){
                    makeToast(getResources().getString(R.string.please_enter_at_least_four_digit_character));
                    return;
                } else if (!confirmPassword.equals(newPassword)){
                    makeToast(getResources().getString(R.string.confirm_password_have_to_equal_new_password));
                    return;
                }

                // Passing all checks starts the verifying login, not the update itself.
                login();

            }
        });
    }

    private void login(){
        clearParam();
        // The progress shown here stays up through the chained update call. It is hidden only on
        // final success or on an error.
        showProgress();
        // The phone is read from the stored user data and sent as the identifier in both calls.
        setParam("phone",getUserData().getValue("phone"));
        setParam("password",currentPassword);
        makeApiCall(LOGIN_CODE,"customer-login");
    }

    private void changePassword(){
        clearParam();
        setParam("phone",getUserData().getValue("phone"));
        setParam("password",newPassword);
        makeApiCall(UPDATE_PASSWORD_CODE,"customer-update-password");
    }

    @Override
    public void onApiSuccessCallBack(int requestCode, String msg, JSONObject response) {
        super.onApiSuccessCallBack(requestCode, msg, response);
        // A successful login only proves the current password; it immediately chains into
        // changePassword.
        if(requestCode == LOGIN_CODE){
            changePassword();
        }else if(requestCode == UPDATE_PASSWORD_CODE){
            hideProgress();
            setResult(Activity.RESULT_OK);
            finish();
        }
    }

    @Override
    public void onApiErrorCallBack(int requestCode, String msg) {
        // Only a failed login gets a dialog saying the password is invalid. A failed update just
        // hides the progress and leaves the form as it was.
        if(requestCode == LOGIN_CODE){
            new FancyGifDialog.Builder(this)
                    .setMessage(getResources().getString(R.string.password_is_invalid))
                    .setGifResource(R.mipmap.ic_alert)
                    .setPositiveBtnText(getString(R.string.ok))
                    .OnPositiveClicked(new FancyGifDialogListener() {
                        @Override
                        public void OnClick() {

                        }
                    })
                    .build();
        }
        hideProgress();
    }
}
