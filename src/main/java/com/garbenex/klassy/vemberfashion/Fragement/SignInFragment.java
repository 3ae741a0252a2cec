/*
 * Signs a customer in by phone number and password, then routes to the next screen. The sign-in
 * button checks both fields and lets BaseControlHelper adjust the phone number into the
 * phoneNumber field. It then calls login(), which sends the "customer-login" request tagged with
 * LOGIN_CODE. onApiSuccessCallBack copies card and customer fields from the response into user
 * data, then starts MainActivity or MenWomenActivity depending on whether a main category is now
 * set. The forgot-password link records the reset purpose in user data and opens phone
 * verification.
 */
package com.garbenex.klassy.vemberfashion.Fragement;

import android.os.Bundle;
import android.support.design.widget.TextInputEditText;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.garbenex.klassy.vemberfashion.CustomeView.PrimaryButton;
import com.garbenex.klassy.vemberfashion.CustomeView.PrimaryTextView;
import com.garbenex.klassy.vemberfashion.Helper.BaseControlHelper;
import com.garbenex.klassy.vemberfashion.MainActivity;
import com.garbenex.klassy.vemberfashion.MenWomenActivity;
import com.garbenex.klassy.vemberfashion.R;
import com.garbenex.klassy.vemberfashion.ResetPassword.VerifyPhoneNumberActivity;

import org.json.JSONObject;

public class SignInFragment extends BaseFragment implements BaseFragment.OnFragmentInteractionListener {

    private TextInputEditText edPhoneNumber, edPassWord;
    private SwipeRefreshLayout swipeRefreshLayout;
    private PrimaryButton btnSignIn;
    private PrimaryTextView containerForgotPassword;

    /**
     * Request id passed to makeApiCall by login(); onApiSuccessCallBack handles only responses
     * carrying this id.
     */
    private final int LOGIN_CODE = 101;
    /**
     * Set by the sign-in click handler just before login() runs, and read by login() as the
     * "phone" parameter.
     */
    private String phoneNumber;
    private int mFragmentID;

    public SignInFragment() {
    }

    @Override
    public void onFragmentInteraction(int actionId, String result) {

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.sign_in_layout, container, false);
        setApiServiceService(getActivity());

        swipeRefreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.refreshControl);
        setSwipeRefreshLayout(swipeRefreshLayout);

        edPhoneNumber = (TextInputEditText) view.findViewById(R.id.edPhoneNumber);
        edPassWord = (TextInputEditText) view.findViewById(R.id.edPassWord);

        btnSignIn = (PrimaryButton) view.findViewById(R.id.btnSignIn);
        btnSignIn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both fields must be non-empty before any request is sent; text made only of
                // spaces still passes this check.
                if (!edPhoneNumber.getText().toString().isEmpty() && !edPassWord.getText().toString().isEmpty()) {
                    phoneNumber = edPhoneNumber.getText().toString();
                    // The helper's returned value replaces the typed number, and login() sends
                    // that value, not the raw input.
                    phoneNumber = BaseControlHelper.getInstance(getActivity()).setTestState(phoneNumber);
                    login();
                } else{
                    makeToast(getResources().getString(R.string.please_input_username_or_password));
                }
            }
        });
        containerForgotPassword = (PrimaryTextView) view.findViewById(R.id.containerForgotPassword);
        containerForgotPassword.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getUserData().setValue("intent_for", "for_reset_password");
                setIntent(VerifyPhoneNumberActivity.class);
                startIntent();
            }
        });
        return view;
    }

    /**
     * Strips a test prefix and records it. For "*888*0123" the first five characters are dropped,
     * giving "0123", and the "*888*" key is stored in userData. Any other non-empty number clears
     * that key. An empty string is returned unchanged and leaves the key as it was.
     */
    public String setTestState(String phoneNumber) {
        if (phoneNumber.length() > 0) {
            if (phoneNumber.contains("*888*")) {
                phoneNumber = phoneNumber.substring(5);
                userData.setValue("*888*", "*888*");
            } else {
                userData.removeKey("*888*");
            }
        }
        return phoneNumber;
    }


    public void setFragmentID(int fragmentID) {
        mFragmentID = fragmentID;
    }

    public void login() {
        // Clearing first keeps parameters from an earlier request out of this one.
        clearParam();
        showProgress();
        setParam("phone", phoneNumber);
        setParam("password", edPassWord.getText().toString());
        // The stored player_id is sent along with the credentials.
        setParam("player_id", getUserData().getValue("player_id"));

        // The response comes back through onApiSuccessCallBack or onApiErrorCallBack with
        // LOGIN_CODE as its id.
        makeApiCall(LOGIN_CODE, "customer-login");
    }

    @Override
    public void onApiSuccessCallBack(int apiId, String path, JSONObject response) {

        super.onApiSuccessCallBack(apiId, path, response);

        String shopifyCustomerId;
        if (apiId == LOGIN_CODE) {
            Log.d("tMain", "" + response);
            // Expects data.my_card.data to hold at least one card; the first card supplies the
            // title, picture and balance stored below.
            JSONObject myCard = response.optJSONObject("data").optJSONObject("my_card")
                    .optJSONArray("data").optJSONObject(0);
            getUserData().setValue("card_title", myCard.optJSONObject("card_id").optString("title"));
            getUserData().setValue("card_picture", myCard.optJSONObject("card_id").optString("picture"));
            // optInt yields 0 when the balance is absent, so "0" is stored.
            getUserData().setValue("card_balance", String.valueOf(myCard.optInt("balance")));
            JSONObject data = response.optJSONObject("data").optJSONObject("customer");
            String name = data.optString("name");

            // Splits on single spaces, so "Jane Doe" gives "Jane" and "Doe". For a one-word name,
            // first_name is stored, index 1 then throws and the exception is swallowed, so
            // last_name keeps whatever value it had before.
            try {
                getUserData().setValue("first_name", name.split(" ")[0]);
                getUserData().setValue("last_name", name.split(" ")[1]);
            } catch (Exception e) {
            }

            // Keeps the text before the first dash, so "123-abc" becomes "123"; an id without a
            // dash stores an empty string.
            if (data.optString("customer_id").contains("-"))
                shopifyCustomerId = data.optString("customer_id").split("-")[0];
            else shopifyCustomerId = "";

            getUserData().setValue("customer_shopify_id", shopifyCustomerId);
            getUserData().setValue("id", data.optString("id"));
            getUserData().setValue("name", name);
            getUserData().setValue("email", data.optString("email"));
            getUserData().setValue("phone", data.optString("phone"));
            getUserData().setValue("thumb", data.optString("thumb"));
            getUserData().setValue("picture", data.optString("picture"));
            getUserData().setValue("date_of_birth", data.optString("date_of_birth"));
            getUserData().setValue("gender", BaseControlHelper.getInstance(getActivity()).getGender(data.optString("gender")));
            // Reads back the gender stored on the previous line, so the two must stay in this
            // order; the upper-cased value becomes mainCategory.
            getUserData().setValue("mainCategory", getUserData().getValue("gender").toUpperCase());

            // Both branches finish the hosting activity after starting the next one, so Back does
            // not return to sign-in.
            if (BaseControlHelper.getInstance(getActivity()).isHaveMainCategory()) {
                setIntent(MainActivity.class);
                startIntent();
                getActivity().finish();
            } else {
                setIntent(MenWomenActivity.class);
                startIntent();
                getActivity().finish();
            }
        }
    }

    @Override
    public void onApiErrorCallBack(int code, String message) {
        super.onApiErrorCallBack(code, message);
    }
}
