/*
 * Lists a collection's products in a grid below a full-width header row and a sort row, so product
 * positions start at 2. With the "is_product_data" extra it shows the product list held statically
 * by one of three fragments and does not page. Otherwise it requests published products for the
 * collection id, product tag and sort order 250 at a time, and later pages are added through
 * getMoreData. Every reply lands in productsList, which setUpData copies into the adapter.
 * Choosing a sort opens another screen whose result resets paging and reloads.
 */
package com.garbenex.klassy.vemberfashion.Products;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.GridLayoutManager;
import android.view.View;
import android.widget.Toast;

import com.garbenex.klassy.vemberfashion.Adapter.ListCategorySortByAdapter;
import com.garbenex.klassy.vemberfashion.Adapter.ViewAllProductsByCategoryAdapter;
import com.garbenex.klassy.vemberfashion.BaseActivity;
import com.garbenex.klassy.vemberfashion.CustomeView.PrimaryTextView;
import com.garbenex.klassy.vemberfashion.Fragement.AccessoriesFragment;
import com.garbenex.klassy.vemberfashion.Fragement.MenFragment;
import com.garbenex.klassy.vemberfashion.Fragement.WoMenFragment;
import com.garbenex.klassy.vemberfashion.Helper.BaseControlHelper;
import com.garbenex.klassy.vemberfashion.Helper.CallBackClass.ListItemClickListener;
import com.garbenex.klassy.vemberfashion.Helper.Constant;
import com.garbenex.klassy.vemberfashion.Helper.GridSpacingItemDecoration;
import com.garbenex.klassy.vemberfashion.R;
import com.garbenex.klassy.vemberfashion.SharePreference.UserData;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class ViewAllProductsByCategory extends BaseActivity {
    /**
     * Read from intent extras in onCreate and used in the title and the product query; the
     * new-arrival case overwrites all three.
     */
    private String id = "", topic = "", productType = "";
    /**
     * Serves both as the adapter position of the sort row and as the request code for the sort
     * screen.
     */
    public static final int RESULT_OF_SORTING = 1;
    private ViewAllProductsByCategoryAdapter adapter;
    /**
     * The current sort; its Tag goes into the order= query, and the default "title%20asc" is
     * already URL-encoded.
     */
    private ListCategorySortByAdapter.Sort mSortProductBy;
    /**
     * Holds every page loaded so far; in fragment mode it is replaced by the fragment's own static
     * list.
     */
    private ArrayList<JSONObject> productsList;
    private PrimaryTextView tvItemCartCount, tvItemCountInCategory;

    @Override
    protected void onPostResume() {
        super.onPostResume();
        // Refreshes the cart badge each time the screen comes back into view.
        tvItemCartCount.setText(BaseControlHelper.getInstance(getApplicationContext()).getItemCartCount());
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        productsList = new ArrayList<>();
        final Intent intent = getIntent();
        id = intent.getStringExtra("id");
        topic = intent.getStringExtra("title");
        productType = intent.getStringExtra("product_type");
        if (intent.getStringExtra("products") != null) {
            // The new-arrival entry point replaces the title, uses a fixed collection id, and
            // takes the product type from the stored mainCategory value.
            if (intent.getStringExtra("products").equals(Constant.newProductArrival)) {
                topic = getString(R.string.new_arrival);
                id = "69888508004";
                productType = UserData.getInstance(getApplicationContext()).getValue("mainCategory");
            }
        }
        setUpToolBar();
        setTitleText(topic);
        enableImgCart();
        enableImgSearch();
        getIcSearch().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setIntent(ProductSearchActivity.class);
                startIntent();
            }
        });
        mSortProductBy = new ListCategorySortByAdapter.Sort(getString(R.string.name_a_z), "title%20asc");
        // The adapter gets the "image" extra and the sort so it can draw the header and sort rows.
        adapter = new ViewAllProductsByCategoryAdapter(getApplicationContext(), getIntent().getStringExtra("image"), mSortProductBy);
        adapter.setListItemClickListener(new ListItemClickListener() {
            @Override
            public void onItemClick(int position) {
                // Position 0, the header, does nothing; position 1 opens the sort screen and waits
                // for a result.
                if (position == RESULT_OF_SORTING) {
                    Intent intent = new Intent(ViewAllProductsByCategory.this, CategoryProductSortByActivity.class);
                    intent.putExtra("data", mSortProductBy);
                    startActivityForResult(intent, RESULT_OF_SORTING);
                } else if (position > RESULT_OF_SORTING) {
                    // Any exception while building the detail screen is shown in a toast instead
                    // of crashing; for example, position 5 opens product 3.
                    try {
                        Intent intent = new Intent(ViewAllProductsByCategory.this, ProductDetailActivity.class);
                        // the first two positions are the header and the sort row
                        intent.putExtra("data", String.valueOf(adapter.getItem(position - 2)));
                        startActivity(intent);
                    } catch (Exception e) {
                        Toast.makeText(ViewAllProductsByCategory.this, e.getMessage(), Toast.LENGTH_SHORT).show();
                    }
                }
            }
        });

        int spanCount = isTablet() ? 3 : 2;
        final int column = spanCount;
        GridLayoutManager layoutManager = new GridLayoutManager(getApplicationContext(), spanCount);
        layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                // The header and sort rows span every column, and each product takes one.
                if (position == 0 || position == RESULT_OF_SORTING) {
                    return column;
                } else {
                    return 1;
                }
            }
        });
        getListView().setLayoutManager(layoutManager);
        getListView().addItemDecoration(new GridSpacingItemDecoration(this, spanCount, 8, true));
        getListView().setAdapter(adapter);
        getListView().setBackgroundResource(R.color.colorWhite);
        // Fragment mode has no collection to ask for more pages of.
        setCanLoadMoreData(!intent.hasExtra("is_product_data"));
        manageRecyclerViewScrollLoadMore();

        tvItemCountInCategory = (PrimaryTextView) findViewById(R.id.tvItemCountInCategory);
        tvItemCartCount = (PrimaryTextView) findViewById(R.id.tvItemCartCount);
        tvItemCartCount.setText(BaseControlHelper.getInstance(getApplicationContext()).getItemCartCount());
        // The extra names a fragment by simple class name; a name matching none of the three
        // leaves productsList empty, so the grid shows no products.
        if (intent.hasExtra("is_product_data")) {
            productsList.clear();
            showRefreshControl();
            if (intent.getStringExtra("is_product_data").equals(MenFragment.class.getSimpleName())) {
                topic = "MEN" + " " + getString(R.string.products);
                productsList = MenFragment.productArray;
            } else if (intent.getStringExtra("is_product_data").equals(WoMenFragment.class.getSimpleName())) {
                topic = "WOMEN" + " " + getString(R.string.products);
                productsList = WoMenFragment.productArray;
            } else if (intent.getStringExtra("is_product_data").equals(AccessoriesFragment.class.getSimpleName())) {
                topic = "ACCESSORIES" + " " + getString(R.string.products);
                productsList = AccessoriesFragment.productArray;
            }
            setUpData();
        } else {
            getData();
        }
        // Set again because fragment mode may have changed topic after the first setTitleText.
        setTitleText(topic);
        enableBackControl();
        enableImgCart();
        enableImgSearch();
        getSwipeRefresh().setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // A refresh in fragment mode shows the fragment's list again; otherwise it reloads
                // from page 1.
                if (intent.hasExtra("is_product_data")) {
                    setUpData();
                } else {
                    getData();
                }
            }
        });

        callBackBroadCaseReceiver(new BaseActivity.OnBroadCastReceiverInteractionListener() {
            @Override
            public void onBroadCastReceiverInteractionListener(Intent intent) {
                // A wish-list change redraws all rows so their state matches.
                if (intent.getAction().equals("ACTION_FOR_ADD_OR_DELETED_PRODUCT_TO_WISH_LIST")) {
                    adapter.notifyDataSetChanged();
                }
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The listener is cleared when the screen is destroyed.
        callBackBroadCaseReceiver(null);
    }

    @Override
    protected void getData() {
        super.getData();
        showBottomProgressBar();
        // Each full reload starts at page 1, for example
        // products.json?order=title%20asc&tags=<type>&collection_id=<id>&page=1&limit=250.
        numPage = 1;
        setParam("published_status", "published");
        makeApiCallShopify("products.json?order=" + mSortProductBy.Tag + "&tags=" + productType + "&collection_id=" + id + "&page=" + String.valueOf(numPage) + "&limit=250");
    }

    @Override
    public void getMoreData() {
        super.getMoreData();
        // The pull spinner is stopped and the bottom bar shows progress; after the first page
        // numPage becomes 2.
        setRefreshingFalse();
        showBottomProgressBar();
        numPage++;
        setParam("published_status", "published");
        // GET_MORE_DATA marks the reply so onApiSuccessCallBack appends it instead of clearing the
        // list.
        makeApiCallShopify(GET_MORE_DATA, "products.json?order=" + mSortProductBy.Tag + "&tags=" + productType + "&collection_id=" + id + "&page=" + String.valueOf(numPage) + "&limit=250");
    }

    @Override
    public void onApiSuccessCallBack(int requestCode, String action, JSONObject response) {
        super.onApiSuccessCallBack(requestCode, action, response);
        JSONArray array = response.optJSONArray("products");
        // Only a GET_DATA reply clears the list; later pages are appended to it.
        if (requestCode == GET_DATA) {
            productsList.clear();
        }
        for (int i = 0; i < array.length(); i++) {
            productsList.add(array.optJSONObject(i));
        }
        // A full page of 250 means more may follow, so 250 keeps loading on and 120 stops it.
        if (array.length() >= 250) {
            setCanLoadMoreData(true);
        } else {
            setCanLoadMoreData(false);
        }
        setUpData();
    }

    private void setUpData() {
        // productsList holds every page loaded so far, so it replaces what the adapter shows.
        adapter.clearSource();
        adapter.addSource(productsList);
        adapter.notifyDataSetChanged();
        // The count label reflects the whole list, not just the last page.
        setItemCount(productsList.size());
        setRefreshingFalse();
        hideBottomProgressBar();
    }

    private void setItemCount(int itemCount) {
        // Zero hides the label, 1 shows "1" with the singular item string, and 2 or more use the
        // plural string.
        if (itemCount <= 0) {
            tvItemCountInCategory.setVisibility(View.GONE);
        } else {
            if (itemCount > 1) {
                tvItemCountInCategory.setText(itemCount + " " + getString(R.string.items));
            } else {
                tvItemCountInCategory.setText(itemCount + " " + getString(R.string.item));
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == RESULT_OF_SORTING) {
            // A cancelled sort screen changes nothing.
            if (resultCode == RESULT_OK) {
                // A new sort invalidates loaded pages. Paging restarts at 1 and loading more is
                // allowed again, outside fragment mode.
                numPage = 1;
                setCanLoadMoreData(!getIntent().hasExtra("is_product_data"));
                // The new sort is read back as a Serializable under the same "data" key it was
                // sent with.
                mSortProductBy = (ListCategorySortByAdapter.Sort) data.getSerializableExtra("data");
                adapter.setSortProductBy(mSortProductBy);
                // Only row 1, the sort row, is redrawn so it shows the new label.
                adapter.notifyItemChanged(1);
                setRefreshingTrue();
                // Fragment mode shows the fragment's list again, as a refresh does.
                if (getIntent().hasExtra("is_product_data")) {
                    setUpData();
                } else {
                    getData();
                }
            }
        }
    }
}
