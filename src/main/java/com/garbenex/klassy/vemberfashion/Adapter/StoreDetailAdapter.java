/*
 * Feeds a RecyclerView that shows one store's detail page as stacked rows: an image slider, an
 * overview card, one row per business hour, and a map. Callers hand in JSON through the setters
 * and then call the matching reload method, because the setters only store data and notify
 * nothing. getItemViewType maps each position to a section, onCreateViewHolder inflates that
 * section's layout, and onBindViewHolder fills the holder from the stored JSON. The overview bind
 * also saves the store's name, street and coordinates in adapter fields, which the map holder's
 * onMapReady callback reads to place the camera and a marker.
 */
package com.garbenex.klassy.vemberfashion.Adapter;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.daimajia.slider.library.Animations.DescriptionAnimation;
import com.daimajia.slider.library.Indicators.PagerIndicator;
import com.daimajia.slider.library.SliderLayout;
import com.daimajia.slider.library.SliderTypes.BaseSliderView;
import com.daimajia.slider.library.Tricks.ViewPagerEx;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.garbenex.klassy.vemberfashion.CustomeView.PrimaryTextView;
import com.garbenex.klassy.vemberfashion.Helper.BronxView.BronxProgressbarSliderView;
import com.garbenex.klassy.vemberfashion.Helper.GPS.CustomMap;
import com.garbenex.klassy.vemberfashion.R;
import com.rd.PageIndicatorView;

import org.json.JSONArray;
import org.json.JSONObject;

