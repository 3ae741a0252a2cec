/*
 * Shows a map section followed by a list of stores read from a JSON array, and turns a tap on a
 * store into a pickup choice that opens the membership card purchase screen. Positions below
 * numberOfFixPosition become MapHolder rows, which look up the map fragment in the set Activity
 * and wait for the map asynchronously; later positions become StoreItemHolder rows filled from
 * storeItems. Once the map is ready it is kept in mMap, every store gets markers, and after
 * loading the camera is fitted to the collected markers. setActivity must be called before any
 * holder is created or bound, since both paths use mActivity. The store list and setCurrentLatLng
 * values are read when the map becomes ready.
 */
package com.garbenex.klassy.vemberfashion.Adapter;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.IntentSender;
import android.content.pm.PackageManager;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.ActivityCompat;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.location.LocationSettingsRequest;
import com.google.android.gms.location.LocationSettingsResult;
import com.google.android.gms.location.LocationSettingsStatusCodes;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.garbenex.klassy.vemberfashion.DB.RealmObject.ShoppingCart;
import com.garbenex.klassy.vemberfashion.Helper.Constant;
import com.garbenex.klassy.vemberfashion.Helper.GPS.CustomMap;
import com.garbenex.klassy.vemberfashion.Helper.GPS.LocationHelper;
import com.garbenex.klassy.vemberfashion.Purchase.SelectMemberShipCardForPurchaseActivity;
import com.garbenex.klassy.vemberfashion.R;
import com.garbenex.klassy.vemberfashion.SharePreference.UserData;
import com.garbenex.klassy.vemberfashion.SplashScreenActivity;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class StoreLocationAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private String TAG = "StoreLocationAdapter";
    private View itemView;
    private Activity mActivity;
    /**
     * Starting camera position, read once in onMapReady; 0.0 in either coordinate counts as
     * unknown there, and each my-location update overwrites both.
     */
    private double mLatitude=0.0, mLongitude=0.0;
    private GoogleMap mMap;
    /**
     * View type codes returned by getItemViewType and switched on in onCreateViewHolder.
     */
    private final int SECTION_MAP = 0;
    private final int SECTION_LOCATION_ITEM = 1;
    /**
     * Branch fields copied into the chosen store on tap; keys it lacks come out as empty strings
     * through optString.
     */
    private JSONObject storeObj=new JSONObject();
    private JSONArray storeItems = new JSONArray();
    /**
     * The RecyclerView itself, captured on holder creation so the map touch listener can stop the
     * list from taking drag gestures.
     */
    private ViewGroup viewGroup;
    /**
     * Position-only markers from setAllMapMarker, handed on to fit the camera after the map loads;
     * entries accumulate across calls.
     */
    private ArrayList<Marker> markersArrayList = new ArrayList<>();
    private ShoppingCart shoppingCart=new ShoppingCart();
    private UserData userData;
    /**
     * Count of leading map rows; with the default 0 no position is a map row.
     */
    private int numberOfFixPosition;

    public void setActivity(Activity mActivity) {
        this.mActivity = mActivity;
    }

    /**
     * Only swaps the reference; call reloadItemSection afterwards so rows are rebound, and markers
     * already on the map are not rebuilt.
     */
    public void setStoreLocationItemsSource(JSONArray storeItems) {
        this.storeItems = storeItems;
    }
    public void reloadItemSection(){
        // The store list may have been replaced, so every row is rebound.
        notifyDataSetChanged();

    }
    public void setNumberOfFixPosition(int numberOfFixPosition) {
        this.numberOfFixPosition = numberOfFixPosition;
    }

    @Override
    @NonNull
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Kept for the map holder's touch listener, which runs long after this call.
        this.viewGroup = parent;
        if (viewType==SECTION_MAP) {
            itemView = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.map_layout, parent, false);
            return new MapHolder(itemView);
        } else {
            itemView = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.store_location_layout, parent, false);
            // Turned off when the first store row is created, so the list shows no vertical
            // scrollbar from then on.
            viewGroup.setVerticalScrollBarEnabled(false);
            return new StoreItemHolder(itemView);
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Map rows need no binding because MapHolder sets itself up in its constructor.
        if (holder.getItemViewType() == SECTION_MAP) return;

        // Stays an empty object when storeItems is null, so a tap then saves an entry holding only
        // the branch fields and delivery_fee.
        JSONObject objStoreItem = new JSONObject();
        final String finalStoreBrandLocation;
        if(storeItems!=null) {
            // The fixed rows come first, so the store entry is the position less their number.
            objStoreItem = storeItems.optJSONObject(position - numberOfFixPosition);
            // The address joins street with the name of the nested area_id, city_id and country_id
            // objects, separated by ", ".
            finalStoreBrandLocation = objStoreItem.optString("name");
            ((StoreItemHolder) holder).storeName.setText(finalStoreBrandLocation);
            ((StoreItemHolder) holder).storeAddress
                    .setText(objStoreItem.optString("street") + ", " +
                            objStoreItem.optJSONObject("area_id").optString("name") + ", " +
                            objStoreItem.optJSONObject("city_id").optString("name") + ", " +
                            objStoreItem.optJSONObject("country_id").optString("name"));
            ((StoreItemHolder) holder).phone.setText(objStoreItem.optString("phone"));
        } else {
            finalStoreBrandLocation = "";
        }
        // Recreated on each bind; the click listener below writes the pickup choice through it.
        userData = new UserData(mActivity);
        // Final copy so the anonymous listener can capture the bound entry.
        final JSONObject finalObjStoreITem = objStoreItem;
        ((StoreItemHolder) holder).container.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                shoppingCart.setStoreBrandPickUp(finalStoreBrandLocation);
                JSONObject  newStoreItem=new JSONObject();
                // Refers to the same object as the bound store entry, so the keys put below also
                // show up in that entry.
                newStoreItem=finalObjStoreITem;
                try {
                    if(storeObj!=null) {
                        newStoreItem.put("branch_code", storeObj.optString("branch_code"));
                        newStoreItem.put("branch_id", storeObj.optString("branch_id"));
                        newStoreItem.put("shop_name", storeObj.optString("name"));
                    }

                    // Pickup carries no delivery charge, stored as the string "0.0".
                    newStoreItem.put("delivery_fee",String.valueOf(0.0));
                    // The same JSON string is saved under pickup_info and passed as the store_info
                    // extra, so the next screen can read either.
                    userData.setValue("pickup_info",newStoreItem.toString());
                    Intent intent = new Intent(mActivity, SelectMemberShipCardForPurchaseActivity.class);
                    // Needed because the start goes through the stored Activity reference from an
                    // adapter callback.
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    intent.putExtra("store_info",newStoreItem.toString());
                    intent.putExtra("2",true);
                    mActivity.startActivity(intent);
                } catch (JSONException e) {
                    e.printStackTrace();
                }



            }

        });
    }

    @Override
    public int getItemViewType(int position) {
        // The fixed leading positions hold the map; every later position is a store row.
        return position < numberOfFixPosition ? SECTION_MAP : SECTION_LOCATION_ITEM;
    }

    @Override
    public int getItemCount() {
        // Without a store list there is exactly one row. Otherwise the fixed rows are added to
        // the store count, e.g. 0 fixed plus 3 stores gives 3 rows.
        if(storeItems ==null) {
            return 1 ;
        }else{
            return numberOfFixPosition + storeItems.length();
        }

    }

    /**
     * Does nothing until onMapReady has set mMap. For each store two markers go at the same
     * coordinates: a bare one kept in markersArrayList for camera fitting, and one titled with the
     * store name and the street as snippet.
     */
    public void setAllMapMarker() {
        // Create Marker
        if (mMap != null) {

            if (storeItems.length() > 0) {
                for (int i = 0; i < storeItems.length(); i++) {
                    final JSONObject objStoreITem = storeItems.optJSONObject(i);
                    markersArrayList.add(getMarker(mMap, objStoreITem.optDouble("latitude"), objStoreITem.optDouble("longitude")));
                    createMarker(mMap, objStoreITem.optDouble("latitude"), objStoreITem.optDouble("longitude"),objStoreITem.optString("name") , objStoreITem.optString("street"));

                }
            }
        }
    }

    /**
     * Finds the row views once so binding only sets text and the click listener.
     */
    private class StoreItemHolder extends RecyclerView.ViewHolder {
        TextView storeName, storeAddress, phone;
        LinearLayout container;

        StoreItemHolder(View itemView) {
            super(itemView);
            container = (LinearLayout) itemView.findViewById(R.id.container);
            storeName = (TextView) itemView.findViewById(R.id.storeName);
            storeAddress= (TextView) itemView.findViewById(R.id.storeAddress);
            phone= (TextView) itemView.findViewById(R.id.shopPhoneNumber);
        }
    }

    /**
     * Hosts the map fragment for the map row and reacts to map readiness, touches and location
     * settings results.
     */
    private class MapHolder extends RecyclerView.ViewHolder implements OnMapReadyCallback,
            GoogleApiClient.ConnectionCallbacks,GoogleApiClient.OnConnectionFailedListener {
        private final int REQUEST_LOCATION = 100;
        private final int PERMISSION_LOCATION_REQUEST_CODE = 200;
        private Geocoder geocoder;
        /**
         * Set after the first my-location fix moves the camera, so later fixes do not pull the
         * view back.
         */
        private boolean updated=false;
        private CustomMap mapView;
        private LocationRequest mLocationRequest;
        private PendingResult<LocationSettingsResult> result;
        private GoogleApiClient mGoogleApiClient;

        MapHolder(View mapView) {
            super(mapView);
            initializeMap();
        }

        /**
         * The fragment is looked up in the Activity's fragment manager rather than in this
         * holder's view, so a fragment with id mapView must be registered there before the holder
         * is created.
         */
        void initializeMap() {
            mapView = (CustomMap) mActivity.getFragmentManager().findFragmentById(R.id.mapView);
            mapView.getMapAsync(this);
            mapView.setListener(new CustomMap.OnTouchListener() {
                @Override
                public void onTouch(MotionEvent event) {
                    // Every touch on the map asks the RecyclerView not to intercept, so drags pan
                    // the map instead of scrolling the list.
                    viewGroup.requestDisallowInterceptTouchEvent(true);
                    if (event.getAction() == MotionEvent.ACTION_UP){
                        Log.e(TAG, "onTouch: ACTION_UP");
                    }
                }
            });
        }

        @Override
        public void onMapReady(GoogleMap googleMap) {
            try {
                boolean locationGranted = ActivityCompat.checkSelfPermission(mActivity, Manifest.permission.ACCESS_FINE_LOCATION)
                        == PackageManager.PERMISSION_GRANTED || ActivityCompat.checkSelfPermission(mActivity, Manifest.permission.ACCESS_COARSE_LOCATION)
                        == PackageManager.PERMISSION_GRANTED;
                if (!locationGranted) {
                    // Without either permission only the my-location layer stays off; the store
                    // markers and the camera are set up below all the same.
                    ActivityCompat.requestPermissions(mActivity,
                            new String[]{Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION},
                            PERMISSION_LOCATION_REQUEST_CODE);
                }

                // Used by the my-location listener to look up an address for the visible map
                // centre.
                geocoder = new Geocoder(mActivity, Locale.getDefault());
                mMap = googleMap;
                // Markers are added as soon as mMap is set, before the camera is moved.
                setAllMapMarker();

                mMap.getUiSettings().setMyLocationButtonEnabled(true);
                mMap.getUiSettings().setCompassEnabled(true);
                mMap.getUiSettings().setMapToolbarEnabled(true);
                if (locationGranted) {
                    mMap.setMyLocationEnabled(true);
                }


                // Fall back to a default position when no location is known yet
                if(mLatitude==0.0){
                    mLatitude = 11.5564;
                }
                if(mLongitude==0.0){
                    mLongitude = 104.9282;
                }

                // Both coordinates are nonzero after the fallback, so this always runs; e.g.
                // setCurrentLatLng(0.0, 105.0) puts the camera at latitude 11.5564, longitude
                // 105.0.
                if(mLatitude != 0.0 && mLongitude != 0.0) {

                    final LatLng latlng = new LatLng(mLatitude, mLongitude);
                    mMap.moveCamera(CameraUpdateFactory.newLatLngZoom(latlng, Constant.DEFAULT_ZOOM_DIRECTION));

                }
                if (mMap != null) {
                    mMap.setOnMapLoadedCallback(new GoogleMap.OnMapLoadedCallback() {
                        @Override
                        public void onMapLoaded() {
                            // Runs after the map has finished loading, when the markers from
                            // setAllMapMarker are all in the list.
                            LocationHelper.viewAllBoundMarker(markersArrayList,mMap);
                        }
                    });
                }
                if (mMap != null) {
                    mMap.setOnMyLocationChangeListener(new GoogleMap.OnMyLocationChangeListener() {
                        @Override
                        public void onMyLocationChange(Location location) {
                            // Each fix overwrites the shared coordinates that onMapReady started
                            // from.
                            mLatitude = location.getLatitude();
                            mLongitude = location.getLongitude();
                            LatLng latlng = new LatLng(mLatitude, mLongitude);
                            // The geocoder is asked about the centre of the visible region, not
                            // the new fix.
                            double latitude = mMap.getProjection().getVisibleRegion().latLngBounds.getCenter().latitude;
                            double longitude = mMap.getProjection().getVisibleRegion().latLngBounds.getCenter().longitude;

                            try {
                                // With no address for the centre, the camera animates to the fix;
                                // an IOException skips this step and the first-fix move below
                                // still happens.
                                if (geocoder.getFromLocation(latitude, longitude, 1).size() > 0) {

                                    Address centerAddress = geocoder.getFromLocation(latitude, longitude, 1).get(0);

                                } else {
                                    CameraPosition cameraPosition = new CameraPosition.Builder()
                                            .target(new LatLng(mLatitude, mLongitude))
                                            .zoom(Constant.DEFAULT_ZOOM_DIRECTION)
                                            .build();
                                    mMap.animateCamera(CameraUpdateFactory.newCameraPosition(cameraPosition));
                                }
                            } catch (IOException e) {
                            }

                            // Only the first fix moves the camera here, so later fixes leave the
                            // user's panning alone.
                            if (!updated) {
                                    mMap.moveCamera(CameraUpdateFactory.newLatLngZoom(latlng, Constant.DEFAULT_ZOOM_DIRECTION));
                                    updated = true;
                            }
                        }
                    });

                }

            } catch (Exception e) {
            }
        }

        @Override
        public void onConnected(@Nullable Bundle bundle) {
            // Builds a settings check for a default location request and always shows the dialog
            // when a change is needed.
            mLocationRequest = LocationRequest.create();
            LocationSettingsRequest.Builder builder = new LocationSettingsRequest.Builder().addLocationRequest(mLocationRequest);
            builder.setAlwaysShow(true);
            result = LocationServices.SettingsApi.checkLocationSettings(mGoogleApiClient, builder.build());
            result.setResultCallback(new ResultCallback<LocationSettingsResult>() {
                @Override
                public void onResult(LocationSettingsResult result) {
                    final Status status = result.getStatus();
                    switch (status.getStatusCode()) {
                        case LocationSettingsStatusCodes.SUCCESS:
                            // Settings are satisfied, so the map fragment is looked up and
                            // requested again.
                            initializeMap();
                            break;
                        case LocationSettingsStatusCodes.SETTINGS_CHANGE_UNAVAILABLE:
                            break;
                        case LocationSettingsStatusCodes.RESOLUTION_REQUIRED:
                            try {
                                // Opens the system settings dialog; its outcome returns to
                                // mActivity with REQUEST_LOCATION as request code.
                                status.startResolutionForResult(mActivity, REQUEST_LOCATION);
                            } catch (IntentSender.SendIntentException e) {
                            }
                            break;
                    }
                }
            });
        }

        @Override
        public void onConnectionSuspended(int i) {
            // Reconnects right away after a suspension.
            mGoogleApiClient.connect();
        }

        @Override
        public void onConnectionFailed(@NonNull ConnectionResult connectionResult) {

        }
    }

    /**
     * Adds a marker whose info window shows the title and snippet.
     */
    protected Marker createMarker(GoogleMap googleMap, double latitude, double longitude, String title, String snippet) {
        LatLng latlng = new LatLng(latitude, longitude);
        return googleMap.addMarker(new MarkerOptions()
                .title(title)
                .snippet(snippet)
                .position(latlng));
    }

    /**
     * Adds an untitled marker at the position and returns it.
     */
    protected Marker getMarker(GoogleMap googleMap, double latitude, double longitude) {
        LatLng latlng = new LatLng(latitude, longitude);
        return googleMap.addMarker(new MarkerOptions()
                .position(latlng));
    }

    /**
     * Read only when onMapReady runs; 0.0 for either value falls back to the default position
     * there.
     */
    public void setCurrentLatLng(double latitude, double longitude) {
        this.mLatitude = latitude;
        this.mLongitude = longitude;
    }
}
