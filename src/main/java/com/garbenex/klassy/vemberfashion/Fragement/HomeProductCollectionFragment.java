/*
 * Shows the products of one store collection in a grid, with a banner row and a sort or
 * subcollection row above the product cells. Loading runs as a chain of requests. First comes the
 * smart-collection lookup by id. If no smart_collection object comes back, the custom-collection
 * lookup runs instead. Last comes the products query, ordered by the current sort tag. The success
 * callback dispatches on the request code and fills the shared adapter, while picking a
 * subcollection, pull-to-refresh and OnChanged each reset numPage and restart part of the chain.
 */
package com.garbenex.klassy.vemberfashion.Fragement;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.GridLayoutManager;
import android.util.Log;
import android.view.View;
import android.widget.Toast;

import com.garbenex.klassy.vemberfashion.Adapter.ListCategorySortByAdapter;
import com.garbenex.klassy.vemberfashion.Adapter.ViewAllProductsByCategoryAdapter;
import com.garbenex.klassy.vemberfashion.Helper.BronxView.BronxActionSheet;
import com.garbenex.klassy.vemberfashion.Helper.BronxView.BronxActionSheetAdapter;
import com.garbenex.klassy.vemberfashion.Helper.CallBackClass.ListItemClickListener;
import com.garbenex.klassy.vemberfashion.Helper.GridSpacingItemDecoration;
import com.garbenex.klassy.vemberfashion.Model.BronxActionSheetItem;
import com.garbenex.klassy.vemberfashion.Products.CategoryProductSortByActivity;
import com.garbenex.klassy.vemberfashion.Products.ProductDetailActivity;
import com.garbenex.klassy.vemberfashion.R;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class HomeProductCollectionFragment extends BaseFragment implements DataChangeListener {
    /**
     * Request codes are passed to makeApiCallShopify and matched again in onApiSuccessCallBack to
     * tell the three responses apart.
     */
    private final int GET_SMART_PRODUCT_COLLECTION = 1;
    private final int GET_CUSTOM_PRODUCT_COLLECTION = 2;
    private final int GET_PRODUCT_COLLECTION_BY_ORDER = 3;
    /**
     * Built from subCollection in onViewCreated; this is the list the subcollection picker shows.
     */
    ArrayList<BronxActionSheetItem> mCategoryCollection = new ArrayList<>();
    public DataChangeListener dataChangeListener;
    /**
     * Holds the last collection object returned by either lookup, and is null when the response
     * lacks the expected key; that null is what allows the first-product banner fallback.
     */
    JSONObject customerCollection = new JSONObject();
    /**
     * Its Tag is pasted unchanged into the products query as the order parameter.
     */
    public ListCategorySortByAdapter.Sort mSortProductBy;
    String status;
    /**
     * Used by both collection lookups and as collection_id in the products query, so it must be
     * set before any request runs.
     */
    private String id = "";
    private String smartCollectionTitle = "";
    private String productType = "";
    private String collectionImage = "";
    private JSONArray subCollection = new JSONArray();

    public ViewAllProductsByCategoryAdapter adapter;
    private BronxActionSheetItem mBronxActionSheetItem;
    /**
     * Set only when a smart collection with an image is seen, and nothing here clears it, so once
     * set it disables the first-product banner fallback.
     */
    private boolean IS_COLLECTION_HAS_IMAGE = false;

    /**
     * Values are assigned straight to fields; subCollection must be non-null, because
     * onViewCreated calls length() on it.
     */
    public static HomeProductCollectionFragment getInstance(String status, String id, String collectionName, String productType, String collectionImage, JSONArray subCollection) {
        HomeProductCollectionFragment temp = new HomeProductCollectionFragment();
        temp.status = status;
        temp.id = id;
        temp.smartCollectionTitle = collectionName;
        temp.productType = productType;
        temp.collectionImage = collectionImage;
        temp.subCollection = subCollection;
        return temp;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The default sort is name A to Z, with the space already URL-encoded, because the tag is
        // concatenated into the query string without encoding.
        mSortProductBy = new ListCategorySortByAdapter.Sort(getString(R.string.name_a_z), "title%20asc");
        adapter = new ViewAllProductsByCategoryAdapter(getActivity(), collectionImage, mSortProductBy);
        setTitleText(smartCollectionTitle);

        for (int i = 0; i < subCollection.length(); i++) {
            // Each subcollection entry becomes an item titled by its "title" and carrying the
            // whole JSON object, which later supplies the new id.
            mCategoryCollection.add(new BronxActionSheetItem(subCollection.optJSONObject(i).optString("title"), subCollection.optJSONObject(i)));
        }

        // With no subcollections, a placeholder with an empty JSON object stands in for the chosen
        // one; the collection lookups use id, which getInstance set.
        if (mCategoryCollection.size() > 0)
            mBronxActionSheetItem = mCategoryCollection.get(0);
        else
            mBronxActionSheetItem = new BronxActionSheetItem("", new JSONObject());

        adapter.setCollectionSource(mBronxActionSheetItem);

        // Position 0 is the banner and does nothing. Position 1 opens the sort screen. Positions
        // from 2 map to products at position - 2, so tapping position 5 opens adapter item 3.
        adapter.setListItemClickListener(new ListItemClickListener() {
            @Override
            public void onItemClick(int position) {
                if (position == 1) {
                    Intent intent = new Intent(getActivity(), CategoryProductSortByActivity.class);
                    intent.putExtra("data", mSortProductBy);
                    // The request is started from the host activity, so the result arrives there
                    // under RESULT_OF_SORTING rather than in this fragment.
                    getActivity().startActivityForResult(intent, AllProductsByHomeCollectionFragment.RESULT_OF_SORTING);
                } else if (position > 1) {
                    try {
                        Intent intent = new Intent(getActivity(), ProductDetailActivity.class);
                        intent.putExtra("data", String.valueOf(adapter.getItem(position - 2)));
                        startActivity(intent);
                    } catch (Exception e) {
                        // Any failure in reading the item or starting the detail screen is shown
                        // as a toast with the exception message.
                        Toast.makeText(getActivity(), e.getMessage(), Toast.LENGTH_SHORT).show();
                    }
                }
            }
        });

        // Only a tap on row 1 opens the subcollection picker; other positions are ignored.
        adapter.setOnCategoryItemClickedListener(new ListItemClickListener() {
            @Override
            public void onItemClick(int position) {
                if (position == 1) {
                    final BronxActionSheetAdapter optionAdapter = new BronxActionSheetAdapter(getActivity());
                    final BronxActionSheet fragment = BronxActionSheet.getNewInstance(optionAdapter);
                    optionAdapter.setListItemClickListener(new ListItemClickListener() {
                        @Override
                        public void onItemClick(int position) {
                            // Paging is reset before the new chain, so numPage is 1 when the
                            // products arrive and the old collection's products are cleared rather
                            // than appended to.
                            showRefreshControl();
                            mBronxActionSheetItem = optionAdapter.getItem(position);
                            adapter.setCollectionSource(mBronxActionSheetItem);
                            fragment.dismiss();
                            numPage = 1;
                            setCanLoadMoreData(true);
                            // Update id before the request chain runs, because the collection
                            // lookups and the products query read id and not the selected item.
                            id = mBronxActionSheetItem.Item.optString("id");
                            getSmartImageCollection();
                        }
                    });
                    optionAdapter.setSource(mCategoryCollection);
                    fragment.show(getChildFragmentManager(), "AttendanceDetailBottomDialog");
                }
            }
        });

        // Uses two columns, or three on tablets.
        int spanCount = 2;
        if (isTablet()) {
            spanCount = 3;
        }

        final int column = spanCount;
        GridLayoutManager mLayoutManager = new GridLayoutManager(getActivity(), spanCount);
        mLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                // The banner and sort rows span a full row. With 3 columns, positions 0 and 1 take
                // 3 spans each and every product cell takes 1.
                return position == 0 || position == 1 ? column : 1;
            }
        });

        getListView().setLayoutManager(mLayoutManager);
        getListView().addItemDecoration(new GridSpacingItemDecoration(getActivity(), spanCount, 8, true));
        getListView().setAdapter(adapter);
        getListView().setBackgroundResource(R.color.colorWhite);

        // Loading more is enabled before the scroll listener is attached and the first request is
        // sent.
        setCanLoadMoreData(true);

        manageRecyclerViewScrollLoadMore();
        // Starts the chain: smart lookup, then the custom fallback if needed, then products.
        getSmartImageCollection();

        // Refresh skips the collection lookups and re-queries products with the current id, sort
        // and customerCollection.
        setOnRefreshData(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                numPage = 1;
                getProductBySmartCollectionOfCategory();
            }
        });
        dataChangeListener = this;
    }

    /**
     * Restores the A-to-Z sort and empties the banner and product list without sending a request,
     * so a caller must trigger the reload, for example through OnChanged.
     */
    public void setSortCategoryToDefault(Activity activity) {
        mSortProductBy = new ListCategorySortByAdapter.Sort(activity.getApplicationContext().getString(R.string.name_a_z), "title%20asc");
        adapter.setSortProductBy(mSortProductBy);
        adapter.setImageBanner("");
        adapter.clearSource();
    }

    private void getProductBySmartCollectionOfCategory() {
        // Requests at most 250 published products of collection id, ordered by the sort tag.
        makeApiCallShopify(GET_PRODUCT_COLLECTION_BY_ORDER, "products.json?order=" + mSortProductBy.Tag + "&collection_id=" + id + "&limit=250&published_status=published");
    }

    @Override
    public void onApiShopifyErrorCallBack(int requestCode, String jsonString, Boolean jsonObjectError) {
        super.onApiShopifyErrorCallBack(requestCode, jsonString, jsonObjectError);
        Log.e("tMain", "" + jsonString);
    }

    @Override
    public void onApiSuccessCallBack(int requestCode, String jsonString, JSONObject data) {
        super.onApiSuccessCallBack(requestCode, jsonString, data);
        switch (requestCode) {
            case GET_CUSTOM_PRODUCT_COLLECTION:
                // The custom lookup proceeds to the products query even when the object is null,
                // which leaves the first-product banner fallback open.
                customerCollection = data.optJSONObject("custom_collection");
                getProductBySmartCollectionOfCategory();
                break;
            case GET_SMART_PRODUCT_COLLECTION:
                customerCollection = data.optJSONObject("smart_collection");
                if (customerCollection != null) {
                    // A smart collection with an image sets the banner at once and marks that a
                    // collection image exists.
                    if (data.optJSONObject("smart_collection").has("image")) {
                        IS_COLLECTION_HAS_IMAGE = true;
                        adapter.setImageBanner(customerCollection.optJSONObject("image").optString("src"));
                    }
                    getProductBySmartCollectionOfCategory();
                } else {
                    // A missing smart_collection object means the id is looked up as a custom
                    // collection instead.
                    getCustomImageCollection();
                }
                break;
            case GET_PRODUCT_COLLECTION_BY_ORDER:
                JSONArray source = data.optJSONArray("products");
                // Page 1 replaces the list; later pages are appended to it.
                if (numPage == 1) {
                    adapter.clearSource();
                }

                // a full page of 250 means more products may follow
                setCanLoadMoreData(source.length() >= 250);
                ArrayList<JSONObject> item = new ArrayList<>();
                for (int i = 0; i < source.length(); i++) {
                    item.add(source.optJSONObject(i));
                }
                adapter.addSource(item);
                // The collection's own image takes priority. The first product's image is used
                // only when there is no collection object, no earlier collection image and the
                // product has an image.
                if (customerCollection != null) {
                    if (customerCollection.has("image")) {
                        adapter.setImageBanner(customerCollection.optJSONObject("image").optString("src"));
                    }
                } else if (!IS_COLLECTION_HAS_IMAGE && item.size() > 0 && item.get(0).optJSONObject("image") != null) {
                    adapter.setImageBanner(item.get(0).optJSONObject("image").optString("src"));
                }
                // Stops both the pull-to-refresh spinner and the bottom progress bar before
                // redrawing.
                setRefreshingFalse();
                hideBottomProgressBar();
                adapter.notifyDataSetChanged();
                break;
        }
    }

    @Override
    public void onApiErrorCallBack(int requestCode, String jsonString) {
        super.onApiErrorCallBack(requestCode, jsonString);
        // Generic errors stop the spinner; the Shopify error path above only logs the response
        // after calling super.
        setRefreshingFalse();
    }

    void getSmartImageCollection() {
        // The spinner starts here for the whole chain; the custom lookup does not start it again.
        setRefreshingTrue();
        try {
            makeApiCallShopify(GET_SMART_PRODUCT_COLLECTION, "smart_collections/" + id + ".json");
        } catch (Exception ignored) {
        }
    }

    void getCustomImageCollection() {
        try {
            makeApiCallShopify(GET_CUSTOM_PRODUCT_COLLECTION, "custom_collections/" + id + ".json");
        } catch (Exception ignored) {
        }
    }

    @Override
    public void OnChanged() {
        numPage = 1;
        setRefreshingTrue();
        getProductBySmartCollectionOfCategory();
    }
}
