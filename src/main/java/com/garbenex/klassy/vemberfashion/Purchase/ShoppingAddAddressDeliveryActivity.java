/*
 * Collects a delivery address by letting the user drag a map, reverse-geocoding the point at the
 * screen centre into the address, city and country fields, and saving it to the customer's record
 * on Shopify. Startup asks for location permission and then checks device location settings. Their
 * outcomes arrive in onRequestPermissionsResult, onResult and onActivityResult, and each refusal
 * falls back to a fixed coordinate. Once the map is ready and permission is granted, the map shows
 * the user's last known location, retrying with a growing delay while none is available. The map
 * centre is kept in mLatitude and mLongitude, sent as address2 on save, and used again in
 * onApiSuccessCallBack to pick the saved entry from the returned list before moving on to card
 * selection.
 */
package com.garbenex.klassy.vemberfashion.Purchase;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.content.IntentSender;
import android.content.pm.PackageManager;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.widget.NestedScrollView;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;

import com.android.volley.Request;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.location.FusedLocationProviderClient;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.location.LocationSettingsResult;
import com.google.android.gms.location.LocationSettingsStatusCodes;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.tasks.OnSuccessListener;
import com.garbenex.klassy.vemberfashion.BaseActivity;
import com.garbenex.klassy.vemberfashion.CustomeView.PrimaryButton;
import com.garbenex.klassy.vemberfashion.CustomeView.PrimaryEditView;
import com.garbenex.klassy.vemberfashion.CustomeView.PrimaryTextView;
import com.garbenex.klassy.vemberfashion.DB.RealmObject.Delivery;
import com.garbenex.klassy.vemberfashion.Helper.BaseControlHelper;
import com.garbenex.klassy.vemberfashion.Helper.Constant;
import com.garbenex.klassy.vemberfashion.Helper.GPS.CustomMap;
import com.garbenex.klassy.vemberfashion.Helper.GPS.LocationHelper;
import com.garbenex.klassy.vemberfashion.R;
import com.garbenex.klassy.vemberfashion.ShoppingCart.ShoppingCartActivity;

import java.io.IOException;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as the map's ready callback and as the receiver of the location settings check, so both
 * results land in methods of this activity.
 */
public class ShoppingAddAddressDeliveryActivity extends BaseActivity implements OnMapReadyCallback, ResultCallback<LocationSettingsResult>  {

    private PrimaryEditView etName,etPhoneNumber,etAddress,etCity,etCountry,etNote;
    private String TAG = ShoppingAddAddressDeliveryActivity.class.getSimpleName();
    private boolean updated = false;
    private PrimaryButton btnSaveAndContinue;
    private GoogleMap mMap;
    /**
     * Coordinates of the map's visible centre, updated on every camera change; they stay 0 until
     * the first change and are the values written as address2.
     */
    private double mLatitude = 0, mLongitude = 0;
    private Geocoder geocoder;
    /**
     * Last successful reverse-geocode result; while it is null the save request leaves out
     * country_name and country_code.
     */
    private Address latestAddressLocation;
    private String addressName;
    private NestedScrollView nestedScrollView;
    private static final float LOCATION_REFRESH_DISTANCE = 1;
    /**
     * Request code passed with the address PUT so the API callbacks can tell which call they
     * answer.
     */
    private static final int ADD_CUSTOMER_ADDRESS = 101;
    private FusedLocationProviderClient mFusedLocationClient;


    public static final int ACTION_EDIT = 0, ACTION_ADD = 1;
    private Delivery delivery;

    private PrimaryTextView completed_address;
    private CustomMap mapView;

    /**
     * PERMISSION_LOCATION_REQUEST_CODE is answered in onRequestPermissionsResult;
     * PERMISSION_ENABLE_LOCATION_SERVICE is given to startResolutionForResult in onResult and
     * answered in onActivityResult.
     */
    private final int REQUEST_LOCATION = 100;
    private final int PERMISSION_LOCATION_REQUEST_CODE = 200;
    private final int PERMISSION_ENABLE_LOCATION_SERVICE = 201;

