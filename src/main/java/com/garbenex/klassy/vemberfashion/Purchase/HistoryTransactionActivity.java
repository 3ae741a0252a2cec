/*
 * Builds a two-tab history screen with a purchase tab and a redeem tab, each a fragment tagged
 * with its own id. setUpViewFragment pairs each fragment with its tab title in a FragmentModel and
 * hands that list to a FragmentPagerAdapter. It then binds the TabLayout to the ViewPager, so page
 * titles and pages both come from the same list in the same order. The activity registers itself
 * as the fragments' interaction listener.
 */
package com.garbenex.klassy.vemberfashion.Purchase;

import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;

import com.garbenex.klassy.vemberfashion.BaseActivity;
import com.garbenex.klassy.vemberfashion.Fragement.BaseFragment;
import com.garbenex.klassy.vemberfashion.Fragement.PurchasedHistoryFragment;
import com.garbenex.klassy.vemberfashion.Fragement.RedeemedHistoryFragment;
import com.garbenex.klassy.vemberfashion.Model.FragmentModel;
import com.garbenex.klassy.vemberfashion.R;

import java.util.ArrayList;

public class HistoryTransactionActivity extends BaseActivity implements BaseFragment.OnFragmentInteractionListener {

    /**
     * Distinct ids given to the two fragments through setFragmentID.
     */
    private final int purchasedHistoryFragmentID = 100;
    private final int redeemedHistoryFragmentID = 200;
    private ViewPager viewPager;
    private TabLayout tabLayout;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_card_transaction);
        setUpToolBar();
        setTitleText(getString(R.string.history));
        enableBackControl();
        disableRefreshControl();
        setUpViewFragment();
    }

    void setUpViewFragment() {
        PurchasedHistoryFragment fragment = new PurchasedHistoryFragment();
        fragment.setFragmentID(purchasedHistoryFragmentID);

        RedeemedHistoryFragment redeemedHistoryFragment = new RedeemedHistoryFragment();
        redeemedHistoryFragment.setFragmentID(redeemedHistoryFragmentID);

        ArrayList<FragmentModel> arrayList = new ArrayList<>();
        arrayList.add(new FragmentModel(getString(R.string.purchase), fragment));
        arrayList.add(new FragmentModel(getString(R.string.redeem), redeemedHistoryFragment));

        viewPager = (ViewPager) findViewById(R.id.viewPager);
        // setSource must run before setAdapter, because the ViewPager asks getCount for the number
        // of pages and getCount reads the list.
        ViewPagerAdapter viewPagerAdapter = new ViewPagerAdapter(getSupportFragmentManager());
        viewPagerAdapter.setSource(arrayList);
        viewPager.setAdapter(viewPagerAdapter);

        tabLayout = (TabLayout) findViewById(R.id.tabbar);
        // setupWithViewPager creates one tab per page and takes each tab label from getPageTitle,
        // so the list order decides the tab order.
        tabLayout.setupWithViewPager(viewPager);

        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });
    }

    @Override
    public void onFragmentInteraction(int status, String data) {

    }

    /**
     * Serves pages and titles by position from the FragmentModel list. Index 0 is the purchase tab
     * and index 1 is the redeem tab.
     */
    private class ViewPagerAdapter extends FragmentPagerAdapter {

        private FragmentModel model;
        private ArrayList<FragmentModel> data;

        ViewPagerAdapter(FragmentManager manager) {
            super(manager);
        }

        /**
         * FragmentPagerAdapter calls this only when the FragmentManager holds no fragment for the
         * position yet. The instance returned is the one created in setUpViewFragment.
         */
        @Override
        public Fragment getItem(int position) {
            model = data.get(position);
            return model.getFragment();
        }

        @Override
        public int getCount() {
            return data.size();
        }

        void setSource(ArrayList<FragmentModel> arrayList) {
            data = arrayList;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            model = data.get(position);
            return model.getTitle();
        }
    }

}
