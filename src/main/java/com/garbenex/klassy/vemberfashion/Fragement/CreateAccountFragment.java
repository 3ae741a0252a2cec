/*
 * Collects sign-up details from a form, checks that a phone number and first name are present, and
 * posts a new customer record through makeApiCallShopifyPost. The form is read into instance
 * fields on each button press, so the request builder and the success callback both work from that
 * same snapshot. Each reply comes back through the base fragment's callbacks and is routed by
 * request code. A successful save stores the returned id, phone and email, plus the locally held
 * names and birth date, in getUserData, then opens InputNewPasswordActivity and finishes the host
 * activity. Error replies are unpacked per field into alert dialogs.
 */
package com.garbenex.klassy.vemberfashion.Fragement;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.TextInputEditText;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.DatePicker;

import com.garbenex.klassy.vemberfashion.CustomDialog.CustomDatePickerDialog;
import com.garbenex.klassy.vemberfashion.CustomeView.PrimaryButton;
import com.garbenex.klassy.vemberfashion.CustomeView.PrimaryEditView;
import com.garbenex.klassy.vemberfashion.CustomeView.PrimaryTextView;
import com.garbenex.klassy.vemberfashion.Helper.BaseControlHelper;
import com.garbenex.klassy.vemberfashion.Helper.Constant;
import com.garbenex.klassy.vemberfashion.R;
import com.garbenex.klassy.vemberfashion.ResetPassword.InputNewPasswordActivity;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CreateAccountFragment extends BaseFragment implements BaseFragment.OnFragmentInteractionListener {
    private PrimaryEditView edPhoneNumber;
    private PrimaryEditView edEmail;
    private TextInputEditText edPassWord;
    private PrimaryButton btnCreateAccount;
    /**
     * Snapshot of the form taken on each Create Account press; phone has already passed through
     * setTestState.
     */
    private String phone, email, password, userName;

    // Shopify
    private final int SAVE_USER_TO_SHOPIFY_CODE = 100;
    /**
     * Request codes passed with each call and matched in onApiSuccessCallBack to decide which
     * branch handles the reply.
     */
    private final int REGISTER_CODE = 101;
    private final int REGISTER_NEW_CUSTOMER = 102;
    private final int VERIFY_CODE = 103;
    private int mFragmentID;
    Activity mActivity;
    private PrimaryEditView edUserName;
    private PrimaryEditView edFirstName;
    private PrimaryEditView edLastName;
    private PrimaryTextView edDateOfBirth;
    private String firstName;
    private String lastName;
    /**
     * Stays null until a date is picked, then holds year-month-day with unpadded parts, e.g.
     * 2000-3-7.
     */
    private String dateOfBirth;
    private PrimaryTextView txtInfoRegisterWithDateOfBirth;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.create_account_layout, container, false);
        setApiServiceService(getActivity());
        mActivity = getActivity();
        edPhoneNumber = (PrimaryEditView) view.findViewById(R.id.edPhoneNumber);
        edEmail = (PrimaryEditView) view.findViewById(R.id.edEmail);
        edPassWord = (TextInputEditText) view.findViewById(R.id.edPassWord);
        edUserName = (PrimaryEditView) view.findViewById(R.id.edUserName);
        edFirstName = (PrimaryEditView) view.findViewById(R.id.edFirstName);
        edLastName = (PrimaryEditView) view.findViewById(R.id.edLastName);
        edDateOfBirth = (PrimaryTextView) view.findViewById(R.id.edDateOfBirth);
        edDateOfBirth.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                final CustomDatePickerDialog dialog = CustomDatePickerDialog.getNewInstance();
                dialog.setOnSelectDateListener(new CustomDatePickerDialog.EventListener() {
                    @Override
                    public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                        // DatePicker months are zero-based, so a picked March arrives as 2 and is
                        // stored as 3.
                        monthOfYear += 1;
                        dateOfBirth = year + "-" + monthOfYear + "-" + dayOfMonth;
                        // The label shows the dialog's formatted text while the raw string stays
                        // in dateOfBirth for saving.
                        edDateOfBirth.setText(dialog.formatDateOfBirth(dateOfBirth));
                    }
                });
                dialog.show(getActivity().getSupportFragmentManager(), "date");
            }
        });
        txtInfoRegisterWithDateOfBirth = (PrimaryTextView) view.findViewById(R.id.txtInfoRegisterWithDateOfBirth);
        // The string resource is parsed as HTML so its markup shows as styled text.
        txtInfoRegisterWithDateOfBirth.setText(Html.fromHtml(getString(R.string.info_if_register_with_date_of_birth)));
        btnCreateAccount = (PrimaryButton) view.findViewById(R.id.btnCreateAccount);
        btnCreateAccount.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View view) {
                firstName = edFirstName.getText().toString();
                lastName = edLastName.getText().toString();
                // The phone text goes through setTestState first, and the empty check below tests
                // that result rather than the raw input.
                phone = BaseControlHelper.getInstance(getActivity()).setTestState(edPhoneNumber.getText().toString());
                email = edEmail.getText().toString();
                password = edPassWord.getText().toString();
                userName = edUserName.getText().toString();
                // Only phone and first name are checked; the first failing check shows its toast
                // and no request is sent.
                if (phone.length() == 0) {
                    makeToast(getResources().getString(R.string.phone_number_is_required));
                } else if (firstName.length() == 0) {
                    makeToast(getResources().getString(R.string.first_name_is_required));
                } else {
                    registerUserToShopify();
                }
            }
        });

        // Hands the inflated view to the base class hook once every listener is attached.
        viewIsCreated(view);
        return view;
    }

    /**
     * Empties every input, including the birth-date label; dateOfBirth and the other snapshot
     * fields keep their values.
     */
    private void clearAllFill() {
        edPhoneNumber.setText("");
        edEmail.setText("");
        edPassWord.setText("");
        edUserName.setText("");
        edDateOfBirth.setText("");
        edFirstName.setText("");
        edLastName.setText("");
    }

    @Override
    public void onFragmentInteraction(int type, String param) {

    }

    public void setFragmentID(int fragmentID) {
        this.mFragmentID = fragmentID;
    }

    /**
     * Clears params left from any earlier call before posting; the reply arrives under
     * SAVE_USER_TO_SHOPIFY_CODE.
     */
    void registerUserToShopify() {
        clearParam();
        showProgress();
        makeApiCallShopifyPost(SAVE_USER_TO_SHOPIFY_CODE, "customers.json", getCustomerRegisterParam());
    }

    /**
     * Builds {"customer": {first_name, last_name, email, phone, verified_email: false}, "address":
     * ""}. Email is read from the field again rather than from the snapshot, and a JSONException
     * returns whatever keys were already put.
     */
    private JSONObject getCustomerRegisterParam() {
        JSONObject object = new JSONObject();

        try {
            JSONObject param = new JSONObject();
            param.put("first_name", firstName.toString());
            param.put("last_name", lastName.toString());
            param.put("email", edEmail.getText().toString());
            param.put("phone", phone.toString());
            param.put("verified_email", false);
            object.put("customer", param);

            object.put("address", "");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return object;
    }

    @Override
    public void onApiSuccessCallBack(int requestCode, String response, JSONObject jsonObject) {
        super.onApiSuccessCallBack(requestCode, response, jsonObject);
        // The id, phone and email come from the reply's customer object, while the names and birth
        // date come from this fragment's snapshot, so dateOfBirth is passed as null when no date
        // was picked.
        if (requestCode == SAVE_USER_TO_SHOPIFY_CODE) {
            JSONObject customer = jsonObject.optJSONObject("customer");
            //save user infomation
            getUserData().setValue("customer_shopify_id", customer.optString("id"));
            getUserData().setValue("phone", customer.optString("phone"));
            getUserData().setValue("email", customer.optString("email"));
            getUserData().setValue("date_of_birth", dateOfBirth);
            getUserData().setValue("first_name", firstName.toString());
            getUserData().setValue("last_name", lastName.toString());

            Intent intent = new Intent(getActivity(), InputNewPasswordActivity.class);
            intent.putExtra("intent_from", CreateAccountFragment.class.getSimpleName());
            startActivity(intent);
            // Finishing the host activity takes the sign-up screen off the back stack, so Back
            // from the next screen does not return here.
            getActivity().finish();
        } else if (REGISTER_NEW_CUSTOMER == requestCode) {
            hideProgress();
            JSONObject jsonObject1 = jsonObject.optJSONObject("data");
            String code = jsonObject1.optString("verification_codes");

            Intent intent = new Intent(getActivity(), InputNewPasswordActivity.class);
            intent.putExtra("intent_from", CreateAccountFragment.class.getSimpleName());
            startActivity(intent);

        } else if (VERIFY_CODE == requestCode) {
            clearAllFill();
            setIntent(InputNewPasswordActivity.class);
            setExtra("intent_from", CreateAccountFragment.class.getSimpleName());
            startIntent();
        }
    }

    @Override
    public void onApiShopifyErrorCallBack(int requestCode, String response, Boolean isArray) {
        super.onApiShopifyErrorCallBack(requestCode, response, isArray);
        JSONObject jsonObject = null;
        try {
            jsonObject = new JSONObject(response);
            if (jsonObject.opt(Constant.errors) instanceof JSONObject) {
                JSONObject errorObject = jsonObject.optJSONObject(Constant.errors);
                if (errorObject.opt("phone") instanceof JSONArray) {
                    JSONArray phoneArray = new JSONArray(errorObject.optString("phone"));
                    showApiErrorMessageAlertDialog("Phone " + phoneArray.optString(0));
                }

                if (errorObject.opt("email") instanceof JSONArray) {
                    JSONArray emailArray = new JSONArray(errorObject.optString("email"));
                    showApiErrorMessageAlertDialog("Email " + emailArray.optString(0));
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        hideProgress();
    }

    /**
     * Sends the phone saved in getUserData, not the form field, together with the entered code;
     * the reply comes back as VERIFY_CODE.
     */
    public void verifyCode(String code) {
        clearParam();
        showProgress();
        setParam("phone", getUserData().getValue("phone"));
        setParam("verification_codes", code);
        makeApiCall(VERIFY_CODE, "customer-validate-code");
    }

    @Override
    public void onApiErrorCallBack(int requestCode, String response) {
        super.onApiErrorCallBack(requestCode, response);
    }
}
