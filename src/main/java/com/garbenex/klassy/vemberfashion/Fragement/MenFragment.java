/*
 * Shows the men's product grid: featured products at the top, then products from each smart
 * collection. onViewCreated calls getFeatureProduct, and its response fills productTopArray before
 * getData starts. getData sends one request per smart collection, and
 * onApiSuccessWithSectionCallBack appends each response to productArray. Once the flag set in
 * getData is true, the accumulated list goes to the adapter. Pull-to-refresh and a restored
 * connection restart this chain. Both product lists are static and shared across instances.
 */
package com.garbenex.klassy.vemberfashion.Fragement;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.garbenex.klassy.vemberfashion.Adapter.ProductFragmentAdapter;
import com.garbenex.klassy.vemberfashion.Helper.CallBackClass.ClickListener;
import com.garbenex.klassy.vemberfashion.Model.ProductModel;
import com.garbenex.klassy.vemberfashion.Products.ViewAllProductsByCategory;
import com.garbenex.klassy.vemberfashion.R;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class MenFragment extends BaseFragment {
    /**
     * Action passed through callBack to the host when the user pulls to refresh.
     */
    public final static String ACTION_REFRESH_DATA = "ACTION_REFRESH_DATA";
    private final int GET_DATA_MEN = 1000, GET_FEATURE_PRODUCT = 1001;
    private SwipeRefreshLayout swipeRefreshLayout;
    private RecyclerView listView;
    private ProductFragmentAdapter adapter;
    /**
     * The fixed-position count of 3 is handed to the adapter in onViewCreated.
     */
    private int mFragmentID, mNumberFixPosition = 3;
    /**
     * Static, and each constructor call replaces both lists, so a newly created MenFragment takes
     * over the lists an earlier instance was filling.
     */
    public static ArrayList<JSONObject> productTopArray, productArray;
    private String productHeaderId = "";
    private Boolean isStopLoopGetData = false;
    /**
     * The adapter is built here so it exists before onCreateView attaches it; its context is set
     * later, in onViewCreated.
     */
    public MenFragment() {
        productTopArray = new ArrayList<JSONObject>();
        productArray = new ArrayList<JSONObject>();
        adapter = new ProductFragmentAdapter();
        adapter.setFragment(MenFragment.class.getSimpleName());
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.category_fragment_layout, container, false);
        swipeRefreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.refreshControl);
        setSwipeRefreshLayout(swipeRefreshLayout);
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Refresh clears only the top list before restarting the chain; productArray is
                // cleared later, when getData runs.
                callBack(mFragmentID, ACTION_REFRESH_DATA);
                productTopArray.clear();
                getFeatureProduct();
            }
        });
        // Two columns; rows whose view type is 0, 2 or 3 span the whole row, and other items take
        // one column.
        final GridLayoutManager gridLayoutManager = new GridLayoutManager(getActivity(), 2);
        gridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                // view types 0, 2 and 3 take the whole row
                if (adapter.getItemViewType(position) == 0)
                    return gridLayoutManager.getSpanCount();
                else if (adapter.getItemViewType(position) == 2)
                    return gridLayoutManager.getSpanCount();
                else if (adapter.getItemViewType(position) == 3)
                    return gridLayoutManager.getSpanCount();
                else return 1;
            }
        });
        listView = (RecyclerView) view.findViewById(R.id.listView);
        int paddingSize = getResources().getDimensionPixelOffset(R.dimen.default_padding);
        // Padding is applied only on the left and bottom.
        listView.setPadding(paddingSize, 0, 0, paddingSize);
        listView.setLayoutManager(gridLayoutManager);
        listView.setHasFixedSize(true);
        listView.setAdapter(adapter);
        adapter.setOnClickListenerSectionHeader(new ClickListener() {
            @Override
            public void onClick(int position) {
                // The section header opens the full list for the same collection id and MEN
                // product type that getFeatureProduct queries.
                String title = getString(R.string.men) + " " + getString(R.string.watches) + " " + getString(R.string.top_sell_products);
                setIntent(ViewAllProductsByCategory.class);
                setExtra("title", title);
                setExtra("id", "94713348196");
                setExtra("product_type", "MEN");
                startIntent();
            }
        });
        return view;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        adapter.setContext(getActivity());
        adapter.setNumberFixPosition(mNumberFixPosition);
        setApiServiceService(getActivity());
        // Marks the view as created, which lets isConnectionConnected reload data.
        setViewCreated(true);
        getFeatureProduct();
    }

    public void setFragmentID(int ID) {
        mFragmentID = ID;
    }

    @Override
    void viewIsCreated(View view) {
        super.viewIsCreated(view);
    }

    private void getFeatureProduct() {
        String method = "products.json?product_type=MEN&collection_id=94713348196";
        makeApiCallShopify(GET_FEATURE_PRODUCT, method);
    }

    @Override
    void getData() {
        super.getData();
        // Old main products are dropped before new requests go out, so responses are appended to
        // an empty list.
        productArray.clear();
        clearParam();
        JSONArray smartCollectionMenArray = ProductModel.getInstance().getSmartCollections();
        if (smartCollectionMenArray != null) {
            for (int index = 0; index < smartCollectionMenArray.length(); index++) {
                JSONObject jsonObject = smartCollectionMenArray.optJSONObject(index);
                // Each collection's "id" becomes the collection_id of its request, and the
                // collection object is passed as text for the section header.
                productHeaderId = jsonObject.optString("id");
                String method = "products.json?product_type=MEN&collection_id=" + productHeaderId;
                makeApiCallShopifyWithLoopHeader(GET_DATA_MEN, method, String.valueOf(jsonObject));
                // The flag becomes true when the loop reaches the last index, that is, once every
                // request has been issued.
                if (index == smartCollectionMenArray.length() - 1)
                    isStopLoopGetData = true;
            }
        }
    }

    @Override
    public void onApiSuccessCallBack(int request_id, String TAG, JSONObject response) {
        super.onApiSuccessCallBack(request_id, TAG, response);
        if (request_id == GET_FEATURE_PRODUCT) {
            // Cleared again here so that repeated featured loads do not duplicate items.
            productTopArray.clear();
            JSONArray jsArray = response.optJSONArray("products");
            // A missing or empty "products" array leaves the adapter's top data as it was, but the
            // main list is still loaded.
            if (jsArray != null)
                if (jsArray.length() > 0) {
                    for (int index = 0; index < jsArray.length(); index++)
                        productTopArray.add(jsArray.optJSONObject(index));
                    adapter.setData(productTopArray);
                    adapter.notifyDataSetChanged();
                }
            // The main collections are requested only after the featured response arrives, which
            // sets this order.
            getData();
        }
        // Stops the refresh spinner for any request id.
        setRefreshingFalse();
    }

    @Override
    public void onApiSuccessWithSectionCallBack(int request_id, String TAG, JSONObject section, final JSONObject response) {
        if (request_id == GET_DATA_MEN) {
            // ApiService hands the section over first and the server's answer last, so response
            // holds the answer and its products; section is not read here.
            JSONArray jsArray = response.optJSONArray("products");
            if (jsArray != null) {
                if (jsArray.length() > 0) {
                    for (int index = 0; index < jsArray.length(); index++)
                        productArray.add(jsArray.optJSONObject(index));
                }
            }
            // Once the flag is set, each arriving response hands the whole accumulated list to the
            // adapter.
            if (isStopLoopGetData) {
                adapter.setMainProduct(productArray);
                adapter.notifyDataSetChanged();
            }
            setRefreshingFalse();
        }
    }

    @Override
    public void isConnectionConnected() {
        super.isConnectionConnected();
        // Reloads only when the view exists and the adapter holds at most two items. For example,
        // a count of 2 gives 0, so the data reloads; a count of 5 gives 3, so nothing happens.
        if (getViewCreated())
            if (adapter.getItemCount() - 2 <= 0)
                getFeatureProduct();
    }
}
