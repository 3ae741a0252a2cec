/*
 * Shows a collection's products in a two-column grid with pull-to-refresh, loaded by a Shopify
 * products request. The constructor creates the shared static lists and the adapter. onCreateView
 * builds the refresh layout and the grid. onViewCreated sets up the adapter and the API service,
 * then calls getData. The response from that request is read in two ways: the plain success
 * callback replaces productTopArray and gives it to the adapter as its data, and the section
 * callback appends to productArray and gives it as main products once isStopLoopGetData is set.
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
import com.garbenex.klassy.vemberfashion.Products.ViewAllProductsByCategory;
import com.garbenex.klassy.vemberfashion.R;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class AccessoriesFragment extends BaseFragment
{
    public static final String ACTION_REFRESH_DATA = "ACTION_REFRESH_DATA";
    private Boolean isStopLoopGetData = false;
    /**
     * Static, so every instance shares it. It holds the items from the plain success callback.
     */
    public static ArrayList<JSONObject> productTopArray;
    /**
     * Also static. It gathers section results and is emptied at the start of each getData.
     */
    public static ArrayList<JSONObject> productArray;
    /**
     * Handed to the adapter through setNumberFixPosition in onViewCreated.
     */
    private int mNumberFixPosition = 3;
    private RecyclerView listView;
    private int mFragmentID;
    /**
     * Request code compared in both success callbacks to pick out this fragment's product request.
     */
    private final int GET_DATA_ACCESSORIES = 1000;
    private final int GET_FEATURE_PRODUCT = 1001;
    private SwipeRefreshLayout swipeRefreshLayout;
    private ProductFragmentAdapter adapter;

    public AccessoriesFragment()
    {
        // Each new instance replaces the shared product lists
        productTopArray = new ArrayList<>();
        productArray = new ArrayList<>();
        adapter = new ProductFragmentAdapter();
        adapter.setFragment(AccessoriesFragment.class.getSimpleName());
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        View view = inflater.inflate(R.layout.category_fragment_layout, container, false);
        swipeRefreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.refreshControl);
        // The base class gets the layout here; the callbacks later stop its spinner through
        // setRefreshingFalse.
        super.setSwipeRefreshLayout(swipeRefreshLayout);
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener()
        {
            @Override
            public void onRefresh()
            {
                // Reports this fragment's id with ACTION_REFRESH_DATA, then empties the top list
                // before getFeatureProduct is called.
                callBack(mFragmentID, ACTION_REFRESH_DATA);
                productTopArray.clear();
                getFeatureProduct();
            }
        });
        // The span count is 2. A full-width type returns 2 from the lookup and any other type
        // returns 1, so two such items share a row.
        final GridLayoutManager gridLayoutManager = new GridLayoutManager(getActivity(), 2);
        gridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup()
        {
            @Override
            public int getSpanSize(int position)
            {
                // View types 0, 2 and 3 take the full row
                return (adapter.getItemViewType(position) == 0 || adapter.getItemViewType(position) == 2 || adapter.getItemViewType(position) == 3) ? gridLayoutManager.getSpanCount() : 1;
            }
        });
        listView = (RecyclerView) view.findViewById(R.id.listView);
        int padding = getResources().getDimensionPixelOffset(R.dimen.default_padding);
        // Padding is set on the left and bottom only.
        listView.setPadding(padding, 0, 0, padding);
        listView.setLayoutManager(gridLayoutManager);
        listView.setHasFixedSize(true);
        listView.setAdapter(adapter);
        // A header tap calls setIntent, then adds the title, id and product type extras, then
        // calls startIntent. The title joins three string resources with spaces.
        adapter.setOnClickListenerSectionHeader(new ClickListener()
        {
            @Override
            public void onClick(int position)
            {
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
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState)
    {
        super.onViewCreated(view, savedInstanceState);
        // Set before getData, so the adapter is set up before any response reaches it.
        adapter.setContext(getActivity());
        adapter.setNumberFixPosition(mNumberFixPosition);
        setApiServiceService(getActivity());
        super.setViewCreated(true);
        getData();
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
    }

    @Override
    void viewIsCreated(View view)
    {
        super.viewIsCreated(view);
    }

    /**
     * Sent back through callBack on refresh. It stays 0 if never set.
     */
    public void setFragmentID(int fragmentID)
    {
        this.mFragmentID = fragmentID;
    }

    @Override
    void getData()
    {
        super.getData();
        // Emptied first so the section results of an earlier load are not appended twice.
        productArray.clear();
        super.clearParam();
        super.makeApiCallShopify(GET_DATA_ACCESSORIES, "products.json?collection_id=92527067236");
        // Turns true once the request has been sent, as in the other category tabs.
        isStopLoopGetData = true;
    }

    @Override
    public void onApiSuccessCallBack(int requestCode, String tag, JSONObject json)
    {
        super.onApiSuccessCallBack(requestCode, tag, json);
        if (requestCode == GET_DATA_ACCESSORIES)
        {
            // Replaced on each response. If products is missing or empty, the list stays empty and
            // the adapter is left untouched.
            productTopArray.clear();
            JSONArray products = json.optJSONArray("products");
            if (products != null && products.length() > 0)
            {
                for (int i = 0; i < products.length(); i++)
                {
                    // optJSONObject gives null for an entry that is not an object, and that null
                    // is still added.
                    JSONObject product = products.optJSONObject(i);
                    productTopArray.add(product);
                }
                adapter.setData(productTopArray);
                adapter.notifyDataSetChanged();
            }
        }
        // Runs for any request code, so the spinner stops on every plain success response.
        setRefreshingFalse();
    }

    private void getFeatureProduct()
    {
    }

    @Override
    public void onApiSuccessWithSectionCallBack(int requestCode, String tag, JSONObject json, JSONObject sectionDataJson)
    {
        // Does not call super. Other request codes are ignored and do not stop the spinner.
        if (requestCode == GET_DATA_ACCESSORIES)
        {
            JSONArray products = sectionDataJson.optJSONArray("products");
            if (products != null && products.length() > 0)
            {
                for (int i = 0; i < products.length(); i++)
                {
                    JSONObject product = products.optJSONObject(i);
                    productArray.add(product);
                }
            }
            // Products are appended even while the flag is false; only the adapter update waits
            // for it.
            if (isStopLoopGetData)
            {
                adapter.setMainProduct(productArray);
                adapter.notifyDataSetChanged();
            }
            setRefreshingFalse();
        }
    }

    @Override
    public void isConnectionConnected()
    {
        super.isConnectionConnected();
    }
}
