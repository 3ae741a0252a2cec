/*
 * Hosts the three product tabs in a ViewPager. onCreateView requests the category list, and its
 * response collects the names MEN, WOMEN and ACCESSORIES and builds one ProductCategoryFragment
 * per tab, each given the full category array. Sorting passes through this class: a tab opens the
 * sort screen with its id as request code, and onActivityResult hands the returned Sort back to
 * the matching tab. The tabs are kept both in fields and in dataFragment so that sort results and
 * connection events can reach them.
 */
package com.garbenex.klassy.vemberfashion.Fragement;

import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.garbenex.klassy.vemberfashion.Adapter.ListCategorySortByAdapter;
import com.garbenex.klassy.vemberfashion.Helper.Constant;
import com.garbenex.klassy.vemberfashion.Model.FragmentModel;
import com.garbenex.klassy.vemberfashion.R;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class ProductFragment extends BaseFragment {

    private int mFragmentID;
    /**
     * These ids double as request codes for the sort screen, so they must stay distinct.
     */
    public static final int menFragmentID = 1;
    public static final int womenFragmentID = 2;
    public static final int accessoriesFragmentID = 3;

    private TabLayout tabLayout;
    private ViewPager viewPager;
    /**
     * With three tabs, an offscreen limit of 3 keeps all three pages created around whichever one
     * is selected.
     */
    private final int viewPageScreenLimit = 3;
    public static final int CATEGORY_RESPONSE_CODE = 100;
    private int currentPosition = 0;
    /**
     * Static. The tab whose sort bar was tapped writes it just before opening the sort screen, and
     * it is the request code that onActivityResult switches on.
     */
    public static int resultCode = 0;
    /**
     * Exact-case matches of the three tab names, in the order the API lists them.
     */
    private ArrayList<String> categoryNames = new ArrayList<>();
    public static final int RESULT_OF_SORTING_PRODUCT_MEN =200;
    public static final int RESULT_OF_SORTING_PRODUCT_WOMEN =300;
    public static final int RESULT_OF_SORTING_PRODUCT_ACCESS =400;

    public void setFragmentID(int id) {
        mFragmentID = id;
    }

    private ProductCategoryFragment menFragment;
    private ProductCategoryFragment woMenFragment;
    private ProductCategoryFragment accessoriesFragment;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.product_fragment, container, false);
        viewPager = (ViewPager) view.findViewById(R.id.viewPager);
        tabLayout = (TabLayout) view.findViewById(R.id.tabbar);
        setApiServiceService(getActivity());
        getCategories();
        return view;
    }

    private ArrayList<FragmentModel> dataFragment;

    void setUpViewFragment(JSONArray categories) {
        menFragment = ProductCategoryFragment.getInstance(menFragmentID, getString(R.string.men), categories);
        woMenFragment = ProductCategoryFragment.getInstance(womenFragmentID, getString(R.string.women), categories);
        accessoriesFragment = ProductCategoryFragment.getInstance(accessoriesFragmentID, getString(R.string.accessories), categories);
        dataFragment = new ArrayList<>();
        // Needs at least three names in categoryNames, or get throws IndexOutOfBoundsException.
        // Titles come from API order through indices 1, 2 and 0, while the tab contents are fixed
        // as men, women, accessories. If the API lists ACCESSORIES, MEN, WOMEN, the titles come
        // out MEN, WOMEN, ACCESSORIES.
        dataFragment.add(new FragmentModel(categoryNames.get(1), menFragment));
        dataFragment.add(new FragmentModel(categoryNames.get(2), woMenFragment));
        dataFragment.add(new FragmentModel(categoryNames.get(0), accessoriesFragment));


        // Uses the child fragment manager so the tabs belong to this fragment. setSource must come
        // before setAdapter, because getCount reads data.
        ViewPagerAdapter adapter = new ViewPagerAdapter(getChildFragmentManager());
        adapter.setSource(dataFragment);
        viewPager.setAdapter(adapter);

        viewPager.setOffscreenPageLimit(viewPageScreenLimit);
        tabLayout.setupWithViewPager(viewPager);


    }

    @Override
    public void onApiSuccessCallBack(int requestCode, String message, JSONObject data) {
        super.onApiSuccessCallBack(requestCode, message, data);
        if (requestCode == CATEGORY_RESPONSE_CODE) {
            JSONArray categories = data.optJSONArray("data");
            for (int i = 0; i < categories.length(); i++) {
                JSONObject category = categories.optJSONObject(i);
                // Names are compared with exact case here, unlike each tab's case-insensitive
                // lookup of its own category.
                if (category.optString("name").contentEquals("MEN")){
                    categoryNames.add(category.optString("name"));
                }

                if (category.optString("name").contentEquals("WOMEN")){
                    categoryNames.add(category.optString("name"));
                }
                if (category.optString("name").contentEquals("ACCESSORIES")){
                    categoryNames.add(category.optString("name"));
                }
            }
            setUpViewFragment(categories);
        }
    }

    /**
     * Forwards the connection event to the visible tab now and to each tab selected later; every
     * call registers another page listener. Before categories load, dataFragment is null, and the
     * resulting exception is caught without forwarding anything.
     */
    @Override
    public void isConnectionConnected() {
        super.isConnectionConnected();
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                try {
                    BaseFragment fragment = (BaseFragment) dataFragment.get(position).getFragment();
                    fragment.isConnectionConnected();
                } catch (Exception e) {

                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
        try {
            BaseFragment fragment = (BaseFragment) dataFragment.get(viewPager.getCurrentItem()).getFragment();
            fragment.isConnectionConnected();
        } catch (Exception e) {

        }
    }

    /**
     * Serves the prebuilt fragments from dataFragment by position. FragmentPagerAdapter calls
     * getItem only when a page has no fragment yet.
     */
    private class ViewPagerAdapter extends FragmentPagerAdapter {
        private FragmentModel model;
        private ArrayList<FragmentModel> data;

        ViewPagerAdapter(FragmentManager fragmentManager) {
            super(fragmentManager);
        }

        @Override
        public Fragment getItem(int pos) {
            model = data.get(pos);
            return model.getFragment();
        }

        @Override
        public int getCount() {
            return data.size();
        }

        void setSource(ArrayList<FragmentModel> data) {
            this.data = data;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            model = data.get(position);
            return model.getTitle();
        }
    }

    /**
     * The category-list response returns through onApiSuccessCallBack with CATEGORY_RESPONSE_CODE.
     */
    private void getCategories() {
        setParam("token", "token");
        setParam("branch_code", Constant.branchCode);
        makeApiCall(CATEGORY_RESPONSE_CODE, "category-list");

    }



    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request codes 1, 2 and 3 pick the tab. Any result other than RESULT_OK, such as backing
        // out of the sort screen, leaves the sort unchanged, and other request codes are ignored.
        switch (requestCode){
            case menFragmentID:
                if (getActivity().RESULT_OK != resultCode){
                    return;
                }
                getSortProduct(data,menFragment);
                break;
            case womenFragmentID:
                if (getActivity().RESULT_OK != resultCode){
                    return;
                }
                getSortProduct(data,woMenFragment);
                break;
            case accessoriesFragmentID:
                if (getActivity().RESULT_OK != resultCode){
                    return;
                }
                getSortProduct(data,accessoriesFragment);
                break;
        }
    }

    /**
     * Copies the chosen Sort into the tab, redraws the sort row at adapter position 1 if the
     * adapter exists, then reloads through the tab's OnChanged. The intent must carry a Sort under
     * "data", and the tab must already have run onActivityCreated, which sets
     * sortProductChangeListener.
     */
    private void getSortProduct(Intent data,ProductCategoryFragment fragment){
        setCanLoadMoreData(true);
        fragment.mSortProductBy = (ListCategorySortByAdapter.Sort) data.getSerializableExtra("data");
        if (fragment.mAdapter != null){
            fragment.mAdapter.setSortProductBy(fragment.mSortProductBy);
            fragment.mAdapter.notifyItemChanged(1);
        }
        fragment.sortProductChangeListener.OnChanged();

    }
}