public class StoreDetailAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private final String TAG = "ProductDetailAdapter";

    private Context mContext;
    private Activity mActivity;

    /////////  Data  //////////////////
    private JSONObject mStoreSource;
    /**
     * Added to the hour count in getItemCount to give the total rows, so it counts the gallery,
     * overview and map rows around the hour rows.
     */
    private int mNumberOfFixPosition;
    private JSONArray storeGallery;

    private JSONArray businessHours;
    /**
     * Drives both getItemCount and the map's position; setBusinessHour keeps it equal to
     * businessHours.length(), but setBusinessItemHourCount can set it apart from the array.
     */
    private int businessItemHourCount = 0;

    // Section //
    private final int sectionGallery = 0;
    private final int sectionStoreOverView = 1;
    private final int sectionItemHour = 2;
    private final int sectionMap = 3;



    // Map
    private GoogleMap mMap;
    /**
     * Zoom level passed to moveCamera when the map becomes ready.
     */
    private float mapInstantlyCameraZoom = 15f;

    /**
     * Leaves the context and every JSON source null, so they must be supplied before any row is
     * bound.
     */
    public StoreDetailAdapter(){}

    /**
     * Starts from empty sources so rows bound before data arrives show empty sections rather than
     * reading null.
     */
    public StoreDetailAdapter(Context context) {
        this.mContext = context;
        storeGallery = new JSONArray();
        businessHours = new JSONArray();
        mStoreSource = new JSONObject();
    }

    public void setActivity(Activity activity) {
        this.mActivity = activity;
    }

    public void setStoreGallerySource(JSONArray storeGallerySource) {
        this.storeGallery = storeGallerySource;
    }
    /**
     * Only rebinds position 0, the gallery row; call after setStoreGallerySource.
     */
    public void reloadStoreGallerySection(){
        this.notifyItemChanged(sectionGallery);
    }


    public void setStoreSource(JSONObject storeSource) {
        this.mStoreSource = storeSource;
    }
    /**
     * Rebinds position 1, the overview row, which also refreshes the name, street and coordinates
     * the map reads.
     */
    public void reloadStoreInfoSection(){
        this.notifyItemChanged(sectionStoreOverView);
    }

    ///// StoreHour Section //////
    public void setBusinessHour(JSONArray businessHourSource) {
        this.businessHours = businessHourSource;
        // Stores the count along with the array so item count and the map's position follow the
        // new list.
        int countList = businessHours.length();
        this.setBusinessItemHourCount(countList);
    }
    public void setBusinessItemHourCount(int count){
        this.businessItemHourCount = count;
    }
    public void reloadSectionItemHour(){
        // The number of hour rows, and with it the map's position, may have changed, so every row
        // is rebound.
        this.notifyDataSetChanged();
    }


    public void setNumberOfFixPosition(int numberFixPosition){
        this.mNumberOfFixPosition = numberFixPosition;
    }
    private ViewGroup viewParent;

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        // Kept for the map row's touch listener, which asks this parent to stop intercepting
        // touches.
        viewParent = viewGroup;

        if (viewType == sectionGallery) {
            View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.slideshow_layout, viewGroup, false);
            return new StoreSliderViewHolder(view);
        } else if (viewType == sectionStoreOverView) {
            View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.store_item_over_view, viewGroup, false);
            return new StoreOverViewViewHolder(view);
        } else if (viewType == sectionItemHour) {
            View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_hour_layout, viewGroup, false);
            return new StoreBusinessHour(view);
        } else if (viewType == sectionMap) {
            View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.map_view_layout, viewGroup, false);
            return new MapViewHolder(view);
        }

        // Reached only for a view type outside the four section constants.
        return null;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder viewHolder, int i) {
        if (viewHolder instanceof StoreSliderViewHolder) {
            StoreSliderViewHolder sliderViewHolder = (StoreSliderViewHolder) viewHolder;
            // The row is bound again when the list changes: the slides of an earlier bind go first.
            sliderViewHolder.slider.removeAllSliders();

            int numberOfImage = storeGallery.length();
            // With no images the page indicator is hidden; with exactly one, neither branch runs,
            // so the indicator keeps its layout visibility and the slider stays still.
            if (numberOfImage == 0)
                sliderViewHolder.pageIndicatorView.setVisibility(View.GONE);

            if(numberOfImage > 1)
                setSlideProperty(sliderViewHolder.slider, sliderViewHolder.pageIndicatorView, numberOfImage);
            for(int u=0; u<numberOfImage; u++) {
                // Each gallery entry is turned into a string and used as the image URL.
                String sliderUrl = String.valueOf(storeGallery.opt(u));

                BronxProgressbarSliderView sliderView = new BronxProgressbarSliderView(mContext);
                sliderView.bundle(new Bundle());
                sliderView.image(sliderUrl).setScaleType(BaseSliderView.ScaleType.Fit);
                sliderViewHolder.slider.addSlider(sliderView);
            }


        } else if (viewHolder instanceof StoreOverViewViewHolder) {
            StoreOverViewViewHolder overViewHolder = (StoreOverViewViewHolder) viewHolder;

            storeName = mStoreSource.optString("name");
            overViewHolder.title.setText(storeName);

            String description = mStoreSource.optString("description");
            if (!description.isEmpty()) {
                overViewHolder.txtDescription.setVisibility(View.VISIBLE);
                overViewHolder.txtDescription.setText(description);
            }

            address = mStoreSource.optString("street");
            overViewHolder.txtAddress.setText(address);

            // optString gives an empty string for a missing key too, so a missing or empty phone,
            // email or website shows the "na" text.
            overViewHolder.txtPhone.setText(mStoreSource.optString("phone").equals("") ? mContext.getResources().getString(R.string.na) : mStoreSource.optString("phone"));
            overViewHolder.txtMail.setText(mStoreSource.optString("email").equals("") ? mContext.getResources().getString(R.string.na) : mStoreSource.optString("email"));
            overViewHolder.txtWebSite.setText(mStoreSource.optString("website").equals("") ? mContext.getResources().getString(R.string.na) : mStoreSource.optString("website"));

            // Saved for the map callback; optDouble yields NaN when the key is missing.
            latitude = mStoreSource.optDouble("latitude");
            longitude = mStoreSource.optDouble("longitude");
        } else if(viewHolder instanceof StoreBusinessHour){
            StoreBusinessHour holder = (StoreBusinessHour) viewHolder;

            // Two fixed rows (gallery and overview) come before the hours, so position 2 reads
            // hour index 0, position 3 index 1, and so on.
            int adjustPosition = i - 2;
            JSONObject hourObject = businessHours.optJSONObject(adjustPosition);
            // Only the first hour row turns its clock icon visible.
            if(adjustPosition == 0)
                holder.icHour.setVisibility(View.VISIBLE);

            holder.txtHour.setText( hourObject.optString("business_hour_format"));

        } else if(viewHolder instanceof MapViewHolder){
            MapViewHolder holder = (MapViewHolder) viewHolder;
        }
    }

    @Override
    public int getItemCount() {
        // Example: 3 hours and a fixed count of 3 give 6 rows: 0 gallery, 1 overview, 2 to 4
        // hours, 5 map.
        return businessItemHourCount + mNumberOfFixPosition;
    }

    @Override
    public int getItemViewType(int position) {
        // The map sits right after the last hour row; with 3 hours it is position 5, and positions
        // 2 to 4 fall through to the hour section.
        if (position == 0)
            return sectionGallery;
        else if (position == 1)
            return sectionStoreOverView;
        else if (position == businessItemHourCount + 2)
            return sectionMap;
        return sectionItemHour;
    }






    /*
     *   View Holder
     * */

    private class StoreSliderViewHolder extends RecyclerView.ViewHolder {
        RelativeLayout containerSlider;
        SliderLayout slider;
        LinearLayout onclickGalleryProductSlider;
        PageIndicatorView pageIndicatorView;

        StoreSliderViewHolder(View itemView) {
            super(itemView);

            containerSlider = (RelativeLayout) itemView.findViewById(R.id.containerSlider);
            onclickGalleryProductSlider = (LinearLayout) itemView.findViewById(R.id.onclickGalleryProductSlider);
            pageIndicatorView = (PageIndicatorView) itemView.findViewById(R.id.pageIndicatorView);

            slider = (SliderLayout) itemView.findViewById(R.id.slider);
            // The library's own indicator is hidden and cycling stopped; setSlideProperty turns
            // cycling back on when there is more than one image.
            slider.setIndicatorVisibility(PagerIndicator.IndicatorVisibility.Invisible);
            slider.stopAutoCycle();
            slider.setPresetTransformer(SliderLayout.Transformer.Fade);
        }
    }

    private class StoreOverViewViewHolder extends RecyclerView.ViewHolder {
        LinearLayout containerStoreOverView;
        PrimaryTextView title;
        PrimaryTextView txtDescription;
        PrimaryTextView txtAddress;
        PrimaryTextView txtPhone;
        PrimaryTextView txtMail;
        PrimaryTextView txtWebSite;

        StoreOverViewViewHolder(View itemView) {
            super(itemView);

            containerStoreOverView = (LinearLayout) itemView.findViewById(R.id.containerStoreOverView);
            title = (PrimaryTextView) itemView.findViewById(R.id.title);
            txtDescription = (PrimaryTextView) itemView.findViewById(R.id.txtDescription);
            txtAddress = (PrimaryTextView) itemView.findViewById(R.id.txtAddress);
            txtPhone = (PrimaryTextView) itemView.findViewById(R.id.txtPhone);
            txtMail = (PrimaryTextView) itemView.findViewById(R.id.txtMail);
            txtWebSite = (PrimaryTextView) itemView.findViewById(R.id.txtWebSite);
        }
    }

    private class StoreBusinessHour extends RecyclerView.ViewHolder{
        PrimaryTextView txtHour;
        ImageView icHour;
        StoreBusinessHour(View itemView){
            super(itemView);

            icHour = (ImageView) itemView.findViewById(R.id.icHour);
            txtHour = (PrimaryTextView) itemView.findViewById(R.id.txtHour);
        }
    }

    /**
     * Written by the overview bind and read by onMapReady; until the overview row is bound they
     * hold Java defaults (null and 0.0).
     */
    private String storeName;
    private String address;
    private double latitude;
    private double longitude;
    private class MapViewHolder extends RecyclerView.ViewHolder implements OnMapReadyCallback {
        CustomMap mapView;

        MapViewHolder(View itemView) {
            super(itemView);
            // The map is a fragment looked up in the activity's fragment manager, so setActivity
            // must be called before this row is created.
            mapView = (CustomMap) mActivity.getFragmentManager().findFragmentById(R.id.mapView);
            mapView.getMapAsync(this);
            // Each touch on the map stops the list from intercepting the gesture, so dragging the
            // map pans it instead of scrolling the list.
            mapView.setListener(new CustomMap.OnTouchListener() {
                @Override
                public void onTouch(MotionEvent event) {
                    viewParent.requestDisallowInterceptTouchEvent(true);
                }
            });
        }

        @Override
        public void onMapReady(GoogleMap gMap) {
            // The map is kept on the adapter, so it is shared beyond this holder.
            mMap = gMap;

            // Uses the coordinates last stored by the overview bind, not a value read from the
            // JSON here.
            LatLng latlng = new LatLng(latitude, longitude);
            // Only setMyLocationEnabled needs a location permission; the camera and the store's
            // marker are set without one.
            if (ActivityCompat.checkSelfPermission(mActivity, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED || ActivityCompat.checkSelfPermission(mActivity, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
                mMap.setMyLocationEnabled(true);
            }
            mMap.getUiSettings().setMapToolbarEnabled(true);
            // Jumps straight to the store's position at zoom 15, without animation.
            mMap.moveCamera(CameraUpdateFactory.newLatLngZoom(latlng, mapInstantlyCameraZoom));

            // Store name becomes the marker title and the street its snippet.
            createMarker(mMap, latitude, longitude, storeName, address);
        }

    }







    /*
    * Function Helper
    * */

    protected Marker createMarker(GoogleMap googleMap, double latitude, double longitude, String title, String snippet) {

        // Builds a marker at the given point, adds it to the map and returns the added marker.
        LatLng latlng = new LatLng(latitude, longitude);
        return googleMap.addMarker(new MarkerOptions()
                .title(title)
                .snippet(snippet)
                .position(latlng));
    }

    /**
     * Used only when the gallery has more than one image; it switches the slider to auto-cycling
     * and ties the dot indicator to the page shown.
     */
    private void setSlideProperty(SliderLayout slider, PageIndicatorView pageIndicatorView, int numberOfImage) {
        // Replaces the Fade transformer that the holder set at creation.
        slider.setPresetTransformer(SliderLayout.Transformer.Default);
        slider.setCustomAnimation(new DescriptionAnimation());
        // Four seconds between automatic slides.
        slider.setDuration(4000);
        slider.startAutoCycle();
        // Example: with 3 images the slider may report page 7; 7 % 3 = 1 selects the second dot.
        slider.addOnPageChangeListener(new ViewPagerEx.OnPageChangeListener() {
            @Override
            public void onPageSelected(int i) {
                // the slider repeats its slides without end
                pageIndicatorView.setSelection(i % numberOfImage);
            }

            @Override
            public void onPageScrollStateChanged(int i) {

            }

            @Override
            public void onPageScrolled(int i, float v, int i1) {

            }
        });

        pageIndicatorView.setVisibility(View.VISIBLE);
        // Sized to the real image count, so the dot count matches the images and not the slider's
        // page numbers.
        pageIndicatorView.setCount(numberOfImage);
        pageIndicatorView.setSelection(0);
    }

}
