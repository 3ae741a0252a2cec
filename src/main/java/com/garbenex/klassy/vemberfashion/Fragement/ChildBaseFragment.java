/*
 * Category screen that inflates its own layout with an image slider above a sectioned product
 * grid, reusing the base class's Shopify calls and refresh handling. After the view exists, it
 * gives the ApiService a Context and requests the slider products. When those arrive, it
 * configures the shared ShowSliderHelper and then calls getData, which sends one request per smart
 * collection held by ProductModel. Each section response adds a header with its products to the
 * adapter. onCreateView does not call the base version, so of the base views only the refresh
 * layout, handed over through setSwipeRefreshLayout, is available here.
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
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.daimajia.slider.library.Indicators.PagerIndicator;
import com.daimajia.slider.library.SliderLayout;
import com.garbenex.klassy.vemberfashion.Adapter.MainProductCategorySectionAdapter;
import com.garbenex.klassy.vemberfashion.Helper.ShowSliderHelper;
import com.garbenex.klassy.vemberfashion.Model.ProductCategoryHeaderModel;
import com.garbenex.klassy.vemberfashion.Model.ProductItemModel;
import com.garbenex.klassy.vemberfashion.Model.ProductModel;
import com.garbenex.klassy.vemberfashion.R;
import com.rd.PageIndicatorView;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class ChildBaseFragment extends BaseFragment {
    private int mFragmentID;
    /**
     * This keeps its own reference to the refresh layout and also passes it to the base class, so
     * the base refresh helpers act on this screen's view.
     */
    private SwipeRefreshLayout swipeRefreshLayout;
    // slider
    private JSONArray sliders;
    private SliderLayout slider;
    private LinearLayout onclickGalleryProductSlider;
    private RelativeLayout containerSlider;
    private PageIndicatorView pageIndicatorView;

    private RecyclerView listView;
    private ArrayList<ProductItemModel> productItemModelArrayList;
    private ArrayList<ProductCategoryHeaderModel> productHeaderModelArrayList;

    private String productHeaderId = "";
    /**
     * Request codes distinguish the slider fetch from the per-collection product fetches when the
     * callbacks arrive.
     */
    private final int GET_PRODUCT_SLIDER = 101;
    private final int GET_DATA_WOMENT = 1000;
    private MainProductCategorySectionAdapter adapter = new MainProductCategorySectionAdapter();

    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        final View view = inflater.inflate(R.layout.category_fragment_layout, container, false);

        swipeRefreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.refreshControl);
        // getData in the base class shows and spins this layout, which works only because it is
        // registered here.
        setSwipeRefreshLayout(swipeRefreshLayout);
        enableRefreshControl();

        //Prepare slider
        sliders = new JSONArray();
        slider = view.findViewById(R.id.slider);
        slider.setIndicatorVisibility(PagerIndicator.IndicatorVisibility.Invisible);
        slider.stopAutoCycle();
        slider.setPresetTransformer(SliderLayout.Transformer.Fade);
        containerSlider = (RelativeLayout) view.findViewById(R.id.containerSlider);
        onclickGalleryProductSlider = (LinearLayout) view.findViewById(R.id.onclickGalleryProductSlider);

        // indicator
        pageIndicatorView = (PageIndicatorView) view.findViewById(R.id.pageIndicatorView);
        pageIndicatorView.setVisibility(View.GONE);

        //  Recycler View
        final GridLayoutManager gridLayoutManager = new GridLayoutManager(getActivity(), isTablet() ? 3 : 2);

        // Header positions take one span and every other position takes the full row; on a phone
        // with 2 spans, an item row spans 2 and a header spans 1.
        gridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                if (adapter.isHeader(position)) {
                    return 1;
                }
                return gridLayoutManager.getSpanCount();
            }
        });

        adapter.setContext(getActivity());
        adapter.setLayoutManager(gridLayoutManager);
        listView = (RecyclerView) view.findViewById(R.id.listView);
        // Nested scrolling is disabled so the grid scrolls with its enclosing container instead of
        // on its own.
        listView.setNestedScrollingEnabled(false);
        listView.setLayoutManager(gridLayoutManager);
        listView.setHasFixedSize(true);
        listView.setAdapter(adapter);
        return view;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // The base viewIsCreated is not reached from this onCreateView, so the ApiService gets its
        // Context here before the first request.
        setApiServiceService(getActivity());
        getProductSlider();
    }


    public void setFragmentID(int mFragmentID) {
        this.mFragmentID = mFragmentID;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    void viewIsCreated(View view) {
        super.viewIsCreated(view);
    }


    private void getProductSlider() {
        // The slider always loads WOMEN products from one fixed collection id.
        String url = "products.json?product_type=WOMEN&collection_id=69887590500";
        makeApiCallShopify(GET_PRODUCT_SLIDER, url);
    }

    @Override
    public void onApiSuccessWithSectionCallBack(int requestCode, String tag, JSONObject jsonSection, JSONObject responeObjet) {
        // Responses from the per-collection loop arrive here together with the collection JSON
        // that getData sent as the tag.
        if (requestCode == GET_DATA_WOMENT) {
            JSONArray jsonArray = responeObjet.optJSONArray("products");
            // A missing or empty products array adds no header, so empty collections don't appear.
            if (jsonArray != null && jsonArray.length() > 0) {
                productItemModelArrayList = new ArrayList<>();

                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject jso = jsonArray.optJSONObject(i);
                    ProductItemModel categoryModel = new ProductItemModel(jso);
                    productItemModelArrayList.add(categoryModel);
                }

                // The header takes its id and title from the collection object, and its item count
                // from the number of products just parsed.
                productHeaderModelArrayList.add(new ProductCategoryHeaderModel(jsonSection.optString("id"), jsonSection.optString("title"), productItemModelArrayList.size(), productItemModelArrayList));

                adapter.setHeaderData(productHeaderModelArrayList);
                // The adapter's item list is set to this section's products only.
                adapter.setItemData(productItemModelArrayList);
                adapter.notifyDataSetChanged();
            }
        }
    }

    @Override
    void getData() {
        super.getData();
        // Old parameters are cleared so the collection requests are sent without keys left over
        // from earlier calls.
        clearParam();

        JSONArray customCollections = ProductModel.getInstance().getSmartCollections();
        // One request is sent per collection, and its header list is reset each time before the
        // request goes out.
        for (int index = 0; index < customCollections.length(); index++) {
            JSONObject jsonObject = customCollections.optJSONObject(index);
            productHeaderId = jsonObject.optString("id");
            productHeaderModelArrayList = new ArrayList<>();
            String url = "products.json?product_type=WOMEN&collection_id=" + productHeaderId;
            // The collection object is serialized and passed along with the request, so the
            // response can be labelled with its id and title.
            makeApiCallShopifyWithLoopHeader(GET_DATA_WOMENT, url, String.valueOf(jsonObject));
        }
    }

    @Override
    public void onApiSuccessCallBack(int requestCode, String JsonString, JSONObject jsonObject) {
        super.onApiSuccessCallBack(requestCode, JsonString, jsonObject);
        // The product sections are requested only after the slider response arrives, so a failed
        // slider request leaves the grid empty.
        if (requestCode == GET_PRODUCT_SLIDER) {
            JSONArray temArray = jsonObject.optJSONArray("products");
            ShowSliderHelper.getInstance().setContext(getActivity());
            ShowSliderHelper.getInstance().setSliderLayout(slider);
            ShowSliderHelper.getInstance().setPageIndicatorView(pageIndicatorView);
            ShowSliderHelper.getInstance().setDataJsonArray(temArray);
            ShowSliderHelper.getInstance().setUpSlideShow();

            getData();
        }
    }
}
