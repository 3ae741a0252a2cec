/*
 * Shows one product tab (men, women or accessories) as a grid: a full-width header and sort bar,
 * then the products of one Shopify collection taken from the category whose name matches the tab's
 * status. onActivityCreated builds the collection list from the category JSON, selects the first
 * collection and starts a chain. A smart-collection lookup runs first, falling back to a
 * custom-collection lookup, and whichever succeeds sets the header source and then starts paged
 * product loading. Picking another collection or pulling to refresh reruns the whole chain from
 * page 1, while a new sort reloads only the products. numPage is shared across these paths: each
 * product request uses it and then increments it.
 */
package com.garbenex.klassy.vemberfashion.Fragement;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.GridLayoutManager;

import com.garbenex.klassy.vemberfashion.Adapter.ListCategorySortByAdapter;
import com.garbenex.klassy.vemberfashion.Adapter.ProductCategoryAdapter;
import com.garbenex.klassy.vemberfashion.Helper.BronxView.BronxActionSheet;
import com.garbenex.klassy.vemberfashion.Helper.BronxView.BronxActionSheetAdapter;
import com.garbenex.klassy.vemberfashion.Helper.CallBackClass.ListItemClickListener;
import com.garbenex.klassy.vemberfashion.Helper.GridSpacingItemDecoration;
import com.garbenex.klassy.vemberfashion.Model.BronxActionSheetItem;
import com.garbenex.klassy.vemberfashion.Products.CategoryProductSortByActivity;
import com.garbenex.klassy.vemberfashion.R;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ProductCategoryFragment extends BaseFragment  implements SortProductListener {
    ProductCategoryAdapter mAdapter;
    /**
     * Action-sheet entries for the matched category's collections, in JSON order. The list is
     * filled once in onActivityCreated and reused each time the collection picker opens, and its
     * first entry is the collection shown initially.
     */
    ArrayList<BronxActionSheetItem> mCategoryCollection = new ArrayList<>();
    JSONObject mCategory;

    JSONArray categories ;
    String status;

    private BronxActionSheetItem mBronxActionSheetItem;
    /**
     * Current sort. It is public because ProductFragment replaces it with the choice returned from
     * the sort screen, and its Tag goes straight into the products request's order parameter.
     */
    public ListCategorySortByAdapter.Sort mSortProductBy;

    /**
     * The values go in the arguments, so a tab the system recreates keeps them; onActivityCreated
     * reads them back. status is matched against each category's "name" ignoring case, and
     * categories is the full list from the category API.
     */
    public static ProductCategoryFragment getInstance(int id, String status, JSONArray categories) {
        ProductCategoryFragment fragment = new ProductCategoryFragment();
        Bundle arguments = new Bundle();
        arguments.putInt("id", id);
        arguments.putString("status", status);
        arguments.putString("categories", String.valueOf(categories));
        fragment.setArguments(arguments);
        return fragment;
    }

    /**
     * Holds one of ProductFragment's men, women or accessories ids; the sort click copies it into
     * ProductFragment.resultCode.
     */
    int fragmentID = 0;

    public ProductCategoryFragment() {
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        fragmentID = getArguments().getInt("id");
        status = getArguments().getString("status");
        // If the stored string does not parse, categories stays null. getCategorySource then fails
        // inside its own catch, the collection list stays empty, and nothing is requested.
        try {
            categories = new JSONArray(getArguments().getString("categories"));
        } catch (JSONException e) {
        }

        // Default sort before the user picks one: A to Z by title, where %20 is the URL-encoded
        // space in the order value.
        mSortProductBy =new ListCategorySortByAdapter.Sort( getString(R.string.name_a_z) , "title%20asc");
        // Uses two grid columns on phones and three on tablets; the same count sizes the
        // full-width rows and the spacing decoration.
        int columnSize = 2 ;
        if (isTablet()){
            columnSize =3;
        }


        mAdapter = new ProductCategoryAdapter((AppCompatActivity) getActivity(),mSortProductBy
        );

        final int columnSize2 = columnSize;
        // the first two rows (header and sort bar) span the full width
        getGridLayoutManager().setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                switch (position) {
                    case 0:
                    case 1:
                        return columnSize2;
                    default:
                        return 1;
                }
            }
        });


        getListView().addItemDecoration(new GridSpacingItemDecoration(getContext(), columnSize, 8, true));

        getListView().setAdapter(mAdapter);
        // Paging is switched on before the first load; each later page request comes through
        // getMoreData.
        setCanLoadMoreData(true);
        manageRecyclerViewScrollLoadMore();
        mAdapter.notifyDataSetChanged();
        // The adapter's category click opens a bottom action sheet listing mCategoryCollection.
        mAdapter.setCategoryItemClick(new ListItemClickListener() {
            @Override
            public void onItemClick(int position) {

                final BronxActionSheetAdapter optionAdapter = new BronxActionSheetAdapter(getActivity());
                final BronxActionSheet fragment = BronxActionSheet.getNewInstance(optionAdapter);
                optionAdapter.setListItemClickListener(new ListItemClickListener() {
                    @Override
                    public void onItemClick(int position) {
                        // Choosing a collection restarts at page 1: the adapter gets the new
                        // source, the sheet closes, and the smart-collection lookup runs again,
                        // which in turn reloads the products.
                        showRefreshControl();
                        mBronxActionSheetItem= optionAdapter.getItem(position);
                        mAdapter.setCollectionSource(mBronxActionSheetItem);
                        fragment.dismiss();
                        numPage = 1;
                        setCanLoadMoreData(true);
                        getSmartImageCollection();
                    }
                });
                optionAdapter.setSource(mCategoryCollection);
                fragment.show(getChildFragmentManager(), "AttendanceDetailBottomDialog");
            }
        });


        // Records which tab asked, then opens the sort screen with the current Sort, using
        // ProductFragment.resultCode as the request code. ProductFragment.onActivityResult
        // switches on 1, 2 and 3 to route the result back to this tab; for any other id,
        // resultCode keeps its last value.
        mAdapter.setSortItemClick(new ListItemClickListener() {
            @Override
            public void onItemClick(int position) {
                switch (fragmentID) {
                    case ProductFragment.menFragmentID:
                        ProductFragment.resultCode = ProductFragment.menFragmentID;
                        break;
                    case ProductFragment.womenFragmentID:
                        ProductFragment.resultCode = ProductFragment.womenFragmentID;
                        break;
                    case ProductFragment.accessoriesFragmentID:
                        ProductFragment.resultCode = ProductFragment.accessoriesFragmentID;
                        break;
                }

                Intent intent = new Intent(getActivity(), CategoryProductSortByActivity.class);
                intent.putExtra("data",mSortProductBy);
                getActivity().startActivityForResult(intent,ProductFragment.resultCode);
            }
        });

        // Initial load: fill the collection list, select the first entry and start the lookup
        // chain. With no matching category or no collections, get(0) throws, the catch swallows
        // it, and no request is made.
        getCategorySource(categories);
        try {
            mBronxActionSheetItem = mCategoryCollection.get(0);
            mAdapter.setCollectionSource(mBronxActionSheetItem);
            getSmartImageCollection();
        }catch (Exception e){}

        // Pull-to-refresh repeats the full chain from page 1 for the current collection, so the
        // header source is looked up again too.
        setOnRefreshData(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                numPage = 1;
                setCanLoadMoreData(true);
                getSmartImageCollection();
            }
        });
        // Assigned last. Until onActivityCreated reaches this line, ProductFragment.getSortProduct
        // would find this listener null.
        sortProductChangeListener =this;
    }

    /**
     * Called after a new sort arrives. It restarts at page 1 and fetches products only, keeping
     * the header source from the earlier lookup.
     */
    @Override
    public void OnChanged() {
        numPage = 1;
        setRefreshingTrue();
        getProductsSortByCollection();
    }

    public SortProductListener sortProductChangeListener ;


    void getProductsSortByCollection() {
        try {
            // The query carries the sort Tag as order, the selected collection's id, the current
            // page, a limit of 250 and published-only status. Any exception, such as
            // mBronxActionSheetItem still being null, is dropped and numPage is not advanced.
            makeApiCallShopify(GET_PRODUCT_COLLECTION,"products.json?order="+mSortProductBy.Tag+"&collection_id=" + mBronxActionSheetItem.Item.optString("id") + "&page=" + String.valueOf(numPage) + "&limit=250&published_status=published");
            // After each request numPage already points at the next page; after asking for page 1
            // it is 2 by the time the response arrives.
            numPage ++;
        } catch (Exception e) {

        }
    }

    /**
     * Takes the first category whose name equals status ignoring case, so "Men" matches "MEN", and
     * adds one entry per element of its property.shopify_collection array. Later categories are
     * not examined once a match is found.
     */
    void getCategorySource(JSONArray categories) {
        try {
            for (int i = 0; i < categories.length(); i++) {
                mCategory = categories.optJSONObject(i);
                if (mCategory.optString("name").toUpperCase().equals(status.toUpperCase())) {
                    JSONObject propertyObject = mCategory.optJSONObject("property");
                    JSONArray collectionObject = propertyObject.optJSONArray("shopify_collection");
                    for (int j = 0; j < collectionObject.length(); j++) {
                        JSONObject collection = collectionObject.optJSONObject(j);


                        // optString turns a JSON null into the text "null", so a null new_title
                        // falls back to title. An absent new_title key gives an empty string,
                        // which still takes the new_title branch.
                        if (collection.optString("new_title").equals("null")) {
                            mCategoryCollection.add(new BronxActionSheetItem(collection.optString("title"),collection));
                        } else {
                            mCategoryCollection.add(new BronxActionSheetItem(collection.optString("new_title"),collection));
                        }


                    }
                    break;
                }

            }

        } catch (Exception e) {

        }
    }


    /**
     * Request codes used to route the responses in the callbacks below.
     */
    private final int GET_PRODUCT_COLLECTION = 0;
    private final int GET_SMART_PRODUCT_COLLECTION = 1;
    private final int GET_CUSTOM_PRODUCT_COLLECTION = 3;
    /**
     * Header data from the smart or custom collection lookup. Each lookup response replaces it,
     * and it is read whenever products arrive.
     */
    JSONObject customerCollection = new JSONObject();

    void getSmartImageCollection() {
        try {
            makeApiCallShopify(GET_SMART_PRODUCT_COLLECTION,"smart_collections/"+mBronxActionSheetItem.Item.optString("id")+".json?published_status=published");
        } catch (Exception e) {
        }
    }

    void getCustomImageCollection() {
        try {
            makeApiCallShopify(GET_CUSTOM_PRODUCT_COLLECTION,"custom_collections/"+mBronxActionSheetItem.Item.optString("id")+".json?published_status=published");
        } catch (Exception e) {
        }
    }

    @Override
    void getData() {
        getProductsSortByCollection();
    }

    @Override
    void getMoreData() {
        getProductsSortByCollection();
    }

    /**
     * Only a failed smart-collection lookup is handled, by falling back to the custom collection;
     * errors for the other two codes are ignored here.
     */
    @Override
    public void onApiShopifyErrorCallBack(int requestCode, String message, Boolean isError) {
        if (GET_SMART_PRODUCT_COLLECTION == requestCode){
            getCustomImageCollection();
        }
    }

    @Override
    public void onApiSuccessCallBack(int requestCode, String message, JSONObject data) {
        if (requestCode == GET_PRODUCT_COLLECTION) {
            JSONArray products = data.optJSONArray("products");
            // The page-1 response arrives with numPage already at 2, so only the first page
            // replaces the list and later pages append. For example, after requesting pages 1 and
            // 2, numPage is 3 when the second response lands, so nothing is cleared.
            if (numPage == 2 ){
                mAdapter.clearProductSource();
            }
            // A full page of 250 means more may follow; a page of 120 turns load-more off.
            setCanLoadMoreData(products.length() >= 250);
            mAdapter.addProductSource(products);
            // Uses the collection's own data when the lookup result has an image or src key,
            // otherwise the first loaded product.
            if(customerCollection.has("image") ){
                mAdapter.setHeaderImage(customerCollection);
            }else if(customerCollection.has("src")){
                mAdapter.setHeaderImage(customerCollection);
            }else {
                mAdapter.setHeaderImage(mAdapter.getFirstProduct());
            }
            setRefreshingFalse();
            hideBottomProgressBar();
            mAdapter.notifyDataSetChanged();
        } else if (GET_SMART_PRODUCT_COLLECTION == requestCode) {
            customerCollection = data.optJSONObject("smart_collection");
            // A response without smart_collection is treated like the error case and tries the
            // custom collection instead.
            if(customerCollection==null){
                getCustomImageCollection();
            }else {
                mAdapter.setHeaderImage(customerCollection);
                getData();
            }
        } else if (GET_CUSTOM_PRODUCT_COLLECTION == requestCode) {
            // The custom lookup's result is stored as returned, and products load either way.
            customerCollection = data.optJSONObject("custom_collection");
            getData();
        }
    }
}
