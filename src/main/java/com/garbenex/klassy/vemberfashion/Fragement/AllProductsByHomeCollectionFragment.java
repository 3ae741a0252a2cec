/*
 * Hosts a tabbed ViewPager for one home collection, with a single HomeProductCollectionFragment
 * page built from the values given to loadData. loadData must run before onCreateView, because
 * setUpViewFragment reads id, title, type, image and subCollection when it creates the page;
 * otherwise the empty defaults are used. isViewing is set by loadData and cleared by hideView,
 * which also resets the page's sort. A sort result that comes back with RESULT_OF_SORTING and
 * RESULT_OK is stored on the page, passed to the page's adapter, and reported to its change
 * listener.
 */
package com.garbenex.klassy.vemberfashion.Fragement;

import android.app.Activity;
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
import com.garbenex.klassy.vemberfashion.Model.FragmentModel;
import com.garbenex.klassy.vemberfashion.R;

import java.util.ArrayList;

import org.json.JSONArray;

public class AllProductsByHomeCollectionFragment extends BaseFragment
{
    /**
     * Request code that onActivityResult checks for a returned sort choice.
     */
    public static final int RESULT_OF_SORTING = 100;
    public boolean isViewing = false;
    private String id = "", sectionTitle = "", productType = "", collectionImage = "";
    private JSONArray subCollection = new JSONArray();
    /**
     * Public so outside code can reach the page. It is null until onCreateView has built the view.
     */
    public HomeProductCollectionFragment menFragment;
    public HomeProductCollectionFragment woMenFragment;
    public HomeProductCollectionFragment accessoriesFragment;
    private ViewPager viewPager;
    private TabLayout tabLayout;
    /**
     * Set to the tab's position on select, unselect and reselect events.
     */
    public int currentPosition = 0;
    private ArrayList<FragmentModel> dataFragment;
    private int menFragmentPosition = 0;
    private int womenFragmentPosition = 1;
    private int accessoriesFragmentPosition = 2;
    /**
     * Keeps up to three pages on each side of the current one alive off screen.
     */
    private final int viewPageScreenLimit = 3;

    public AllProductsByHomeCollectionFragment()
    {

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        View view = inflater.inflate(R.layout.product_by_home_collection_fragment, container, false);
        setUpViewFragment(view);
        return view;
    }

    /**
     * Only stores the values and marks the screen as showing; the page is built later, from these
     * values, when the view is created.
     */
    public void loadData( String id, String sectionTitle, String productType, String collectionImage, JSONArray subCollection )
    {
        this.id = id;
        this.sectionTitle = sectionTitle;
        this.productType = productType;
        this.collectionImage = collectionImage;
        this.subCollection = subCollection;
        isViewing = true;
    }

    void setUpViewFragment(View view)
    {
        menFragment = HomeProductCollectionFragment.getInstance(getString(R.string.men), id, sectionTitle, productType, collectionImage, subCollection);
        dataFragment = new ArrayList<>();
        // The title is empty, so the tab made from this page shows no label.
        dataFragment.add(new FragmentModel("", menFragment));
        // Uses the child fragment manager because the pages sit inside this fragment.
        ViewPagerAdapter viewPagerAdapter = new ViewPagerAdapter(getChildFragmentManager());
        viewPagerAdapter.setSource(dataFragment);
        viewPager = (ViewPager) view.findViewById(R.id.productHomeCollectionViewPager);
        viewPager.setAdapter(viewPagerAdapter);
        viewPager.setOffscreenPageLimit(viewPageScreenLimit);
        tabLayout = (TabLayout) view.findViewById(R.id.productHomeCollectionTab);
        // Creates one tab per adapter page, labelled from getPageTitle.
        tabLayout.setupWithViewPager(viewPager);
        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener()
        {
            @Override
            public void onTabSelected( TabLayout.Tab tab )
            {
                currentPosition = tab.getPosition();
            }

            @Override
            public void onTabUnselected( TabLayout.Tab tab )
            {
                currentPosition = tab.getPosition();
            }

            @Override
            public void onTabReselected( TabLayout.Tab tab )
            {
                currentPosition = tab.getPosition();
            }
        });
    }

    @Override
    public void isConnectionConnected()
    {
        super.isConnectionConnected();
    }

    public boolean isViewShowing()
    {
        return isViewing;
    }

    public void hideView()
    {
        isViewing = false;
        // Resets the page's sort, passing it the hosting activity.
        menFragment.setSortCategoryToDefault(getActivity());
    }

    @Override
    public void onActivityResult( int requestCode, int resultCode, Intent data )
    {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == RESULT_OF_SORTING && resultCode == Activity.RESULT_OK)
        {
            setCanLoadMoreData(true);
            getSortProduct(requestCode, resultCode, data, menFragment);
        }
    }

    private void getSortProduct( int requestCode, int resultCode, Intent data, HomeProductCollectionFragment fragment )
    {
        this.setCanLoadMoreData(true);
        // Reads the Serializable "data" extra and casts it to Sort.
        fragment.mSortProductBy = (ListCategorySortByAdapter.Sort) data.getSerializableExtra("data");
        // The adapter update is skipped when the page has no adapter, but dataChangeListener is
        // still called, so that listener must be non-null.
        if (fragment.adapter != null)
        {
            fragment.adapter.setSortProductBy(fragment.mSortProductBy);
            // Only item 1 is rebound after the sort changes.
            fragment.adapter.notifyItemChanged(1);
        }
        fragment.dataChangeListener.OnChanged();
    }

    private class ViewPagerAdapter extends FragmentPagerAdapter
    {
        private ArrayList<FragmentModel> data;
        private FragmentModel model;

        ViewPagerAdapter( FragmentManager fm )
        {
            super(fm);
        }

        @Override
        public Fragment getItem( int position )
        {
            // model keeps whichever entry was read most recently, for either the page or its
            // title.
            model = data.get(position);
            return model.getFragment();
        }

        @Override
        public int getCount()
        {
            return data.size();
        }

        /**
         * Must be called before setAdapter, since getCount reads data and would fail on null.
         */
        void setSource( ArrayList<FragmentModel> source )
        {
            this.data = source;
        }

        @Override
        public CharSequence getPageTitle( int position )
        {
            model = data.get(position);
            return model.getTitle();
        }
    }
}
