/*
 * Shows menu collections, top-selling products and a growing list of featured products in one
 * single-column list, driven by a HomeAdapter with three fixed positions. On view creation the
 * collections come from the bundled menus.json asset and the top sellers from the
 * "top_product_sell" intent extra. A NullPointerException there starts a server load instead,
 * where the "list-mobile-menu" response triggers the top-seller request. Scrolling near the end
 * requests featured products from the Shopify endpoint, and canLoadMore lets only one such request
 * run at a time. Collection taps go to the listener set by the host.
 */
package com.garbenex.klassy.vemberfashion.Fragement;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.garbenex.klassy.vemberfashion.Adapter.HomeAdapter;
import com.garbenex.klassy.vemberfashion.Helper.CallBackClass.ListItemClickListener;
import com.garbenex.klassy.vemberfashion.Helper.Global;
import com.garbenex.klassy.vemberfashion.Model.ProductItemModel;
import com.garbenex.klassy.vemberfashion.SharePreference.UserData;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ViewProductCategoriesFragment extends BaseFragment {

    /**
     * Optional; collection taps are ignored until the host sets it.
     */
    private HomeFragment.HomeCollectionItemListener mHomeCollectionItemListener;
    private String productHeaderId = "";
    /**
     * Cleared when a featured-products request starts, and set again only by a batch of 250 or
     * more products.
     */
    private Boolean canLoadMore = true;
    private final int SECTION_PRODUCT_COLLECTION = 1;
    private final int SECTION_NEW_PRODUCT = 3;
    private final int numberOfFixPosition = 3;

    private HomeAdapter adapter = new HomeAdapter();
    private final int GET_PRODUCT_COLLECTION = 101;
    private final int GET_FEATURE_PRODUCT = 102;
    private final int GET_NEW_PRODUCT_ARRIVAL = 103;
    private final int GET_PRODUCT = 104;
    private static final int GET_TOP_SELL_PRODUCT = 105;
    /**
     * Collects every featured product loaded, and the whole list is handed to the adapter after
     * each batch.
     */
    private ArrayList<ProductItemModel> productItemModelArrayList = new ArrayList<>();

    public void setHomeCollectionItemClick(HomeFragment.HomeCollectionItemListener listener) {
        this.mHomeCollectionItemListener = listener;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        adapter.setContext(getActivity());
        adapter.setNumberOfFixPosition(numberOfFixPosition);

        adapter.setOnCollectionItemClick(new ListItemClickListener() {
            @Override
            public void onItemClick(int position) {
                if (mHomeCollectionItemListener != null) {
                    JSONObject collection = adapter.getCollectionItem(position);
                    mHomeCollectionItemListener.onCollectionItemClick(collection, adapter.getImageCollectionUrl(position));
                }
            }
        });

        GridLayoutManager.SpanSizeLookup spanSizeLookup = new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                // With a span count of 1, every row takes the full width.
                return 1;
            }
        };

        setGripSpanCount(1);
        getGridLayoutManager().setSpanSizeLookup(spanSizeLookup);
        getListView().setAdapter(adapter);
        getListView().addOnScrollListener(new RecyclerView.OnScrollListener() {

            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);

                int firstVisibleItemIndex = getGridLayoutManager().findFirstVisibleItemPosition();
                int totalCount = getGridLayoutManager().getItemCount();
                int child = getGridLayoutManager().findFirstCompletelyVisibleItemPosition();

                // While no featured products are shown, the threshold is lowered by two so that
                // the first load starts sooner. For example, with first visible 0, first fully
                // visible 1 and 3 items in total, 0 + 1 + 2 = 3 reaches the total and triggers the
                // request.
                if (adapter.featureProductAdapter.getItemCount() == 0){
                    child = child + 2;
                }

                if (firstVisibleItemIndex + child >= totalCount) {
                    if (canLoadMore) {
                        // Cleared before the request so that further scroll events send no
                        // duplicates while it runs.
                        canLoadMore = false;
                        getFeatureProduct();
                    }
                }
            }
        });

       setViewCreated(true);
        // JSON parse errors are only logged inside; only a NullPointerException from either block
        // falls through to the server load below.
        try {
            try {
                JSONArray response = new JSONArray(Global.getFileAsset(getContext(), "menus.json"));
                adapter.setProductCollection(response);
                adapter.notifyItemRangeChanged(0, adapter.getItemCount());
            } catch (JSONException e) {
                e.printStackTrace();
            }
            try {
                JSONArray response = new JSONArray(getActivity().getIntent().getStringExtra("top_product_sell"));
                adapter.setTopProductSellAdapter(response);
                // Only the last adapter position is redrawn after the top-seller data is set.
                adapter.notifyItemChanged(adapter.getItemCount()-1);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } catch (NullPointerException e){
            // Shows the refresh indicator, and getData requests the collections; their response
            // then chains the top-seller request.
            setRefreshingTrue();
            getData();
        }
    }

    private void getFeatureProduct(){
        enableBottomProgressBar();
        makeApiCallShopify(GET_FEATURE_PRODUCT, "products.json?product_type="+ getMainProductCategoryType() + "&collection_id=94713348196");
    }

    @Override
    protected void getData() {
        super.getData();
        makeApiCall(GET_PRODUCT_COLLECTION,"list-mobile-menu");
    }

    private void getTopSellProduct(){
        enableBottomProgressBar();
        // Tablets request six top sellers, phones four.
        String limit = isTablet() ? "6" : "4";
        makeApiCallShopify(GET_TOP_SELL_PRODUCT, "products.json?collection_id=114702680164&limit="+limit);
    }

    private String getMainProductCategoryType() {
        // Returns the stored main category, or null when none is saved.
        if (UserData.getInstance(getActivity()).getValue("mainCategory") != null)
            return UserData.getInstance(getActivity()).getValue("mainCategory");
        else return null;
    }

    @Override
    public void onApiSuccessCallBack(int apiId, String path, JSONObject response) {
        super.onApiSuccessCallBack(apiId, path, response);
        if (apiId == GET_PRODUCT_COLLECTION) {
            adapter.setProductCollection(response.optJSONArray("data"));
            adapter.notifyItemRangeChanged(0, adapter.getItemCount());
            // Top sellers are fetched only after the collections arrive, so the server path loads
            // them in that order.
            getTopSellProduct();
        } else if (apiId == GET_FEATURE_PRODUCT) {
            JSONArray products = response.optJSONArray("products");
            // An empty or missing product array leaves canLoadMore false, so scrolling triggers no
            // further loads.
            if (products != null && products.length() > 0) {

                for (int i = 0; i < products.length(); i++) {
                    JSONObject product = products.optJSONObject(i);
                    productItemModelArrayList.add(new ProductItemModel(product));
                }

                // Only a batch of 250 or more products enables loading again.
                if (products.length() >= 250) canLoadMore = true;
                else canLoadMore = false;

                adapter.featureProductAdapter.setItemData(productItemModelArrayList);
                adapter.notifyDataSetChanged();
            }
        } else if (apiId == GET_TOP_SELL_PRODUCT) {
            adapter.setTopProductSellAdapter(response.optJSONArray("products"));
            adapter.notifyDataSetChanged();
        }

        // Runs after every successful response, whichever request it answers, and stops both the
        // refresh and the bottom indicators.
        setRefreshingFalse();
        disableBottomProgressBar();
    }
}
