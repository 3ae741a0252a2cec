/*
 * Builds the women's product screen from two kinds of Shopify requests. onViewCreated fetches
 * featured products from one fixed collection. When that response arrives, it becomes the
 * adapter's top data, and getData then sends one request per smart collection from ProductModel,
 * tagging each with its collection JSON. Each section response appends to the shared productArray,
 * which is handed to the adapter as the main product list. Pull to refresh tells the host, clears
 * the featured list and restarts the same chain.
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

public class WoMenFragment extends BaseFragment {

    /**
     * Static, so every instance of the class shares these lists. Each constructor call replaces
     * both with new empty lists.
     */
    public static ArrayList<JSONObject> productTopArray;
    public static ArrayList<JSONObject> productArray;
    public static final String ACTION_REFRESH_DATA = "ACTION_REFRESH_DATA";
    private SwipeRefreshLayout swipeRefreshLayout;
    private int mFragmentID;
    private String productHeaderId = "";
    /**
     * Set once the last per-collection request has been sent. Nothing here resets it, so after the
     * first full round every section response updates the adapter.
     */
    private Boolean isStopLoopGetData = false;
    /**
     * Passed to the adapter in onViewCreated.
     */
    private int mNumberFixPosition = 3;
    /**
     * Request codes that separate per-collection requests from the featured-products request.
     */
    private final int GET_DATA_WOMEN = 1000;
    private final int GET_FEATURE_PRODUCT = 1001;
    private RecyclerView listView;
    private ProductFragmentAdapter adapter = new ProductFragmentAdapter();

    public WoMenFragment() {
        productTopArray = new ArrayList<>();
        productArray = new ArrayList<>();
        adapter.setFragment(WoMenFragment.class.getSimpleName());
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.category_fragment_layout, container, false);
        swipeRefreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.refreshControl);
        setSwipeRefreshLayout(swipeRefreshLayout);

        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // The host is told first. Clearing the featured list and fetching it again then
                // leads, through the success callback, to getData clearing and refilling the main
                // list as well.
                callBack(mFragmentID, ACTION_REFRESH_DATA);
                productTopArray.clear();
                getFeatureProduct();
            }
        });
        // Items of any view type other than 0, 2 and 3 take one of the two columns.
        final GridLayoutManager gridLayoutManager = new GridLayoutManager(getActivity(), 2);
        gridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                // view types 0, 2 and 3 take the full row
                switch (adapter.getItemViewType(position)) {
                    case 0:
                        return gridLayoutManager.getSpanCount();
                    case 2:
                        return gridLayoutManager.getSpanCount();
                    case 3:
                        return gridLayoutManager.getSpanCount();
                }
                return 1;
            }
        });


        listView = (RecyclerView) view.findViewById(R.id.listView);
        int paddingDefault = getResources().getDimensionPixelOffset(R.dimen.default_padding);
        // Padding is set on the left and bottom only; the top and right stay 0.
        listView.setPadding(paddingDefault, 0, 0, paddingDefault);
        listView.setLayoutManager(gridLayoutManager);
        listView.setHasFixedSize(true);
        listView.setAdapter(adapter);
        // A header tap opens ViewAllProductsByCategory for the same fixed collection and WOMEN
        // product type that getFeatureProduct uses. The intent is prepared with setIntent, filled
        // with setExtra and started with startIntent, in that order.
        adapter.setOnClickListenerSectionHeader(new ClickListener() {
            @Override
            public void onClick(int Position) {
                String title = getString(R.string.men) + " " + getString(R.string.watches) + " " + getString(R.string.top_sell_products);
                setIntent(ViewAllProductsByCategory.class);
                setExtra("title", title);
                setExtra("id", "94713348196");
                setExtra("product_type", "WOMEN");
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
        // The API service is set up and the view is marked created before the first request.
        // isConnectionConnected checks that mark before it reloads.
        setApiServiceService(getActivity());
        setViewCreated(true);
        getFeatureProduct();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    void viewIsCreated(View v) {
        super.viewIsCreated(v);
    }

    public void setFragmentID(int fragmentID) {
        mFragmentID = fragmentID;
    }


    /**
     * Requests WOMEN products in the fixed featured collection. The reply is handled under
     * GET_FEATURE_PRODUCT.
     */
    private void getFeatureProduct() {
        String parm = "products.json?product_type=WOMEN&collection_id=94713348196";
        makeApiCallShopify(GET_FEATURE_PRODUCT, parm);
    }

    @Override
    void getData() {
        super.getData();
        // Clears the earlier main products so a refresh does not duplicate them. If ProductModel
        // has no smart collections, no request is sent.
        productArray.clear();
        clearParam();
        JSONArray smartCollections = ProductModel.getInstance().getSmartCollections();
        if (smartCollections != null) {
            for (int i = 0; i < smartCollections.length(); i++) {
                JSONObject smartCollection = smartCollections.optJSONObject(i);
                productHeaderId = smartCollection.optString("id");
                String parm = "products.json?product_type=WOMEN&collection_id=" + productHeaderId;
                // Each request carries its collection JSON as a string, so the section callback
                // receives the collection the products came from.
                makeApiCallShopifyWithLoopHeader(GET_DATA_WOMEN, parm, String.valueOf(smartCollection));
                // Example: with 4 collections the flag is set when i is 3, right after the fourth
                // request is sent.
                if (i == smartCollections.length() - 1) {
                    isStopLoopGetData = true;
                }
            }
        }
    }


    @Override
    public void onApiSuccessCallBack(int requestCode, String response, JSONObject object) {
        super.onApiSuccessCallBack(requestCode, response, object);
        // For the featured response, the top list is replaced and the adapter is updated only when
        // products came back. The per-collection requests then start either way.
        if (requestCode == GET_FEATURE_PRODUCT) {
            productTopArray.clear();

            JSONArray jsonArray = object.optJSONArray("products");
            if (jsonArray != null && jsonArray.length() > 0) {
                for (int i = 0; i < jsonArray.length(); i++) {
                    productTopArray.add(jsonArray.optJSONObject(i));
                }
                adapter.setData(productTopArray);
                adapter.notifyDataSetChanged();
            }
            getData();
        }
        // Stops the refresh indicator for every request code.
        setRefreshingFalse();
    }

    @Override
    public void onApiSuccessWithSectionCallBack(int requestCode, String response, JSONObject sectionParm, JSONObject object) {
        // Products from all collections are appended into one list in the order the responses
        // arrive. A missing or empty array adds nothing.
        if (requestCode == GET_DATA_WOMEN) {
            JSONArray jsonArray = object.optJSONArray("products");
            if (jsonArray != null && jsonArray.length() > 0) {
                for (int i = 0; i < jsonArray.length(); i++) {
                    productArray.add(jsonArray.optJSONObject(i));
                }
            }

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
        // Reloads only when the view exists and the adapter holds at most one item. A count of 1
        // gives 0, which passes; a count of 5 gives 4, which does not.
        if (getViewCreated() && adapter.getItemCount() - 1 <= 0) {
            getData();
        }
    }
}