    private PendingResult<LocationSettingsResult> result;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_address_delivery);
        setUpToolBar();
        setTitleText(getString(R.string.delivery_address));
        enableBackControl();
        disableRefreshControl();

        delivery = new Delivery();
        mFusedLocationClient = LocationServices.getFusedLocationProviderClient(this);
        nestedScrollView = findViewById(R.id.nestedScrollView);
        completed_address = findViewById(R.id.completed_address);
        etName = (PrimaryEditView) findViewById(R.id.etName);
        etPhoneNumber = (PrimaryEditView) findViewById(R.id.etPhoneNumber);
        etAddress = (PrimaryEditView) findViewById(R.id.etAddress);
        etCity = (PrimaryEditView) findViewById(R.id.edCity);
        etCountry = (PrimaryEditView) findViewById(R.id.edCounty);
        etAddress.hideSoftKeyboard(false);

        btnSaveAndContinue = (PrimaryButton) findViewById(R.id.btnSaveAndContinue);

        // Validates first, then builds {"customer":{"addresses":[{...}]}} and PUTs it to the
        // customer's endpoint; the progress shown here is hidden in onApiSuccessCallBack.
        btnSaveAndContinue.setOnClickListener(v -> {
            if (isTextControlNull()) return;

            showProgress();
            JSONObject addresses = new JSONObject();

            try {
                addresses.put("last_name", etName.getText());
                addresses.put("phone", etPhoneNumber.getText());
                addresses.put("address1", etAddress.getText());
                // Stores the map centre as text so the saved entry can be found in the response;
                // e.g. a centre of 1.25, 2.5 gives "1.25, 2.5".
                addresses.put("address2", mLatitude + ", " + mLongitude);
                addresses.put("city", etCity.getText());
                addresses.put("zip", "12000");
                // Country fields exist only after a geocode has matched; empty or null values are
                // sent as empty strings.
                if (latestAddressLocation != null) {
                    addresses.put("country_name", BaseControlHelper.getInstance().isStringNullOrEmpty(latestAddressLocation.getCountryName()) ? "" :  latestAddressLocation.getCountryName());
                    addresses.put("country_code", BaseControlHelper.getInstance().isStringNullOrEmpty(latestAddressLocation.getCountryCode()) ? ""  : latestAddressLocation.getCountryCode());
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }

            JSONArray arr = new JSONArray();
            arr.put(addresses);

            JSONObject addressArray = new JSONObject();
            try {
                addressArray.put("addresses", arr);
            } catch (JSONException e) {
                e.printStackTrace();
            }

            JSONObject postJson = new JSONObject();
            try {
                postJson.put("customer", addressArray);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            // The customer id comes from stored user data; the reply comes back to
            // onApiSuccessCallBack or an error callback with ADD_CUSTOMER_ADDRESS.
            makeApiCallShopifyPost(ADD_CUSTOMER_ADDRESS, Request.Method.PUT, "customers/" + getUserData().getValue("customer_shopify_id") + ".json", postJson);



        });

        // Permission is requested only when neither fine nor coarse location is granted; with
        // either one the settings check starts at once. Both paths answer asynchronously, so
        // initializeMap below runs first and mMap may or may not be set when they answer.
        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION)
                != PackageManager.PERMISSION_GRANTED &&
                ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION)
                        != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this,
                    new String[]{Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION},
                    PERMISSION_LOCATION_REQUEST_CODE);
        } else {
            LocationHelper.requestEnableGPSDevice(this, this);
        }

        initializeMap();

        // Prefills name and phone from stored user data; the address fields are filled by
        // geocoding.
        etName.setText(getUserData().getValue("name"));
        etPhoneNumber.setText(getUserData().getValue("phone"));
    }

    /**
     * Returns true when any required field is empty, setting an error on each empty field and
     * clearing it on filled ones; all five fields are checked, so every problem shows at once.
     * Name and phone are trimmed first, so spaces alone count as empty there, while address, city
     * and country are only checked for length.
     */
    private boolean isTextControlNull(){
        boolean isNull = false;
        if (etName.getText().toString().trim().length() == 0) {
            isNull = true;
            etName.setError(getString(R.string.please_input_value));
        } else {
            etName.setError(null);
        }


        if (etPhoneNumber.getText().toString().trim().length() == 0) {
            isNull = true;
            etPhoneNumber.setError(getResources().getString(R.string.please_input_value));
        } else {
            etPhoneNumber.setError(null);
        }

        if (etAddress.getText().length() <= 0) {
            isNull = true;
            etAddress.setError(getResources().getString(R.string.please_select_your_address));
        } else {
            etAddress.setError(null);
        }

        if (etCity.getText().length() <= 0) {
            isNull = true;
            etCity.setError(getString(R.string.please_input_value));
        } else {
            etCity.setError(null);
        }

        if (etCountry.getText().length() <= 0) {
            isNull = true;
            etCountry.setError(getString(R.string.please_input_value));
        } else {
            etCountry.setError(null);
        }
        return isNull;
    }

    /**
     * Finds the map fragment and registers for onMapReady. On each touch the map reports, the
     * enclosing scroll view stops intercepting the gesture, so a drag pans the map rather than
     * scrolling the form.
     */
    void initializeMap(){
        mapView = (CustomMap) getFragmentManager().findFragmentById(R.id.mapView);
        mapView.getMapAsync(this);
        mapView.setListener(new CustomMap.OnTouchListener() {
            @Override
            public void onTouch(MotionEvent event) {
                nestedScrollView.requestDisallowInterceptTouchEvent(true);
            }
        });
    }

    @Override
    public void onMapReady(GoogleMap googleMap) {
        try{
            mMap = googleMap;
            // Starts at a fixed coordinate so the map has a position before any location is known;
            // the same point is used as the fallback when permission, settings or the user
            // decline.
            mMap.moveCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(11.5564, 104.9282), Constant.DEFAULT_ZOOM_DIRECTION));
            // Created before the listeners below, since each camera change starts an
            // AddressLocation that reads it.
            geocoder = new Geocoder(this, Locale.getDefault());
            // The dragged point is followed with or without location permission.
            mMap.setOnCameraChangeListener(new GoogleMap.OnCameraChangeListener() {
                @Override
                public void onCameraChange(CameraPosition cameraPosition) {
                    // The centre of the visible bounds is the picked point; each change starts a
                    // fresh reverse geocode for it.
                    LatLngBounds bounds = mMap.getProjection().getVisibleRegion().latLngBounds;
                    LatLng centerOfScreen = bounds.getCenter();
                    mLatitude = centerOfScreen.latitude;
                    mLongitude = centerOfScreen.longitude;
                    (new AddressLocation(centerOfScreen)).execute();
                }
            });

            mMap.setOnCameraMoveListener(new GoogleMap.OnCameraMoveListener() {
                @Override
                public void onCameraMove() {
                    // Any camera movement, a user drag included, cancels a pending last-location
                    // retry so it cannot pull the camera away from the chosen point, and shows the
                    // loading text until the geocode finishes.
                    handlerGetCurrentLocation.removeCallbacks(runnableTryGetCurrentLocation);
                    completed_address.setVisibility(View.VISIBLE);
                    completed_address.setText(getResources().getString(R.string.loading));
                }
            });
            // Without permission the camera stays at the fixed coordinate and the last-location
            // lookup is not started.
            if (ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED &&
                    ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                return;
            }
            updateMyLocation();
        }catch (Exception ex){

        }
    }

    /**
     * Reached from onMapReady after a permission check or from the settings flow after permission
     * was granted, hence the lint suppression; mMap must already be set. Turns on the my-location
     * layer and its controls, then asks for the last known location, which
     * mGetCurrentLocationListener uses to move the camera or to schedule retries.
     */
    @SuppressLint("MissingPermission")
    public void updateMyLocation(){
        mMap.getUiSettings().setMyLocationButtonEnabled(true);
        mMap.getUiSettings().setCompassEnabled(true);
        mMap.getUiSettings().setMapToolbarEnabled(true);
        mMap.setMyLocationEnabled(true);
        mFusedLocationClient.getLastLocation().addOnSuccessListener(mGetCurrentLocationListener);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // Only grantResults[0], the fine-location answer, decides. A grant moves on to the
        // settings check; a denial fills the fields from the fixed coordinate and places the
        // camera there.
        switch (requestCode) {
            case PERMISSION_LOCATION_REQUEST_CODE:
                if (grantResults.length > 0 && grantResults[0] == android.content.pm.PackageManager.PERMISSION_GRANTED) {
                    LocationHelper.requestEnableGPSDevice(this, this);
                } else {
                    makeToast(getResources().getString(R.string.no_permission_to_get_your_location));
                    completed_address.setVisibility(View.VISIBLE);
                    new AddressLocation(new LatLng(11.5564, 104.9282)).execute();
                    mMap.moveCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(11.5564, 104.9282), Constant.DEFAULT_ZOOM_DIRECTION));
                }
                break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            // RESULT_OK repeats the settings check; a cancel places the camera at the fixed point
            // and shows a message.
            case REQUEST_LOCATION:
                switch (resultCode) {
                    case Activity.RESULT_OK:
                        LocationHelper.requestEnableGPSDevice(this, this);
                        break;
                    case Activity.RESULT_CANCELED:
                        mMap.moveCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(11.5564, 104.9282), Constant.DEFAULT_ZOOM_DIRECTION));
                        makeToast(getResources().getString(R.string.you_cannot_access_location));
                        break;
                    default:
                        break;
                }
                break;

            // Answer to the resolution dialog started in onResult. On OK the retry counter goes
            // back to 0 so the lookup gets its full set of delayed retries again; any other answer
            // falls back to the fixed coordinate.
            case PERMISSION_ENABLE_LOCATION_SERVICE:
                switch (resultCode) {
                    case Activity.RESULT_OK:
                        completed_address.setText("Loading current location ...");
                        completed_address.setVisibility(View.VISIBLE);
                        COUNT_REQUEST_LOCATION_TIME =0;
                        updateMyLocation();

                        break;
                    default:
                        new AddressLocation(new LatLng(11.5564, 104.9282)).execute();
                        mMap.moveCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(11.5564, 104.9282), Constant.DEFAULT_ZOOM_DIRECTION));
                        break;
                }
                break;

            default:
                break;
        }
    }

    /**
     * Reverse-geocodes one point off the main thread and writes the result into the form. The
     * constructor runs on the creating thread and touches views, so a task must be created on the
     * main thread.
     */
    private class AddressLocation extends AsyncTask<Void, Void, Address> {
        LatLng mLatLng;

        public AddressLocation(LatLng latLng){
            mLatLng = latLng;
            completed_address.setVisibility(View.VISIBLE);
            completed_address.setText(getString(R.string.loading));
        }

        @Override
        protected Address doInBackground(Void... params) {
            try {
                // Asks for at most one match; an empty list or an I/O failure yields null and
                // clears addressName.
                List<Address> addresses = geocoder.getFromLocation(
                        mLatLng.latitude,
                        mLatLng.longitude,
                        1);
                if(addresses.size() > 0){
                    return addresses.get(0);
                }else{
                    addressName = "";
                    return null;
                }
            } catch (IOException ioException) {
                addressName = "";
                return null;
            }
        }

        @Override
        protected void onPostExecute(Address address) {
            if(null != address){
                latestAddressLocation = address;
                addressName = address.getAddressLine(0);

                completed_address.setText(addressName);
                completed_address.setVisibility(View.VISIBLE);
                try{
                    // City is the locality with the word Province removed, e.g. "North Province"
                    // becomes "North " with the space kept. A null locality throws inside the try,
                    // so the feature name is used instead, and an empty string if that also
                    // throws.
                    etCity.setText(address.getLocality().replace("Province", ""));
                }catch (Exception ex){
                    try {
                        etCity.setText(address.getFeatureName());
                    }catch (Exception exc){
                        etCity.setText("");
                    }

                }
                etCountry.setText(address.getCountryName());
                etAddress.setText(addressName);
            }else{
                completed_address.setVisibility(View.GONE);
                CameraPosition cameraPosition = new CameraPosition.Builder()
                        .target(new LatLng(mLatitude, mLongitude))
                        .zoom(Constant.DEFAULT_ZOOM_DIRECTION)
                        .build();
                mMap.animateCamera(CameraUpdateFactory.newCameraPosition(cameraPosition));
            }
        }
    }

    @Override
    public void onBackPressed() {
        // Reads the addresses stored by onApiSuccessCallBack; data that cannot be parsed counts as
        // none.
        JSONArray arr = new JSONArray();
        try {
            arr = new JSONArray(getUserData().getValue("customer_addresses"));
        } catch (JSONException e) {
            arr = new JSONArray();
        }
        // With no saved address the user goes to the cart instead, and CLEAR_TOP closes the
        // activities above an existing cart instance in the task; otherwise back navigation works
        // as usual.
        if (arr.length() == 0){
            Intent intent = new Intent(getApplicationContext(), ShoppingCartActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
        }else {
            super.onBackPressed();
        }
    }

    //get current location
    private long LOCATION_REFRESH_TIME = 1000;
    /**
     * Number of lookups made in the current round; the listener sets it to 6 on success, and an OK
     * settings answer in onActivityResult resets it to 0.
     */
    private short COUNT_REQUEST_LOCATION_TIME = 0;
    /**
     * Created while the activity is constructed on the main thread, so posted retries run there.
     */
    Handler handlerGetCurrentLocation = new Handler();
    /**
     * Repeats the lookup with the same listener, which decides whether to schedule another try.
     */
    private Runnable runnableTryGetCurrentLocation = new Runnable() {
        @SuppressLint("MissingPermission")
        @Override
        public void run() {
            mFusedLocationClient.getLastLocation().addOnSuccessListener(mGetCurrentLocationListener);
        }
    };

    // Retries the last-location lookup with a growing delay until a location arrives or five attempts pass
    private OnSuccessListener<? super Location> mGetCurrentLocationListener = new OnSuccessListener<Location>() {
        @Override
        public void onSuccess(Location location) {
            // Trace with no location: calls 1 to 5 schedule retries after 1, 2, 3, 4 and 5
            // seconds, and call 6 finds the count above 5 and stops, so the lookup runs six times
            // over about 15 seconds.
            COUNT_REQUEST_LOCATION_TIME ++;
            if (location != null) {
                // Setting 6 makes any later null result stop at once; moving the camera fires
                // onCameraChange, which geocodes the new centre.
                COUNT_REQUEST_LOCATION_TIME = 6;
                mMap.moveCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(location.getLatitude(), location.getLongitude()), Constant.DEFAULT_ZOOM_DIRECTION));
                handlerGetCurrentLocation.removeCallbacks(runnableTryGetCurrentLocation);
            }
            else
            {
                if (COUNT_REQUEST_LOCATION_TIME > 5) return;
                handlerGetCurrentLocation.postDelayed(runnableTryGetCurrentLocation,COUNT_REQUEST_LOCATION_TIME * 1000);
            }
        }
    };

    @Override
    public void onResult(@NonNull LocationSettingsResult locationSettingsResult) {
        // SUCCESS goes on to the location lookup, RESOLUTION_REQUIRED shows the system dialog
        // whose answer comes to onActivityResult, and SETTINGS_CHANGE_UNAVAILABLE uses the fixed
        // coordinate; other codes are ignored.
        final Status status = locationSettingsResult.getStatus();
        switch (status.getStatusCode()) {
            case LocationSettingsStatusCodes.SUCCESS:
                // Before the map is ready, onMapReady finds the permission granted and does this.
                if (mMap != null) updateMyLocation();
                break;

            case LocationSettingsStatusCodes.RESOLUTION_REQUIRED:
                try {
                    status.startResolutionForResult(this, PERMISSION_ENABLE_LOCATION_SERVICE);
                } catch (IntentSender.SendIntentException e) {
                    e.printStackTrace();
                }
                break;
            case LocationSettingsStatusCodes.SETTINGS_CHANGE_UNAVAILABLE:
                new AddressLocation(new LatLng(11.5564, 104.9282)).execute();
                mMap.moveCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(11.5564, 104.9282), Constant.DEFAULT_ZOOM_DIRECTION));
                break;
        }
    }

    @Override
    public void onApiSuccessCallBack(int requestCode, String tag, JSONObject result) {
        super.onApiSuccessCallBack(requestCode, tag, result);
        hideProgress();
        JSONArray addressesJsonArr = result.optJSONObject("customer").optJSONArray("addresses");
        getUserData().setValue("customer_addresses", addressesJsonArr.toString());

        // Each entry is checked inside its own try, so an entry that throws is skipped and the
        // search continues.
        for (int i = 0; i < addressesJsonArr.length(); i++) {
            try {
                JSONObject addObj = addressesJsonArr.optJSONObject(i);
                if (addObj.optString("address2").equals(mLatitude + ", " + mLongitude)){
                    LocalBroadcastManager.getInstance(this).sendBroadcast(new Intent(ShoppingDelivery.class.getSimpleName()));
                    SelectMemberShipCardForPurchaseActivity.startActivity(this, addObj,false);
                    break;
                }
            }catch (Exception ex){

            }
        }
        Log.e(TAG, "onApiSuccessCallBack: ");
    }

    @Override
    public void onApiShopifyErrorCallBack(int requestCode, String tag, Boolean isTokenOrIdInvalid) {
        super.onApiShopifyErrorCallBack(requestCode, tag, isTokenOrIdInvalid);
        Log.e(TAG, "onApiShopifyErrorCallBack: ");
    }

    @Override
    public void onApiErrorCallBack(int requestCode, String tag) {
        super.onApiErrorCallBack(requestCode, tag);
        Log.e(TAG, "onApiErrorCallBack: ");
    }

    @Override
    public void onApiErrorObjCallBack(int requestCode, JSONObject error) {
        super.onApiErrorObjCallBack(requestCode, error);
        Log.e(TAG, "onApiErrorObjCallBack: ");
    }

    @Override
    public void onApiSuccessWithSectionCallBack(int requestCode, String tag, JSONObject result, JSONObject section) {
        super.onApiSuccessWithSectionCallBack(requestCode, tag, result, section);
        Log.e(TAG, "onApiSuccessWithSectionCallBack: ");
    }
}
