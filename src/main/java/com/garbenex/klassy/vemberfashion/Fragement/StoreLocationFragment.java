/*
 * Shows the shop's branch list in the base fragment's single-column list, through a
 * StoreLocationAdapter with one fixed leading position. The list is requested from "branch-list"
 * with the stored shop_id and the constant branch code. The response stays in storeData, so a view
 * recreated on the same instance redraws from it without another request. Opened through
 * getInstance(true) for pickup, the fragment adds a back control and a title and sets the
 * "pickupBrand" flag in user data. The overridden enableBackControl clears that flag.
 */
package com.garbenex.klassy.vemberfashion.Fragement;

import android.util.Log;
import android.view.View;

import com.garbenex.klassy.vemberfashion.Adapter.StoreLocationAdapter;
import com.garbenex.klassy.vemberfashion.Helper.Constant;
import com.garbenex.klassy.vemberfashion.R;
import com.garbenex.klassy.vemberfashion.SharePreference.UserData;
import com.garbenex.klassy.vemberfashion.SplashScreenActivity;

import org.json.JSONArray;
import org.json.JSONObject;

public class StoreLocationFragment extends BaseFragment {

    private final String fragmentID = "StoreLocationFragment";
    private final int GET_DATA = 100;
    /**
     * Starts empty so that the first created view fetches; it is replaced by each response.
     */
    private JSONArray storeData = new JSONArray();
    private StoreLocationAdapter adapter = new StoreLocationAdapter();
    private int mFragmentID;
    private UserData userData;
    private boolean isAllowBackButton;

    public StoreLocationFragment() {
        adapter.setNumberOfFixPosition(1);
    }

    public static StoreLocationFragment getInstance(boolean isPickupOrder){
        StoreLocationFragment f = new StoreLocationFragment();
        f.isAllowBackButton = isPickupOrder;
        return f;
    }

    public void setFragmentID(int fragmentID) {
        mFragmentID = fragmentID;
    }

    @Override
    void viewIsCreated(View v) {
        super.viewIsCreated(v);
        userData = new UserData(getActivity());
        adapter.setActivity(getActivity());
        attachAdapter(adapter);
        setGripSpanCount(1);
        disableRefreshControl();
        setRecyclerViewColorWhite();
        if (isAllowBackButton) {
            enableBackControl();
            setTitleText(getString(R.string.pick_up));
            enableBackControl();
            setWidthHeightRecyclerView();
            // Set last because each enableBackControl call above removes pickupBrand, which would
            // undo a value set earlier.
            userData.setValue("pickupBrand", "1");
        }

        // When the branches are already loaded, the adapter is refreshed without a request.
        // Otherwise the branch list is fetched.
        if(storeData.length() > 0){
            setUpData();
        } else {
            getData();
        }


    }

    @Override
    public void enableBackControl() {
        super.enableBackControl();
        // Clears the pickup flag each time the back control is enabled, including from
        // viewIsCreated.
        userData.removeKey("pickupBrand");
    }

    void setUpData(){
        adapter.reloadItemSection();
        adapter.setAllMapMarker();
    }

    @Override
    void getData() {
        super.getData();

        Log.e("StoreList"," get_store");

        clearParam();
        setParam("shop_id",getUserData().getValue("shop_id"));
        setParam("branch_code", Constant.branchCode);

        makeApiCall(GET_DATA, "branch-list");
    }

    @Override
    public void onApiSuccessCallBack(int apiId, String path, JSONObject response) {
        super.onApiSuccessCallBack(apiId, path, response);
        if (apiId == GET_DATA){
            Log.e("StoreList","store_data" +response);
            // Replaces the cached list so that later view creations can skip the request.
            storeData = response.optJSONArray("data");
            adapter.setStoreLocationItemsSource(storeData);
            adapter.reloadItemSection();
            adapter.setAllMapMarker();
        }
    }
}
