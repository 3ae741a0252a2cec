/*
 * Shows and edits the signed-in customer's profile. Fields are first filled from stored user data
 * and then refreshed from the Shopify customer record. Pressing Update sends a PUT to Shopify.
 * When that succeeds, gender and date of birth are posted to the app's own server, and the
 * server's reply is written back into stored user data. Every network reply comes back through
 * shared callbacks and is routed by the request-code constants. Password changes happen in a
 * separate activity started for a result.
 */
package com.garbenex.klassy.vemberfashion.SignUp;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.DatePicker;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.android.volley.Request;
import com.garbenex.klassy.vemberfashion.BaseActivity;
import com.garbenex.klassy.vemberfashion.CustomDialog.CustomDatePickerDialog;
import com.garbenex.klassy.vemberfashion.CustomeView.PrimaryButton;
import com.garbenex.klassy.vemberfashion.CustomeView.PrimaryEditView;
import com.garbenex.klassy.vemberfashion.CustomeView.PrimaryTextView;
import com.garbenex.klassy.vemberfashion.Helper.BaseControlHelper;
import com.garbenex.klassy.vemberfashion.R;
import com.shashank.sony.fancygifdialoglib.FancyGifDialog;
import com.shashank.sony.fancygifdialoglib.FancyGifDialogListener;

import java.util.Date;

import net.alexandroid.utils.toaster.Toaster;

import org.json.JSONException;
import org.json.JSONObject;

public class DetailAndPasswordActivity extends BaseActivity {

    /**
     * Snapshots of the form taken when Update is clicked; getCustomerUpdateParam reads firstName
     * and lastName from here rather than from the views.
     */
    private String firstName;
    private String lastName;
    private String email;
    private String userName;
    private String phone;
    /**
     * Set by the date picker, but updateCustomerToServer reads the date from edDateOfBirth's text,
     * not from this field.
     */
    private String dateOfBirth;
    /**
     * Holds the label text of the checked radio button, written by the group listener;
     * getParamGender turns it into "F", "M" or "".
     */
    private String gender;
    private String password;

    private PrimaryEditView edName;
    private PrimaryEditView edFirstName;
    private PrimaryEditView edLastName;
    private PrimaryEditView edPhoneNumber;
    private PrimaryEditView edEmail;
    private PrimaryEditView edAddress;
    private PrimaryTextView edDateOfBirth;

    private RadioGroup rdGroupGender;
    private RadioButton radioButtonMen;
    private RadioButton radioButtonWomen;
    private PrimaryTextView containerChangePassword;

    private PrimaryButton btnUpdate;
    /**
     * Becomes true once getData has run, so that isConnectionConnected does not fetch the customer
     * a second time.
     */
    private Boolean isGetData = false;

    /**
     * Request codes passed with each API call; onApiSuccessCallBack and onActivityResult branch on
     * them to tell replies apart.
     */
    private final int GET_USER = 100; // For customer

