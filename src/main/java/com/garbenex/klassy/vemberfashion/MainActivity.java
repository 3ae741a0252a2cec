/*
 * Hosts the app's main five-tab screen: a ViewPager of home, products, promotion, wish list and
 * profile fragments linked to a TabLayout, under a toolbar with title, search and cart controls.
 * onCreate builds the views, calls setUpViewFragment to create the fragments and tabs, stores the
 * screen size, fetches customer address and cards for a logged-in user, registers the OneSignal
 * device id and may open promotion detail from a notification. A home collection click hides the
 * pager behind an overlay holding AllProductsByHomeCollectionFragment; tab selection, reselection
 * and back press swap the two and keep homePageTitle and the toolbar in step. updateTabTitle is
 * the shared step that sets the selected icon and title for a tab position, and a local broadcast
 * registered in onResume and removed in onPause can jump to the promotion tab.
 */
package com.garbenex.klassy.vemberfashion;

import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Point;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.annotation.RequiresApi;
import android.support.design.widget.BottomNavigationView;
import android.support.design.widget.NavigationView;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.view.GravityCompat;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.DrawerLayout;
import android.util.Log;
import android.view.Display;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.garbenex.klassy.vemberfashion.CustomeView.CustomViewPager;
import com.garbenex.klassy.vemberfashion.CustomeView.PrimaryTextView;
import com.garbenex.klassy.vemberfashion.DB.RealmObject.Controller.ShoppingCartController;
import com.garbenex.klassy.vemberfashion.DB.RealmObject.Controller.WishListController;
import com.garbenex.klassy.vemberfashion.Fragement.AllProductsByHomeCollectionFragment;
import com.garbenex.klassy.vemberfashion.Fragement.BaseFragment;
import com.garbenex.klassy.vemberfashion.Fragement.HomeFragment;
import com.garbenex.klassy.vemberfashion.Fragement.MeFragment;
import com.garbenex.klassy.vemberfashion.Fragement.ProductFragment;
import com.garbenex.klassy.vemberfashion.Fragement.PromotionFragment;
import com.garbenex.klassy.vemberfashion.Fragement.WishListFragment;
import com.garbenex.klassy.vemberfashion.Helper.ApiService;
import com.garbenex.klassy.vemberfashion.Helper.BaseControlHelper;
import com.garbenex.klassy.vemberfashion.Helper.Constant;
import com.garbenex.klassy.vemberfashion.Model.FragmentModel;
import com.garbenex.klassy.vemberfashion.Products.ProductSearchActivity;
import com.garbenex.klassy.vemberfashion.Promotion.PromotionDetailActivity;
import com.garbenex.klassy.vemberfashion.Service.GetCustomerAddress;
import com.garbenex.klassy.vemberfashion.Service.GetCustomerCard;
import com.garbenex.klassy.vemberfashion.Service.RegisterOneSignalDeviceId;
import com.garbenex.klassy.vemberfashion.SharePreference.UserData;
import com.garbenex.klassy.vemberfashion.ShoppingCart.ShoppingCartActivity;
import com.garbenex.klassy.vemberfashion.SignUp.MainSignInCreateAccountActivity;
import com.onesignal.OneSignal;
import com.shashank.sony.fancygifdialoglib.FancyGifDialog;
import com.shashank.sony.fancygifdialoglib.FancyGifDialogListener;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class MainActivity extends BaseActivity implements NavigationView.OnNavigationItemSelectedListener, BaseFragment.OnFragmentInteractionListener, BottomNavigationView.OnNavigationItemSelectedListener {

    public static String onInternetConnected = "onInternetConnected";
    public static String onInternetDisconnected = "onInternetDisconnected";
    /**
     * Overlay container shown in place of viewPager while a home collection's products are
     * displayed; onCreate hides it at start.
     */
    private RelativeLayout fragmentProductCategoryContainer;
    private CustomViewPager viewPager;
    private TabLayout tabLayout;
    private ArrayList<FragmentModel> dataFragment;
    private ViewPagerAdapter viewPagerAdapter;
    /**
     * Index of the last selected or unselected tab; updateTabTitle and onTabUnselected write it,
     * and onFragmentInteraction compares it with wishListFragmentPosition to decide whether the
     * wish list title needs refreshing.
     */
    private int currentPosition = 0;
    private TextView titleText;
    /**
     * With five pages, a limit of 5 keeps every tab's fragment attached instead of letting the
     * pager drop and recreate pages as the user moves away from them.
     */
    private final int viewPageScreenLimit = 5;
    /**
     * Counts back presses outside the overlay case; reaching 2 before the 5-second reset in
     * onBackPressed closes the app.
     */
    private int itemBackPressCount = 0;
    /**
     * IDs handed to each fragment through setFragmentID and sent back to onFragmentInteraction;
     * being final ints with constant initializers, they are constant variables, which is what lets
     * them serve as switch case labels there.
     */
    private final int homeFragmentID = 100;
    private final int productFragmentID = 200;
    private final int promotionFragmentID = 300;
    private final int wishListFragmentID = 400;
    private final int meFragmentID = 500;
    /**
     * Unselected icons indexed by tab position, in the same order as dataFragment; the matching
     * selected icons are listed inline in updateTabTitle.
     */
    private int[] tabIcons = {
            R.mipmap.ic_home_untab,
            R.mipmap.ic_products_untab,
            R.mipmap.ic_promotion_untap,
            R.mipmap.ic_wishlist_untap,
            R.mipmap.ic_profile_untab
    };
    private HomeFragment homeFragment;
    private ProductFragment productFragment;
    private PromotionFragment promotioFragment;
    private WishListFragment wishListFragment;
    private MeFragment meFragment;
    /**
     * Title shown while the home tab is selected; it becomes the clicked collection's name while
     * the overlay is open and goes back to "Home" whenever the overlay is closed.
     */
    private String homePageTitle;
    /**
     * Created anew on every collection click, so it stays null until the first click; the
     * back-press and reselect paths only use it once the overlay is visible, which only a click
     * (or onTabSelected with a non-null instance) can cause.
     */
    private AllProductsByHomeCollectionFragment allProductsByHomeCollectionFragment;
    private RelativeLayout containerIcCart;
    private ImageView icCart;
    /**
     * Positions follow the order fragments are added in setUpViewFragment: home at 0 and wish list
     * at 3, while updateTabTitle uses the literal 4 for the profile tab.
     */
    private int homeFragmentPosition = 0;
    private int wishListFragmentPosition = 3;
    private RelativeLayout layoutSearch;
    private RelativeLayout containerItemCartCount;
    private PrimaryTextView tvItemCartCount;
    private ImageView logo_menu;
    /**
     * Global receiver created in registerBroadcastIntent and unregistered in onDestroy only if it
     * was ever assigned.
     */
    private BroadcastReceiver receiver;

    /**
     * Picks a vendor settings activity by the lowercased manufacturer string for three known
     * values; any other value leaves the intent without a component. The activity is started only
     * when the package manager resolves at least one match, so a missing settings screen does not
     * make startActivity throw.
     */
    private void showNotification() {
        Intent intent = new Intent();
        switch (Build.MANUFACTURER.toLowerCase()) {
            case "xiaomi":
                intent.setComponent(new ComponentName("com.miui.securitycenter", "com.miui.permcenter.autostart.AutoStartManagementActivity"));
                break;
            case "oppo":
                intent.setClassName("com.coloros.oppoguardelf", "com.coloros.powermanager.fuelgaue.PowerConsumptionActivity");
                break;
            case "vivo":
                intent.setComponent(new ComponentName("com.vivo.permissionmanager", "com.vivo.permissionmanager.activity.BgStartUpManagerActivity"));
                break;
        }

        List<ResolveInfo> list = getPackageManager().queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY);
        if (list.size() > 0) {
            startActivity(intent);
        }
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        homePageTitle = "Home";
        titleText = (TextView) findViewById(R.id.titleText);
        fragmentProductCategoryContainer = (RelativeLayout) findViewById(R.id.fragmentProductCategoryContainer);
        fragmentProductCategoryContainer.setVisibility(View.GONE);
        containerIcCart = (RelativeLayout) findViewById(R.id.containerIcCart);
        containerItemCartCount = (RelativeLayout) findViewById(R.id.containerItemCartCount);
        tvItemCartCount = (PrimaryTextView) findViewById(R.id.tvItemCartCount);
        // Seeds the cart badge from the helper's stored count; onPostResume and the wish list
        // interaction refresh it later.
        tvItemCartCount.setText(BaseControlHelper.getInstance(getApplicationContext()).getItemCartCount());

        containerIcCart.setVisibility(View.VISIBLE);

        icCart = (ImageView) findViewById(R.id.icCart);
        icCart.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A guest is sent to sign-in first; a logged-in user with an empty cart only gets
                // an alert whose OK does nothing, so the cart screen opens only with at least one
                // product.
                if (!BaseControlHelper.getInstance().isUserLogin(MainActivity.this)) {
                    goLoginPage();
                    return;
                }

                if (ShoppingCartController.getInstance().getProducts().size() <= 0) {
                    new FancyGifDialog.Builder(MainActivity.this)
                            .setGifResource(R.mipmap.ic_alert)
                            .setMessage(getString(R.string.empty_shopping_cart))
                            .setPositiveBtnText(getString(R.string.ok))
                            .OnPositiveClicked(new FancyGifDialogListener() {
                                @Override
                                public void OnClick() {
                                }
                            })
                            .build();
                    return;
                }
                setIntent(ShoppingCartActivity.class);
                startIntent();
            }
        });

        layoutSearch = (RelativeLayout) findViewById(R.id.layoutSearch);
        layoutSearch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setIntent(ProductSearchActivity.class);
                startIntent();
            }
        });

        logo_menu = (ImageView) findViewById(R.id.logo_menu);
        // Must run before anything that touches tabLayout or viewPager (onResume, onBackPressed,
        // the notification handler), because those fields are assigned inside it.
        setUpViewFragment();
        // Arms the flag that lets onNetworkConnectionChanged open the no-internet screen once
        // after a connection loss.
        setIsShowContentNoInternet(true);
        this.setViewCreated(true);

        callBackBroadCaseReceiver(new OnBroadCastReceiverInteractionListener() {
            @Override
            public void onBroadCastReceiverInteractionListener(Intent intent) {
                if (intent.getAction().equals("ACTION_FOR_LOG_OUT")) {
                }
            }
        });

        // Defaults the purchase flag to true so the cart icon shows until the in-app purchase
        // response in onApiSuccessCallBack overwrites it.
        UserData.getInstance(getApplicationContext()).setValue("if_available_for_purchase", Boolean.toString(true));

        // getSize fills the point with the display width and height in pixels, which are kept in
        // Constant for other screens to read.
        Display display = getWindowManager().getDefaultDisplay();
        Point size = new Point();
        display.getSize(size);

        Constant.SCREEN_HEIGHT = size.y;
        Constant.SCREEN_WITH = size.x;

        // Only a logged-in user triggers the address and card requests; apiCode 0 is passed to
        // GetCustomerCard and comes back unchanged in its callbacks.
        if (BaseControlHelper.getInstance().isUserLogin(MainActivity.this)) {
            //get customer address
            int apiCode = 0;
            new GetCustomerAddress().execute();

            new GetCustomerCard(apiCode, new ApiService.OnApiTaskCallBack() {
                @Override
                public void onApiSuccessCallBack(int apiCode, String message, JSONObject json) {
                    // Walks data, then customer_cards, then its data array, and saves that array's
                    // JSON text in user data as customer_applied_card.
                    JSONObject response = json.optJSONObject("data");
                    JSONObject customerCardData = response.optJSONObject("customer_cards");
                    JSONArray datas = customerCardData.optJSONArray("data");
                    userData.setValue("customer_applied_card", datas.toString());
                }

                @Override
                public void onApiErrorCallBack(int apiCode, String message) {

                }

                @Override
                public void onApiErrorObjCallBack(int apiCode, JSONObject errorObj) {

                }

                @Override
                public void onApiSuccessWithSectionCallBack(int apiCode, String message, JSONObject json, JSONObject responseObj) {

                }

                @Override
                public void onApiShopifyErrorCallBack(int apiCode, String message, Boolean hasError) {

                }
            }).execute();
        }

        //get player id
        OneSignal.idsAvailable(new OneSignal.IdsAvailableHandler() {
            @Override
            public void idsAvailable(String userId, String registrationId) {
                new RegisterOneSignalDeviceId(userId, MainActivity.this).execute();
            }
        });

        //open promotion page if app receiver promotion notification
        if (getIntent().hasExtra("is_notification_click")) {
            // A launch from a promotion notification opens PromotionDetailActivity after a 1000 ms
            // delay posted on a Handler, passing the same flag along.
            boolean isFromClick = getIntent().getBooleanExtra("is_notification_click", false);
            if (isFromClick) {
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        Intent intent = new Intent(MainActivity.this, PromotionDetailActivity.class);
                        intent.putExtra("is_notification_click", true);
                        startActivity(intent);
                    }
                }, 1000);
            }
        }
    }

    /**
     * Inside the home overlay, back closes it and restores the pager and the "Home" title.
     * Otherwise the first press shows a toast and counts 1; a second press while still at 1
     * reaches 2, runs the default back handling and finishAffinity. Each press also posts a reset
     * to 0 after 5000 ms, so two presses more than 5 s apart each only show the toast.
     */
    @Override
    public void onBackPressed() {
        if (tabLayout.getSelectedTabPosition() == 0 && fragmentProductCategoryContainer.getVisibility() == View.VISIBLE) {
            fragmentProductCategoryContainer.setVisibility(View.GONE);
            viewPager.setVisibility(View.VISIBLE);
            tabLayout.setVisibility(View.VISIBLE);
            allProductsByHomeCollectionFragment.hideView();
            homePageTitle = "Home";
            setToolbarTitle(homePageTitle);
        } else {
            itemBackPressCount++;
            if (itemBackPressCount == 2) {
                super.onBackPressed();
                finishAffinity();
                return;
            }
            Toast.makeText(MainActivity.this, getString(R.string.press_twice_to_exit), Toast.LENGTH_SHORT).show();
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    itemBackPressCount = 0;
                }
            }, 5000);
        }
    }

    @Override
    protected void onPause() {
        // Unregistering here pairs with the registration in onResume, so the promotion handler
        // only reacts while this screen is in the foreground.
        super.onPause();

        //unregister promotion notification handler
        LocalBroadcastManager.getInstance(this).unregisterReceiver(notificationPromotionOpenHandler);
    }

    @SuppressWarnings("StatementWithEmptyBody")
    @Override
    public boolean onNavigationItemSelected(MenuItem item) {
        // Handle navigation view item clicks here.
        int id = item.getItemId();


        if (id == R.id.nav_camera) {
        }

        // Closes the start drawer after any item and returns true so the item is shown as
        // selected.
        DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
        drawer.closeDrawer(GravityCompat.START);
        return true;
    }

    void setToolbarTitle(String title) {
        titleText.setText(title);
    }

    /**
     * Hook from BaseActivity; registers a context-wide receiver (not the LocalBroadcastManager one
     * used for promotions) for the wish list add/delete action.
     */
    @Override
    public void registerBroadcastIntent() {
        receiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
            }
        };
        IntentFilter filter = new IntentFilter();
        filter.addAction("ACTION_FOR_ADD_OR_DELETED_PRODUCT_TO_WISH_LIST");
        registerReceiver(receiver, filter);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (receiver != null) {
            unregisterReceiver(receiver);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Receives the local "NOTIFICATION_PROMOTION_OPEN_HANDLER" broadcast until onPause removes
        // it.
        LocalBroadcastManager.getInstance(this).registerReceiver(notificationPromotionOpenHandler, new IntentFilter("NOTIFICATION_PROMOTION_OPEN_HANDLER"));

        //notify gender
        if (meFragment != null) {
            // Gives MeFragment a chance to redisplay gender, since profile data may have changed
            // while another screen was on top.
            meFragment.notifyGender();
        }

        // Reapplies the selected icon and title for the current tab, so a wish list count or name
        // edited elsewhere shows on return.
        TabLayout.Tab tab = tabLayout.getTabAt(tabLayout.getSelectedTabPosition());
        updateTabTitle(tab);
    }

    @Override
    protected void onPostResume() {
        super.onPostResume();
        // Refreshes the cart badge after resume, catching cart changes made in other screens.
        tvItemCartCount.setText(BaseControlHelper.getInstance(getApplicationContext()).getItemCartCount());
    }


    /**
     * Creates the five fragments with their IDs and lists them in the order that fixes tab
     * positions, then wires adapter, pager and tabs; the tab listeners below are what switch
     * between the pager and the home collection overlay.
     */
    void setUpViewFragment() {
        // fragment
        int fragmentID = 0;
        homeFragment = new HomeFragment();
        fragmentID = homeFragmentID;
        homeFragment.setFragmentID(fragmentID);
        // event click home collection
        homeFragment.setHomeCollectionItemClick(new HomeFragment.HomeCollectionItemListener() {
            @Override
            public void onCollectionItemClick(JSONObject model, String sort) {
                // The collection click hides the pager behind the overlay, keeps the tab bar
                // visible and titles the toolbar with the collection's "name".
                fragmentProductCategoryContainer.setVisibility(View.VISIBLE);
                viewPager.setVisibility(View.GONE);
                tabLayout.setVisibility(View.VISIBLE);
                homePageTitle = model.optString("name");
                setToolbarTitle(homePageTitle);

                // add fragment for product category
                allProductsByHomeCollectionFragment = new AllProductsByHomeCollectionFragment();
                // A new fragment replaces whatever was in the overlay slot, with a back stack
                // entry for the transaction.
                FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
                transaction.replace(R.id.fragmentProductCategory, allProductsByHomeCollectionFragment);
                transaction.addToBackStack(null);
                transaction.commit();

                JSONObject property = model.optJSONObject("property");
                JSONArray array = property.optJSONArray("shopify_collection");
                // Loads products for the first entry of the property's collection array, passing
                // its id and title, an empty third argument, the sort and the whole array.
                JSONObject params = array.optJSONObject(0);

                allProductsByHomeCollectionFragment.loadData(params.optString("id"), params.optString("title"), "", sort, property.optJSONArray("shopify_collection"));
            }
        });

        productFragment = new ProductFragment();
        fragmentID = productFragmentID;
        productFragment.setFragmentID(fragmentID);

        promotioFragment = new PromotionFragment();
        fragmentID = promotionFragmentID;
        promotioFragment.setFragmentID(fragmentID);

        wishListFragment = new WishListFragment();
        fragmentID = wishListFragmentID;
        wishListFragment.setFragmentID(fragmentID);

        meFragment = new MeFragment();
        fragmentID = meFragmentID;
        meFragment.setFragmentID(fragmentID);

        dataFragment = new ArrayList<>();
        dataFragment.add(new FragmentModel(getString(R.string.home), homeFragment));
        dataFragment.add(new FragmentModel(getString(R.string.products), productFragment));
        dataFragment.add(new FragmentModel(getString(R.string.promotion), promotioFragment));
        dataFragment.add(new FragmentModel(getString(R.string.wish_list), wishListFragment));
        dataFragment.add(new FragmentModel(getString(R.string.me), meFragment));

        // Sets the toolbar to the first model's title before any tab selection event has fired.
        setToolbarTitle(dataFragment.get(0).getTitle());

        viewPagerAdapter = new ViewPagerAdapter(getSupportFragmentManager());
        viewPagerAdapter.setSource(dataFragment);
        viewPager = (CustomViewPager) findViewById(R.id.viewPager);
        viewPager.setWrappingEnabled(false);
        viewPager.setAdapter(viewPagerAdapter);
        viewPager.setOffscreenPageLimit(viewPageScreenLimit);

        tabLayout = (TabLayout) findViewById(R.id.tabbar);
        // setupWithViewPager builds one tab per adapter page, titled by getPageTitle, so tabs only
        // exist after this line; that is why setupTabIcons runs at the end.
        tabLayout.setupWithViewPager(viewPager);
        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // Returning to home while the collection fragment is still showing brings back the
                // overlay instead of the pager.
                if (tab.getPosition() == 0 && allProductsByHomeCollectionFragment != null && allProductsByHomeCollectionFragment.isViewShowing()) {
                    fragmentProductCategoryContainer.setVisibility(View.VISIBLE);
                    viewPager.setVisibility(View.GONE);
                    tabLayout.setVisibility(View.VISIBLE);
                } else {
                    // Leaving the overlay state by selecting a tab reveals the pager again;
                    // landing on home also resets homePageTitle to "Home" before updateTabTitle
                    // shows it.
                    if (viewPager.getVisibility() == View.GONE) {
                        fragmentProductCategoryContainer.setVisibility(View.GONE);
                        viewPager.setVisibility(View.VISIBLE);
                        if (tab.getPosition() == 0) {
                            homePageTitle = "Home";
                        }
                    }
                }

                updateTabTitle(tab);
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
                // Restores the unselected icon of the tab being left, then tells the last listed
                // fragment (MeFragment) to refresh gender; an exception from the cast or call is
                // swallowed.
                currentPosition = tab.getPosition();
                tabLayout.getTabAt(tab.getPosition()).setIcon(tabIcons[tab.getPosition()]);

                try {
                    FragmentModel fm = dataFragment.get(dataFragment.size() - 1);
                    MeFragment meFragment1 = (MeFragment) fm.getFragment();
                    meFragment1.notifyGender();
                } catch (Exception ex) {
                }
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
                // Reselecting home while the overlay is open closes it: the fragment's activity
                // and position fields are reset, its view hidden and onDestroyView invoked
                // directly, then the pager and "Home" title come back.
                if (tab.getPosition() == 0) {
                    if (fragmentProductCategoryContainer.getVisibility() == View.VISIBLE) {
                        fragmentProductCategoryContainer.setVisibility(View.GONE);
                        allProductsByHomeCollectionFragment.baseActivity = MainActivity.this;
                        allProductsByHomeCollectionFragment.currentPosition = -1;
                        allProductsByHomeCollectionFragment.hideView();
                        allProductsByHomeCollectionFragment.onDestroyView();
                        viewPager.setVisibility(View.VISIBLE);
                        homePageTitle = "Home";
                        setToolbarTitle(homePageTitle);
                    }
                }
            }
        });
        setupTabIcons();
    }

    @Override
    public void setTitleText(String title) {
        titleText.setText(title);
    }

    /**
     * Sets the selected icon from an array in the same order as tabIcons, then picks the title by
     * position. Wish list shows its title plus the item count, e.g. 3 items gives title + " 3", 0
     * items gives title + " ". Home shows homePageTitle. Position 4 shows first and last name
     * trimmed, so only a first name gives just that name; if both are empty or reading them
     * throws, the R.string.me text is used. Any other tab shows its model title.
     */
    void updateTabTitle(TabLayout.Tab tab) {
        tabLayout.getTabAt(tab.getPosition()).setIcon(new int[]{
                R.mipmap.ic_home_tab,
                R.mipmap.ic_products_tab,
                R.mipmap.ic_promotion_tab,
                R.mipmap.ic_wishlist_tab,
                R.mipmap.ic_profile_tab
        }[tab.getPosition()]);
        currentPosition = tab.getPosition();
        if (currentPosition == wishListFragmentPosition) {
            String title = dataFragment.get(tab.getPosition()).getTitle() + " " + getItemWishListCount();
            titleText.setText(title);
        } else if (currentPosition == homeFragmentPosition) {
            titleText.setText(homePageTitle);
        } else if (currentPosition == 4) {
            String meTitle = this.getString(R.string.me);
            try {
                String firstName = userData.getValue("first_name");
                String lastName = userData.getValue("last_name");
                firstName = BaseControlHelper.getInstance().isStringNullOrEmpty(firstName) ? "" : firstName;
                lastName = BaseControlHelper.getInstance().isStringNullOrEmpty(lastName) ? "" : lastName;
                meTitle = (firstName + " " + lastName).trim();
                meTitle = meTitle.length() > 0 ? meTitle : this.getString(R.string.me);
            } catch (Exception ex) {
                meTitle = this.getString(R.string.me);
            }
            titleText.setText(meTitle);
        } else {
            titleText.setText(dataFragment.get(tab.getPosition()).getTitle());
        }
    }

    /**
     * Serves the prebuilt fragment instances from the FragmentModel list; setSource must be called
     * before the adapter is set on the pager, since getCount and getItem read the list.
     */
    private class ViewPagerAdapter extends FragmentPagerAdapter {
        private ArrayList<FragmentModel> data;

        ViewPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            return data.get(position).getFragment();
        }

        @Override
        public int getCount() {
            return data.size();
        }

        void setSource(ArrayList<FragmentModel> array) {
            this.data = array;
        }

        @Nullable
        @Override
        public CharSequence getPageTitle(int position) {
            return data.get(position).getTitle();
        }
    }

    private void setupTabIcons() {
        // The pager opens on page 0, so home gets its selected icon and the others their
        // unselected ones.
        tabLayout.getTabAt(0).setIcon(getResources().getDrawable(R.mipmap.ic_home_tab));
        tabLayout.getTabAt(1).setIcon(tabIcons[1]);
        tabLayout.getTabAt(2).setIcon(tabIcons[2]);
        tabLayout.getTabAt(3).setIcon(tabIcons[3]);
        tabLayout.getTabAt(4).setIcon(tabIcons[4]);
    }


    private void registerOneSignalID(String playerID) {
        userData.setValue("player_id", playerID);
        clearParam();
        setParam("player_id", playerID);
        makeApiCall(REGISTER_ONE_SIGNAL_CODE, "customer-update-player-id");
    }

    private final int REGISTER_ONE_SIGNAL_CODE = 300;

    @Override
    public void onFragmentInteraction(int fragmentID, String action) {
        // Fragments report actions here by the ID given in setUpViewFragment; the wish list case
        // is the only one with effects.
        switch (fragmentID) {
            case 1:
                if (action.equals("ACTION_REFRESH_DATA")) {

                }
                break;
            case 2:
                if (action.equals("ACTION_REFRESH_DATA")) {

                }
                break;
            case 3:
                if (action.equals("ACTION_REFRESH_DATA")) {

                }
                break;
            case homeFragmentID:
                if (action.equals("ACTION_IF_REFRESH_DATA")) {
                }
                break;
            case promotionFragmentID:
                if (action.equals("ACTION_IF_REFRESH_DATA")) {

                }
                break;
            case wishListFragmentID:

                if (action.equals("ACTION_IF_REFRESH_DATA")) {

                } else if (action.equals("ACTION_UP_DATE_WISH_LIST_COUNT")) {
                    // Updates the title only when the wish list tab is on screen, building it from
                    // the tab's text plus the current count.
                    if (currentPosition == wishListFragmentPosition) {
                        String title = tabLayout.getTabAt(wishListFragmentPosition).getText() + " " + getItemWishListCount();
                        titleText.setText(title);
                    }
                }

                // set item cart count on MainActivity from WishListFragment
                tvItemCartCount.setText(BaseControlHelper.getInstance(getApplicationContext()).getItemCartCount());

                break;
            case meFragmentID:
                if (action.equals("ACTION_SELECT_MAIN_CATEGORY")) {
                }
                break;
        }
    }

    /**
     * Returns an empty string for zero items, so the title shows no "0".
     */
    private String getItemWishListCount() {
        int wishListCount = WishListController.getInstance().getAllItems().size();
        return String.valueOf(wishListCount == 0 ? "" : WishListController.getInstance().getAllItems().size());
    }

    /**
     * Asks the server whether in-app purchase is available for the stored shop_id; the reply comes
     * back to onApiSuccessCallBack under GET_IF_IN_APP_PURCHASE_AVAILABLE.
     */
    @Override
    protected void getData() {
        super.getData();

        clearParam();
        setParam("shop_id", getUserData().getValue("shop_id"));
        makeApiCall(GET_IF_IN_APP_PURCHASE_AVAILABLE, "get-in-app-purchase");
    }

    /**
     * Forwards a result by request code to the fragment that started that screen: the sort result
     * to the collection fragment and ProductFragment's code to productFragment.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == AllProductsByHomeCollectionFragment.RESULT_OF_SORTING) {
            allProductsByHomeCollectionFragment.onActivityResult(requestCode, resultCode, data);
        }
        if (requestCode == ProductFragment.resultCode) {
            productFragment.onActivityResult(requestCode, resultCode, data);
        }

    }

    @Override
    public void onApiSuccessCallBack(int apiCode, String message, JSONObject json) {
        super.onApiSuccessCallBack(apiCode, message, json);
        if (apiCode == GET_IF_IN_APP_PURCHASE_AVAILABLE) {
            JSONObject data = json.optJSONObject("data");
            // The flag is true only for a non-empty data object; for example a reply whose data is
            // {} stores "false", and the stored value is read back to hide the cart icon.
            boolean has = data != null && data instanceof JSONObject && data.length() > 0;
            UserData.getInstance(getApplicationContext()).setValue("if_available_for_purchase", Boolean.toString(has));

            if(Boolean.valueOf(userData.getValue("if_available_for_purchase"))){
                containerIcCart.setVisibility(View.VISIBLE);
            }else{
                containerIcCart.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void onApiErrorObjCallBack(int apiCode, JSONObject errorObj) {
        super.onApiErrorObjCallBack(apiCode, errorObj);
        Log.e("MainActivity", " errorObj: " + errorObj);
    }

    private final int GET_IF_IN_APP_PURCHASE_AVAILABLE = 105;

    /**
     * On connect, the flag is rearmed, the dialog hidden, a page listener added that passes the
     * state to each fragment as its page is selected, and the current page's fragment is told
     * right away. On disconnect the no-internet screen opens only while the flag is set, and
     * clearing it stops repeated disconnect events from opening it again until a reconnect rearms
     * it. The base class is notified last in both cases.
     */
    @Override
    public void onNetworkConnectionChanged(final boolean isConnected) {
        if (isConnected) {
            setIsShowContentNoInternet(true);
            hideDialogNoInternetConnection();

            viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                @Override
                public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

                }

                @Override
                public void onPageSelected(int position) {
                    try {
                        FragmentModel fm = dataFragment.get(position);
                        BaseFragment bf = (BaseFragment) fm.getFragment();
                        bf.onNetworkConnectionChanged(isConnected);
                    } catch (Exception ex) {

                    }
                }

                @Override
                public void onPageScrollStateChanged(int state) {

                }
            });

            try {
                // Runs only once the base activity reports a view-created value, then informs the
                // currently visible page's fragment, swallowing any exception from the lookup or
                // cast.
                if (getViewCreated() != null) {
                    int selected = viewPager.getCurrentItem();
                    FragmentModel fm = dataFragment.get(selected);
                    BaseFragment bf = (BaseFragment) fm.getFragment();
                    bf.onNetworkConnectionChanged(isConnected);
                }
            } catch (Exception ex) {

            }

        } else {
            boolean isShowContentNoInternet = getIsShowContentNoInternet();
            if (isShowContentNoInternet == true) {
                setIsShowContentNoInternet(false);
                setIntent(ContentNoInternetConnectionActivity.class);
                startIntentAnimation();
            }
        }
        super.onNetworkConnectionChanged(isConnected);
    }


    /**
     * Opens sign-in with extras that name the cart screen as the follow-up action and mark sign-in
     * as the chosen option.
     */
    private void goLoginPage() {
        setIntent(MainSignInCreateAccountActivity.class);
        setExtra("action", ShoppingCartActivity.class.getSimpleName());
        setExtra("is_click_from_first_page", getString(R.string.sign_in));
        startIntent();
    }

    /**
     * Fires only while registered between onResume and onPause; a true "is_notification_click"
     * extra selects tab 2, the promotion tab, which runs onTabSelected and updates icon and title.
     */
    private BroadcastReceiver notificationPromotionOpenHandler = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getBooleanExtra("is_notification_click", false)) {
                //open promotion tab
                tabLayout.getTabAt(2).select();
            }
        }
    };
}
