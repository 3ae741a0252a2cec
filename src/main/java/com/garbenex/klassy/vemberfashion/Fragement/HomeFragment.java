/*
 * Drives the home product list: one RecyclerView whose HomeAdapter combines collection rows from
 * the menu call, a top-selling block, and a feature-product list that grows page by page on
 * scroll. viewIsCreated wires the adapter and scroll listener, requests the menu, and fills the
 * top-selling block from the activity's "top_product_sell" extra. When that extra is absent it
 * falls back to a network fetch. Every reply lands in onApiSuccessCallBack, which fills an adapter
 * section chosen by request code and then stops both progress indicators. canLoadMore gates the
 * scroll listener, so a new feature-product request starts only after the previous reply
 * re-enables it.
 */
package com.garbenex.klassy.vemberfashion.Fragement;

import android.os.Build;
import android.support.annotation.NonNull;
import android.support.annotation.RequiresApi;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.garbenex.klassy.vemberfashion.Adapter.HomeAdapter;
import com.garbenex.klassy.vemberfashion.Helper.CallBackClass.ListItemClickListener;
import com.garbenex.klassy.vemberfashion.Helper.Constant;
import com.garbenex.klassy.vemberfashion.Model.ProductItemModel;
import com.garbenex.klassy.vemberfashion.SharePreference.UserData;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HomeFragment extends BaseFragment {
    public static final String ACTION_REFRESH_DATA = "ACTION_IF_REFRESH_DATA";
    private int mFragmentID;

    public void setFragmentID(int fragmentID) {
        this.mFragmentID = fragmentID;
    }

    private final int SECTION_PRODUCT_COLLECTION = 1;
    private final int SECTION_NEW_PRODUCT = 3;
    /**
     * Passed to the adapter as its fixed rows; isConnectionConnected treats an item count at or
     * below this as having no loaded data.
     */
    private final int numberOfFixPosition = 3;
    /**
     * Request codes that onApiSuccessCallBack matches to choose which adapter section a reply
     * fills.
     */
    private final int GET_PRODUCT_COLLECTION = 101;
    private final int GET_FEATURE_PRODUCT = 102;
    private static final int GET_TOP_SELL_PRODUCT = 105;
    private final int GET_NEW_PRODUCT_ARRIVAL = 103;
    private final int GET_PRODUCT = 104;
    private static final int MENU_RESPONSE_CODE = 106;

    private HomeAdapter adapter = new HomeAdapter();
    private ArrayList<ProductItemModel> arrayList = new ArrayList<>();

    @Override
    @RequiresApi(api = Build.VERSION_CODES.KITKAT)
    void viewIsCreated(View view) {
        super.viewIsCreated(view);
        adapter.setContext(getActivity());
        adapter.setNumberOfFixPosition(numberOfFixPosition);
        adapter.setOnCollectionItemClick(new ListItemClickListener() {
            @Override
            public void onItemClick(int position) {
                if (mHomeCollectionItemListener != null) {
                    JSONObject collectionItem = adapter.getCollectionItem(position);
                    String imageUrl = adapter.getImageCollectionUrl(position);
                    mHomeCollectionItemListener.onCollectionItemClick(collectionItem, imageUrl);
                }
            }
        });

        GridLayoutManager.SpanSizeLookup spanSizeLookup = new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                return 1;
            }
        };
        setGripSpanCount(1);
        getGridLayoutManager().setSpanSizeLookup(spanSizeLookup);
        getListView().setAdapter(adapter);

        //when scrolling update position, when loading more
        getListView().addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // numberOfViewPort is the sum of the first visible and first fully visible
                // positions, plus 2 while the feature list is empty. For example, positions 4 and
                // 5 give 9, and with 9 items that reaches totalItem and requests the next page if
                // canLoadMore is set.
                int position = getGridLayoutManager().findFirstVisibleItemPosition();
                int totalItem = getGridLayoutManager().getItemCount();
                position = position + getGridLayoutManager().findFirstCompletelyVisibleItemPosition();
                int numberOfViewPort = position;
                if (adapter.featureProductAdapter.getItemCount() == 0) {
                    numberOfViewPort += 2;
                }
                if (numberOfViewPort >= totalItem && canLoadMore) {
                    // Cleared before the request so further scroll events send no duplicates while
                    // it is pending.
                    canLoadMore = false;
                    getFeatureProduct();
                }
            }
        });
        setViewCreated(true);
        disableRefreshControl();
        getMenu();
        try {
            JSONArray array = new JSONArray(getActivity().getIntent().getStringExtra("top_product_sell"));
            adapter.setTopProductSellAdapter(array);
            adapter.notifyItemChanged(adapter.getItemCount() - 1);
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (NullPointerException e) {
            setRefreshingTrue();
            getData();
        }
    }

    /**
     * Both branches return the stored value, so this yields the saved main category or null;
     * string concatenation in getFeatureProduct writes a null as "null".
     */
    private String getMainProductCategoryType() {
        return UserData.getInstance(getActivity()).getValue("mainCategory") != null ?
                UserData.getInstance(getActivity()).getValue("mainCategory") : null;
    }

    @Override
    protected void getData() {
        // Runs the base refresh, then requests the top-selling products.
        super.getData();
        getTopSellProduct();
    }

    private void getFeatureProduct() {
        enableBottomProgressBar();
        // The product type comes from getMainProductCategoryType; the reply is appended to the
        // feature list under GET_FEATURE_PRODUCT.
        makeApiCallShopify(GET_FEATURE_PRODUCT, "products.json" + "?product_type=" + getMainProductCategoryType() + "&collection_id=94713348196");
    }

    private void getTopSellProduct() {
        enableBottomProgressBar();
        // Asks for 6 products on tablets and 4 otherwise.
        makeApiCallShopify(GET_TOP_SELL_PRODUCT, "products.json" + "?collection_id=114702680164&limit=" + (isTablet() ? "6" : "4"));
    }

    @Override
    public void onApiSuccessCallBack(int requestCode, String response, JSONObject jsonObject) {
        super.onApiSuccessCallBack(requestCode, response, jsonObject);
        // After the collection rows are set, this chains into the top-selling request.
        if (requestCode == GET_PRODUCT_COLLECTION) {
            adapter.setProductCollection(jsonObject.optJSONArray("data"));
            adapter.notifyItemRangeChanged(0, adapter.getItemCount());
            getTopSellProduct();
        } else if (requestCode == GET_FEATURE_PRODUCT) {
            // New items are appended to arrayList, which builds up across pages and is handed
            // whole to the feature adapter. An empty or missing array leaves canLoadMore false,
            // because the scroll listener clears it before each request.
            JSONArray array = jsonObject.optJSONArray("products");
            if (array != null && array.length() > 0) {
                for (int i = 0; i < array.length(); i++) {
                    JSONObject object = array.optJSONObject(i);
                    arrayList.add(new ProductItemModel(object));
                }
                // A page of 250 or more items re-enables loading on scroll; a shorter page is
                // treated as the last.
                if (array.length() >= 250) {
                    canLoadMore = true;
                } else {
                    canLoadMore = false;
                }
                adapter.featureProductAdapter.setItemData(arrayList);
                adapter.notifyDataSetChanged();
            }
        } else if (requestCode == GET_TOP_SELL_PRODUCT) {
            adapter.setTopProductSellAdapter(jsonObject.optJSONArray("products"));
            adapter.notifyDataSetChanged();
        } else if (requestCode == MENU_RESPONSE_CODE) {
            adapter.setProductCollection(jsonObject.optJSONArray("data"));
            adapter.notifyDataSetChanged();
        }
        // Runs for every request code, including codes not matched above.
        setRefreshingFalse();
        disableBottomProgressBar();
    }

    /**
     * Starts true so the first scroll that reaches the end fetches feature products.
     */
    private Boolean canLoadMore = true;

    @Override
    public void isConnectionConnected() {
        super.isConnectionConnected();
        // Refetches on reconnect only once the view exists and the adapter holds no rows beyond
        // the fixed count; for example, 3 items with numberOfFixPosition 3 gives 0 and triggers
        // getData.
        if (getViewCreated() && adapter.getItemCount() - numberOfFixPosition <= 0) {
            getData();
        }
    }

    /**
     * Stays null until set, and collection clicks are ignored until then.
     */
    private HomeCollectionItemListener mHomeCollectionItemListener;

    public void setHomeCollectionItemClick(HomeCollectionItemListener listener) {
        this.mHomeCollectionItemListener = listener;
    }

    public interface HomeCollectionItemListener {
        void onCollectionItemClick(JSONObject object, String imageUrl);
    }

    public void getMenu() {
        // The reply fills the collection rows under MENU_RESPONSE_CODE, followed by a full
        // data-set refresh.
        setParam("token", "token");
        setParam("branch_code", Constant.branchCode);
        makeApiCall(MENU_RESPONSE_CODE, "list-mobile-menu");
    }
}