    private final int UPDATE_USER_TO_SHOPIFY_CODE = 101;
    private final int UPDATE_USER_TO_SERVER_CODE = 102;
    private final int REQUEST_FOR_CHANGE_PWD = 103;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_detail_and_password);
        setUpToolBar();
        enableBackControl();
        setTitleText(getString(R.string.detail));
        initView();
        // Fills the form from locally stored values right away, so something is shown before the
        // Shopify fetch started in initView returns.
        edFirstName.setText(getUserData().getValue("first_name"));
        edLastName.setText(getUserData().getValue("last_name"));
        edPhoneNumber.setText(this.getUserData().getValue("phone"));
        edEmail.setText(getUserData().getValue("email"));

        // Any value the helper treats as null or empty is replaced with a real empty string in the
        // field.
        if(BaseControlHelper.getInstance().isStringNullOrEmpty(edEmail.getText().toString())){
            edEmail.setText("");
        }
        if(BaseControlHelper.getInstance().isStringNullOrEmpty(edPhoneNumber.getText().toString())){
            edPhoneNumber.setText("");
        }

    }

    private void initView() {
        edName = (PrimaryEditView) findViewById(R.id.edName);
        edFirstName = (PrimaryEditView) findViewById(R.id.edFirstName);
        edLastName = (PrimaryEditView) findViewById(R.id.edLastName);
        edPhoneNumber = (PrimaryEditView) findViewById(R.id.edPhoneNumber);
        edPhoneNumber.hideSoftKeyboard(false);
        edEmail = (PrimaryEditView) findViewById(R.id.edEmail);
        edAddress = (PrimaryEditView) findViewById(R.id.edAddress);
        edAddress.hideSoftKeyboard(false);
        edDateOfBirth = (PrimaryTextView) findViewById(R.id.edDateOfBirth);
        setUpDateOfBirth();
        rdGroupGender = (RadioGroup) findViewById(R.id.rdGroupGender);
        radioButtonMen = (RadioButton) findViewById(R.id.radioButtonMen);
        radioButtonWomen = (RadioButton) findViewById(R.id.radioButtonWoMen);
        // Registered before setUpGender runs, so the setChecked call there fires this listener and
        // seeds the gender field with the initial selection.
        rdGroupGender.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                if(checkedId==R.id.radioButtonMen) {
                    // If the cached button reference is missing, it is looked up again before its
                    // label is read.
                    if(radioButtonMen == null){
                        radioButtonMen = (RadioButton) findViewById(R.id.radioButtonMen);
                    }

                    gender = radioButtonMen.getText().toString();

                }
                if(checkedId==R.id.radioButtonWoMen){
                    if(radioButtonWomen == null){
                        radioButtonWomen = (RadioButton) findViewById(R.id.radioButtonWoMen);
                    }
                    gender = radioButtonWomen.getText().toString();
                }
            }
        });
        setUpGender();

        containerChangePassword = (PrimaryTextView) findViewById(R.id.containerChangePassword);
        containerChangePassword.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Intent mainIntent = new Intent(DetailAndPasswordActivity.this, ChangePasswordActivity.class);
                // A RESULT_OK reply to this request code makes onActivityResult show the success
                // dialog.
                DetailAndPasswordActivity.this.startActivityForResult(mainIntent, REQUEST_FOR_CHANGE_PWD);

            }
        });

        btnUpdate = (PrimaryButton) findViewById(R.id.btnUpdate);

        btnUpdate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Field values are copied at click time; only an empty first name blocks the
                // update, and last name and email are sent as typed.
                firstName = edFirstName.getText().toString();
                lastName =  edLastName.getText().toString();
                email = edEmail.getText().toString();
                if(firstName.length() == 0){
                    makeToast(getResources().getString(R.string.first_name_is_required));
                }else{
                    // Starts the chain: the Shopify PUT, then on success updateCustomerToServer,
                    // then the stored data is refreshed.
                    updateUserToShopify();
                }
            }
        });

        // Marks the view as created before the first fetch; isConnectionConnected checks this flag
        // before it fetches.
        setViewCreated(true);
        getData();
    }


    /**
     * Treats the stored date of birth as unset when it is null, empty or exactly "1970-01-01";
     * setUpDateOfBirth uses this result to choose between showing the date and enabling the
     * picker.
     */
    private Boolean isUserHaveEdatedDateOfBirth(){
        if(this.getUserData().getValue("date_of_birth")== null || this.getUserData().getValue("date_of_birth").equals("1970-01-01") || BaseControlHelper.getInstance().isStringNullOrEmpty(this.getUserData().getValue("date_of_birth"))){
            return  false;
        }else{
            return  true;
        }
    }

    /**
     * Maps the radio label to the server code: null or blank gives "", a label equal to the women
     * string gives "F", and any other label (for example the men label) gives "M".
     */
    private String getParamGender(){

        if(this.gender==null || this.gender.trim().toString().isEmpty()){
            return "";
        }
        else if(this.gender.equals(getString(R.string.women))){
            return "F";
        }else{
            return "M";
        }
    }

    /**
     * Fills the form from a Shopify customer object. Keys that are missing come back from
     * optString as empty strings.
     */
    private void setUpData(JSONObject json){

        edFirstName.setText(json.optString("first_name"));
        edLastName.setText(json.optString("last_name"));
        edPhoneNumber.setText(json.optString("phone"));
        edEmail.setText(json.optString("email"));
        if(BaseControlHelper.getInstance().isStringNullOrEmpty(edEmail.getText().toString())){
            edEmail.setText("");
        }
        if(BaseControlHelper.getInstance().isStringNullOrEmpty(edPhoneNumber.getText().toString())){
            edPhoneNumber.setText("");
        }

        if(json.has("default_address")){

            // The address is replaced only when default_address is a JSON object; a JSON null or
            // any other type leaves the field as it was.
            if(json.opt("default_address") instanceof JSONObject){

                JSONObject jAddress = json.optJSONObject("default_address");

                // Joins five address parts with single spaces, so missing parts leave extra gaps;
                // for example address1 "12 Rue" plus city "Paris" gives "12 Rue  Paris  ".
                String add = jAddress.optString("address1") + " " + jAddress.optString("address2") + " " + jAddress.optString("city") + " " + jAddress.optString("province") + " " + jAddress.optString("country");

                edAddress.setText(add);

            }

        }

    }


    @Override
    protected void getData() {
        super.getData();

        isGetData = true;
        clearParam();
        // Fetches the customer record by its stored Shopify id from customers/<id>.json; the reply
        // arrives under GET_USER.
        makeApiCallShopify(GET_USER, "customers/" + getUserData().getValue("customer_shopify_id") + ".json");

    }

    void updateUserToShopify(){
        clearParam();
        // The progress indicator stays visible through both requests and is hidden on either error
        // callback or once the server update succeeds.
        showProgress();
        makeApiCallShopifyPost(UPDATE_USER_TO_SHOPIFY_CODE,Request.Method.PUT,"customers/" + getUserData().getValue("customer_shopify_id") + ".json",getCustomerUpdateParam());
    }

    /**
     * Second step of an update, run only after Shopify confirms. It sends customer_id, gender and,
     * when set, the date of birth.
     */
    void updateCustomerToServer(){
        // Update data to server and clear param
        clearParam();
        // Parses the displayed "dd-MMM-yyyy" text; it is re-formatted below as "yyyy-MM-dd", so
        // "05-Mar-1990" is sent as "1990-03-05".
        Date dateCast = BaseControlHelper.getInstance().convertStringToDate(edDateOfBirth.getText().toString(),"dd-MMM-yyyy");

        setParam("customer_id",this.getUserData().getValue("id"));
        setParam("gender",this.getParamGender());
        // The date parameter is left out when the field is empty, so the server gets only
        // customer_id and gender.
        if(!BaseControlHelper.getInstance().isStringNullOrEmpty(this.edDateOfBirth.getText())) {
            setParam("date_of_birth", BaseControlHelper.getInstance().convertDateToString(dateCast,"yyyy-MM-dd"));
        }

        makeApiCall(UPDATE_USER_TO_SERVER_CODE,"customer-update");

    }

    /**
     * Builds a body shaped like
     * {"customer":{"id","first_name","last_name","email","verified_email":false},"address":""};
     * phone and the address field are not included. A JSONException is only printed, and the
     * partly built object is still returned.
     */
    private JSONObject getCustomerUpdateParam(){
        JSONObject json = new JSONObject();
        try{

            JSONObject jCustomer = new JSONObject();
            jCustomer.put("id", this.getUserData().getValue("customer_shopify_id"));
            jCustomer.put("first_name", firstName.toString());
            jCustomer.put("last_name",lastName.toString());
            jCustomer.put("email", edEmail.getText().toString());
            jCustomer.put("verified_email",false);
            json.put("customer",jCustomer);
            json.put("address","");

        }catch (JSONException e){
            e.printStackTrace();
        }

        return json;
    }

    /**
     * A valid stored date is shown in "dd-MMM-yyyy" form with no picker attached; only when no
     * date is stored does tapping the field open the picker.
     */
    private void setUpDateOfBirth() {


        if (isUserHaveEdatedDateOfBirth()){


            try{
                Date dateCast = BaseControlHelper.getInstance().convertStringToDate(this.getUserData().getValue("date_of_birth"),"yyyy-MM-dd");
                edDateOfBirth.setText(BaseControlHelper.getInstance().convertDateToString(dateCast,"dd-MMM-yyyy"));
            }catch (Exception e){
                // If the stored date cannot be parsed or formatted, the field is cleared instead
                // of showing raw text.
                edDateOfBirth.setText("");
            }

        }else{
            edDateOfBirth.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    CustomDatePickerDialog dob = CustomDatePickerDialog.getNewInstance();
                    dob.setOnSelectDateListener(new CustomDatePickerDialog.EventListener() {
                        @Override
                        public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
                            Date date = BaseControlHelper.getInstance().getDate(year, month, dayOfMonth).getTime();
                            // The chosen date is formatted the same way updateCustomerToServer
                            // later parses it, so the two stay in step.
                            dateOfBirth = BaseControlHelper.getInstance().convertDateToString(date, "dd-MMM-yyyy");
                            edDateOfBirth.setText(dateOfBirth);
                        }
                    });
                    dob.show(getSupportFragmentManager(), "date");
                }
            });

        }
    }

    /**
     * Reads the stored gender into a local that hides the field. Null selects men, "F" or the
     * women label in any letter case selects women, and any other value selects men.
     */
    private void setUpGender(){
        String gender = getUserData().getValue("gender");
        if(gender == null){
            radioButtonMen.setChecked(true);
        }else{
            if(gender.toUpperCase().equals("F") || gender.toUpperCase().equals( getString(R.string.women).toUpperCase() )){
                radioButtonWomen.setChecked(true );
            }else{
                radioButtonMen.setChecked(true );
            }
        }
    }


    @Override
    public void onApiErrorCallBack(int code, String error) {
        super.onApiErrorCallBack(code, error);
        hideProgress();
        // The error text from the server call is shown to the user as it is.
        makeToast(error);

    }


    @Override
    public void onApiShopifyErrorCallBack(int code, String error, Boolean error2) {
        super.onApiShopifyErrorCallBack(code, error, error2);
        hideProgress();
        // Only an error mentioning both "email" and "invalid" produces a message; other Shopify
        // errors just hide the progress indicator.
        if(error.contains("email") && error.contains("invalid")){
            makeToast("Invalid email address");
        }

    }

    @Override
    public void onApiSuccessCallBack(int code, String mess, JSONObject jsonObject) {
        super.onApiSuccessCallBack(code, mess, jsonObject);
        if(code == GET_USER){
            // IF GET USER
            setUpData(jsonObject.optJSONObject("customer"));

        }
        else if (code == UPDATE_USER_TO_SHOPIFY_CODE){
            // Customer updated on Shopify, now update the server

            setUpData(jsonObject.optJSONObject("customer"));

            // Runs only after Shopify accepted the change, so the server is not updated when the
            // Shopify step fails.
            updateCustomerToServer();


        }
        else if (code == this.UPDATE_USER_TO_SERVER_CODE) {
            // Parse user result
            JSONObject jUser = jsonObject.optJSONObject("data");
            // Names and phone are stored from the form fields, while date of birth and gender
            // below come from the server's reply under "data".
            getUserData().setValue("first_name", edFirstName.getText().toString());
            getUserData().setValue("last_name",edLastName.getText().toString());
            getUserData().setValue("phone",edPhoneNumber.getText().toString());
            getUserData().setValue("date_of_birth", jUser.optString("date_of_birth"));
            getUserData().setValue("gender",BaseControlHelper.getInstance(getApplicationContext()).getGender(jUser.optString("gender")));
            // Re-applies the radio selection and date field from the newly stored values.
            setUpGender();
            setUpDateOfBirth();
            hideProgress();
            Toaster.showToastImage(this,getString(R.string.profile_has_been_updated),R.mipmap.ic_success_black);
        }
    }

    @Override
    public void isConnectionConnected(Boolean isConntected) {
        super.isConnectionConnected(isConntected);
        // Once a fetch has been started, a reconnect does nothing more; otherwise the customer is
        // fetched when the view already exists.
        this.setIsShowContentNoInternet(true);
        if (getViewCreated()) {
            if(isGetData){
                return;
            }
            getData();

        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The success dialog is built only when the password screen reports RESULT_OK; its OK
        // handler does nothing else.
        if (requestCode == REQUEST_FOR_CHANGE_PWD && resultCode == Activity.RESULT_OK) {

            // Display Popup Change Password Successfully
            new FancyGifDialog.Builder(this)

                    .setMessage(getResources().getString(R.string.password_updated_succesfully))
                    .setGifResource(R.mipmap.ic_success_black)
                    .setPositiveBtnText(getString(R.string.ok))
                    .OnPositiveClicked(new FancyGifDialogListener() {
                        @Override
                        public void OnClick() {
                        }

                    }).build();
        }
    }
}
