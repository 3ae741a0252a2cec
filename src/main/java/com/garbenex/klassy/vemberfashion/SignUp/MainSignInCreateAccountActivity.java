/*
 * Hosts the sign-in and create-account screens as two swipeable tabs that share one toolbar. The
 * fragments are built once and handed to a pager adapter, and the tab bar takes its titles from
 * that adapter. An intent extra picks the starting tab. Another extra decides whether Back goes to
 * the main screen or behaves normally.
 */
package com.garbenex.klassy.vemberfashion.SignUp;

import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;

import com.garbenex.klassy.vemberfashion.BaseActivity;
import com.garbenex.klassy.vemberfashion.Fragement.BaseFragment;
import com.garbenex.klassy.vemberfashion.Fragement.CreateAccountFragment;
import com.garbenex.klassy.vemberfashion.Fragement.MeFragment;
import com.garbenex.klassy.vemberfashion.Fragement.SignInFragment;
import com.garbenex.klassy.vemberfashion.MainActivity;
import com.garbenex.klassy.vemberfashion.Model.FragmentModel;
import com.garbenex.klassy.vemberfashion.R;

import java.util.ArrayList;

public class MainSignInCreateAccountActivity extends BaseActivity implements BaseFragment.OnFragmentInteractionListener {

    private String action;

    private TabLayout tabLayout;

    private ViewPager viewPager;

    /**
     * IDs given to each fragment through setFragmentID, so the two fragments can be told apart.
     */
    private final int signInFragmentID = 100;

    private final int createAccountFragmentID = 200;

    private final int viewPageScreenLimit = 2;

    /**
     * Page indexes; these must match the order in which setUpViewFragment adds the fragments to
     * the list.
     */
    private final int indexPageSignIn = 0;

    private final int indexPageCreateAccount = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        enableActivityFullScreen();

        super.onCreate(savedInstanceState);

        setContentView(R.layout.container_sign_create_account_layout);

        setUpToolBar();

        setColorToToolBar(getResources().getColor(R.color.colorTransparent));

        enableBackControl();

        setUpViewFragment();

        showFragment();

    }

    /**
     * List order sets tab order: sign-in at index 0, create account at 1. setupWithViewPager reads
     * each tab's title from getPageTitle.
     */
    void setUpViewFragment(){

        // Initialize FragmentModel

        SignInFragment signInFragment = new SignInFragment();

        signInFragment.setFragmentID(signInFragmentID);

        CreateAccountFragment createAccountFragment = new CreateAccountFragment();

        createAccountFragment.setFragmentID(createAccountFragmentID);

        ArrayList<FragmentModel> listSource = new ArrayList<FragmentModel>();

        listSource.add(new FragmentModel(getString(R.string.sign_in),signInFragment));

        listSource.add(new FragmentModel(getString(R.string.create_account),createAccountFragment));

        // Setup Adapter for Viewpage View
        ViewPagerAdapter viewPagerAdapter = new ViewPagerAdapter(getSupportFragmentManager());

        // The source must be set before setAdapter, because the pager calls getCount and getItem,
        // which read this list.
        viewPagerAdapter.setSource(listSource);

        viewPager = (ViewPager) findViewById(R.id.viewPager);

        viewPager.setAdapter(viewPagerAdapter);

        // Setup View With TabLayout

        tabLayout = (TabLayout) findViewById(R.id.tabbar);

        tabLayout.setupWithViewPager(viewPager);

        tabLayout.setTabGravity(TabLayout.GRAVITY_FILL);


    }

    private void showFragment(){

        // Any value other than the sign-in label, for example the create-account label, opens the
        // create-account tab.
        String action = this.getIntent().getStringExtra("is_click_from_first_page");

        if(action.equals(this.getString(R.string.sign_in))){ // For Sign In

            viewPager.setCurrentItem(indexPageSignIn);

        }else { // For Create Account

            viewPager.setCurrentItem(indexPageCreateAccount);

        }

    }

    @Override
    public void onBackPressed() {

        // When "intent_from" equals MeFragment's simple class name, Back opens MainActivity and
        // finishes this screen. When it holds another value, Back does nothing. Without the extra,
        // the default back behaviour runs.
        if(getIntent().hasExtra("intent_from")){
            String intentFrom = getIntent().getStringExtra("intent_from");
            if(intentFrom.equals(MeFragment.class.getSimpleName())){
                setIntent(MainActivity.class);
                startIntent();
                finish();
            }
        }
        else{
            super.onBackPressed();
        }


    }

    @Override
    public void onFragmentInteraction(int id, String value) {

    }

    /**
     * Serves the fragment instances built in setUpViewFragment; getItem returns the same prebuilt
     * object for an index each time. The model field is only scratch space for the current lookup.
     */
    private class ViewPagerAdapter extends FragmentPagerAdapter {

        private ArrayList<FragmentModel> data;

        private FragmentModel model;

        ViewPagerAdapter(FragmentManager fm) {

            super(fm);

        }

        @Override
        public Fragment getItem(int i) {

            model = data.get(i);

            return model.getFragment();

        }

        @Override
        public int getCount() {

            return data.size();

        }

        void setSource(ArrayList<FragmentModel> data){
            this.data = data;
        }

        @Override

        public CharSequence getPageTitle(int position) {

            // The title comes from the same FragmentModel as the fragment, so tab labels follow
            // the list order.
            model = data.get(position);

            return model.getTitle();

        }

    }

}
