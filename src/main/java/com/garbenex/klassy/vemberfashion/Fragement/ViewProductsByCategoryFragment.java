/*
 * Shows one category's products in a grid, fetched page by page from the Shopify products
 * endpoint. The host creates it through getInstance with a status, then calls loadData with the
 * title, product type and banner image. onViewCreated finds the matching collection in the bundled
 * smart_collections.json asset, takes the first match and requests page one. getMoreData requests
 * further pages, and onApiSuccessCallBack replaces the list on page one and appends on later
 * pages. Grid positions 0 and 1 span the whole row and are not products, so product positions are
 * offset by two.
 */
package com.garbenex.klassy.vemberfashion.Fragement;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.GridLayoutManager;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.garbenex.klassy.vemberfashion.Adapter.ListCategorySortByAdapter;
import com.garbenex.klassy.vemberfashion.Adapter.ViewAllProductsByCategoryAdapter;
import com.garbenex.klassy.vemberfashion.CustomeView.PrimaryTextView;
import com.garbenex.klassy.vemberfashion.Helper.CallBackClass.ListItemClickListener;
import com.garbenex.klassy.vemberfashion.Helper.Global;
import com.garbenex.klassy.vemberfashion.Helper.GridSpacingItemDecoration;
import com.garbenex.klassy.vemberfashion.Model.BronxSmartCollectionByCategory;
import com.garbenex.klassy.vemberfashion.Products.CategoryProductSortByActivity;
import com.garbenex.klassy.vemberfashion.Products.ProductDetailActivity;
import com.garbenex.klassy.vemberfashion.R;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ViewProductsByCategoryFragment extends BaseFragment {
    /**
     * Request code for the sort screen. The screen is started from the activity, so the chosen
     * sort comes back to the activity's onActivityResult rather than to this fragment's.
     */
    public static final int RESULT_OF_SORTING = 100;
    /**
     * Collection title to match inside the asset, compared ignoring case. It must be set through
     * getInstance before onViewCreated, because the lookup calls toUpperCase on it.
     */
    String status;
    private ViewAllProductsByCategoryAdapter adapter;
    private PrimaryTextView tvItemCountInCategory;
    /**
     * Collections whose title matched status. Only the first one is used to build requests.
     */
    private ArrayList<BronxSmartCollectionByCategory> mSmartCollectionByCategory = new ArrayList<>();
    private BronxSmartCollectionByCategory mBronxSmartCollectionByCategory;
    private JSONObject mSmartCollection;
    /**
     * Current sort order. Its Tag goes straight into the order query parameter.
     */
    private ListCategorySortByAdapter.Sort mSortProductBy;
    private PrimaryTextView tvItemCartCount;
    private RelativeLayout containerItemCartCount;
    private RelativeLayout containerIcCart;

    public static ViewProductsByCategoryFragment getInstance(String status) {
        ViewProductsByCategoryFragment instance = new ViewProductsByCategoryFragment();
        instance.status = status;
        return instance;
    }

    public ViewProductsByCategoryFragment() {

    }

    /**
     * Set by loadData and cleared by hideView, so the host can tell whether this category is on
     * screen.
     */
    public boolean isViewing = false;
    private String id = "";
    private String sectionTitle = "";
    private String productType = "";
    private String collectionImage = "";

    /**
     * Only stores the values and marks the fragment as viewing. onViewCreated reads them, so they
     * take effect the next time the view is created.
     */
    public void loadData(String id, String title, String productType, String collectionImage) {
        this.id = id;
        this.sectionTitle = title;
        this.productType = productType;
        this.collectionImage = collectionImage;
        isViewing = true;
    }

    public boolean isViewShowing() {
        return isViewing;
    }

    /**
     * Resets the sort to name A-Z and empties the grid so the next showing starts fresh. The
     * adapter is created in onViewCreated, so call this only after that has run.
     */
    public void hideView() {
        isViewing = false;
        // "title%20asc" is "title asc" URL-encoded, because the Tag is placed directly into the
        // query string.
        mSortProductBy = new ListCategorySortByAdapter.Sort(getString(R.string.name_a_z), "title%20asc");
        adapter.setSortProductBy(mSortProductBy);
        adapter.clearSource();
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        setTitleText(sectionTitle);
        mSortProductBy = new ListCategorySortByAdapter.Sort(getString(R.string.name_a_z), "title%20asc");
        adapter = new ViewAllProductsByCategoryAdapter(getContext(), collectionImage, mSortProductBy);
        adapter.setImageBanner(collectionImage);
        adapter.setListItemClickListener(new ListItemClickListener() {
            @Override
            public void onItemClick(int position) {
                // Position 1 opens the sort screen. Position 0 ignores clicks.
                if (position == 1) {
                    Intent intent = new Intent(getActivity(), CategoryProductSortByActivity.class);
                    intent.putExtra("data", mSortProductBy);
                    getActivity().startActivityForResult(intent, RESULT_OF_SORTING);
                } else if (position > 1) {
                    try {
                        Intent intent = new Intent(getActivity(), ProductDetailActivity.class);
                        intent.putExtra("data", String.valueOf(adapter.getItem(position - 2)));
                        startActivity(intent);
                    } catch (Exception e) {
                        // Any failure while building the detail intent is shown as a toast instead
                        // of propagating.
                        Toast.makeText(getActivity(), e.getMessage(), Toast.LENGTH_SHORT).show();
                    }
                }
            }
        });

        // Two columns on phones and three on tablets. The same count feeds the span lookup and the
        // spacing decoration, so the gaps line up.
        int column = 2;
        if(isTablet()){
            column = 3;
        }
        final int finalColumn = column;
        GridLayoutManager gridLayoutManager = new GridLayoutManager(getActivity(), finalColumn);
        gridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                // The two header rows take every column; each product takes one column.
                if (position == 0 || position == 1) {
                    return finalColumn;
                } else {
                    return 1;
                }
            }
        });

        getListView().setLayoutManager(gridLayoutManager);
        getListView().addItemDecoration(new GridSpacingItemDecoration(getActivity(), column, 8, true));
        getListView().setAdapter(adapter);
        getListView().setBackgroundResource(R.color.colorWhite);
        setCanLoadMoreData(true);
        manageRecyclerViewScrollLoadMore();
        // Must run before get(0) below. get(0) needs at least one section in the asset matching
        // the title with a collection matching status.
        getSmartCollectionCategory();
        mBronxSmartCollectionByCategory = mSmartCollectionByCategory.get(0);
        getData();
    }

    /**
     * Scans the asset array for the first entry whose name equals sectionTitle ignoring case. It
     * then adds every item under property.shopify_collection whose title equals status ignoring
     * case, and stops searching. Example: title "Women" matches the name "WOMEN", and with status
     * "dresses" an item titled "Dresses" is kept. A JSONException is printed; any other exception
     * is ignored, and the list keeps whatever was added so far.
     */
    private void getSmartCollectionCategory() {
        try {
            String data = Global.getFileAsset(getContext(), "smart_collections.json");
            JSONArray jsonArray = new JSONArray(data);
            for (int i = 0; i < jsonArray.length(); i++) {
                mSmartCollection = jsonArray.optJSONObject(i);
                String sections = mSmartCollection.optString("name");
                if (sections.toUpperCase().equals(sectionTitle.toUpperCase())) {
                    JSONObject property = mSmartCollection.optJSONObject("property");
                    JSONArray shopifyCollection = property.optJSONArray("shopify_collection");
                    for (int j = 0; j < shopifyCollection.length(); j++) {
                        JSONObject item = shopifyCollection.optJSONObject(j);
                        if (item.optString("title").toUpperCase().equals(status.toUpperCase())) {
                            mSmartCollectionByCategory.add(new BronxSmartCollectionByCategory(
                                    item.optString("title"), item));
                        }
                    }
                    break;
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (Exception e) {

        }

    }

    @Override
    protected void getData() {
        super.getData();
        showBottomProgressBar();
        // Restarts at page one, so a refresh or a new sort replaces the list instead of appending
        // to it.
        numPage = 1;

        JSONObject getJsonObj = (JSONObject) mBronxSmartCollectionByCategory.Item;
        // The query carries the sort order, the product type as the tags filter, the matched
        // item's "id" as collection_id, the page number and a page size of 250. The same 250 is
        // checked when the response arrives.
        String parm = "products.json?order=" + mSortProductBy.Tag + "&tags=" + this.productType + "&collection_id=" + getJsonObj.optString("id") + "&page=" + String.valueOf(numPage) + "&limit=250";
        makeApiCallShopify(GET_DATA, parm);
    }

    @Override
    public void getMoreData() {
        super.getMoreData();
        setRefreshingFalse();
        showBottomProgressBar();

        // The page is advanced before the query is built. Both paths use GET_DATA, so the response
        // handler tells them apart by numPage.
        numPage = numPage + 1;
        JSONObject getJsonObj = (JSONObject) mBronxSmartCollectionByCategory.Item;
        String parm = "products.json?order=" + mSortProductBy.Tag + "&tags=" + this.productType + "&collection_id=" + getJsonObj.optString("id") + "&page=" + String.valueOf(numPage) + "&limit=250";
        makeApiCallShopify(GET_DATA, parm);
    }

    @Override
    public void onApiSuccessCallBack(int requestCode, String response, JSONObject object) {
        super.onApiSuccessCallBack(requestCode, response, object);
        JSONArray array = object.optJSONArray("products");
        // Page one clears earlier rows; later pages append to them.
        if (numPage == 1) {
            adapter.clearSource();
        }
        // A full page may have more products behind it. If 250 come back, load-more stays on; if
        // 120 come back, it is turned off.
        setCanLoadMoreData(array.length() >= 250);
        ArrayList<JSONObject> objectArrayList = new ArrayList<>();
        for (int i = 0; i < array.length(); i++) {
            objectArrayList.add(array.optJSONObject(i));
        }
        adapter.addSource(objectArrayList);
        adapter.notifyDataSetChanged();
        setRefreshingFalse();
        hideBottomProgressBar();
    }

    /**
     * Hides the counter for zero or less. The singular label is used only when itemCount is
     * exactly 1, while the text itself shows adapter.getItemCount().
     */
    private void setItemCount(int itemCount) {
        if (itemCount <= 0) {
            tvItemCountInCategory.setVisibility(View.GONE);
        } else if (itemCount > 1) {
            tvItemCountInCategory.setText(adapter.getItemCount() + " " + getString(R.string.items));
        } else {
            tvItemCountInCategory.setText(adapter.getItemCount() + " " + getString(R.string.item));
        }
    }

}
