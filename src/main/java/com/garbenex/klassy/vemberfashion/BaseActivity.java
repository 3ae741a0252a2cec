/*
 * Base activity that other screens extend to share one layout, toolbar, grid list, progress
 * indicators, API plumbing and navigation helpers. onCreate inflates activity_base and looks up
 * the shared views in setUpView, which also registers a broadcast receiver that onDestroy
 * unregisters. API calls go through one ApiService that sends the shared params map and answers
 * through this class's onApi* callbacks, which stop the pull-to-refresh spinner. Paging works
 * through a scroll listener that calls getMoreData once, then waits until setCanLoadMoreData(true)
 * re-arms it. Navigation is built in steps: setIntent first, then setExtra, then one of the start
 * methods.
 */
package com.garbenex.klassy.vemberfashion;

import android.app.ActivityOptions;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.kaopiz.kprogresshud.KProgressHUD;
import com.garbenex.klassy.vemberfashion.CustomDialog.FullScreenDialog;
import com.garbenex.klassy.vemberfashion.CustomeView.PrimaryButton;
import com.garbenex.klassy.vemberfashion.CustomeView.PrimaryTextView;
import com.garbenex.klassy.vemberfashion.DB.RealmObject.Controller.ShoppingCartController;
import com.garbenex.klassy.vemberfashion.Helper.ApiService;
import com.garbenex.klassy.vemberfashion.Helper.BaseControlHelper;
import com.garbenex.klassy.vemberfashion.Helper.CallBackClass.ConnectivityReceiverListener;
import com.garbenex.klassy.vemberfashion.Helper.CallBackClass.RecyclerViewScrollingListener;
import com.garbenex.klassy.vemberfashion.Helper.Network.NetworkConnectionReceiver;
import com.garbenex.klassy.vemberfashion.SharePreference.UserData;
import com.garbenex.klassy.vemberfashion.ShoppingCart.ShoppingCartActivity;
import com.garbenex.klassy.vemberfashion.SignUp.MainSignInCreateAccountActivity;
import com.shashank.sony.fancygifdialoglib.FancyGifDialog;
import com.shashank.sony.fancygifdialoglib.FancyGifDialogListener;

import java.util.HashMap;

import org.json.JSONObject;

/**
 * Subclasses override the hooks getData, getMoreData, the onApi* callbacks and
 * isConnectionConnected to plug their own loading and connectivity handling into this shared
 * plumbing.
 */
public class BaseActivity extends AppCompatActivity implements ApiService.OnApiTaskCallBack, ConnectivityReceiverListener {

    private ApiService apiService;
    /**
     * Query parameters sent with every makeApiCall and makeApiCallShopify request. They stay in
     * the map across calls until clearParam swaps in an empty map, so values set for one request
     * are also sent with later ones.
     */
    private HashMap<String, String> params;
    private KProgressHUD hub;
    /**
     * Paging threshold: loading more starts once the last visible position is within this many
     * items of the end of the list.
     */
    private int visibleItemCount = 5;
    private int totalItemCount;
    private int pastVisibleItems;
    /**
     * Gate for paging. The scroll listener clears it before calling getMoreData, so only one page
     * request is sent until the subclass sets it back to true.
     */
    private Boolean canLoadMore = false;
    private Intent intent;
    private ImageView icSearch, icCart;
    private RelativeLayout toolbar, backImageView, containerIcCart, containerItemCartCount;
    private SwipeRefreshLayout swipeRefreshLayout;
    private RecyclerView mainListView;
    private Boolean isViewCreated = false;
    /**
     * One-shot flag. When it is true, a disconnect shows the no-internet dialog, and the flag is
     * cleared in the same step.
     */
    private Boolean isShowContentNoInternet = false;
    private GridLayoutManager gridLayoutManager;
    /**
     * When true, enableCenterProgressBarIsWrapRefresh hides the center bar rather than showing it,
     * leaving only the refresh spinner.
     */
    private Boolean isWrapRefresh = false;
    private PrimaryTextView tvItemCartCount;
    /**
     * Page counter that starts at 1. Nothing in this class changes it, so paging subclasses keep
     * it up to date.
     */
    public int numPage = 1;

    private ProgressBar centerProgressBar;
    private RelativeLayout containerProgressBarLoadMoreData;

    AlertDialog.Builder builder;
    private PrimaryTextView tvNoData;
    private TextView titleText;
    public UserData userData;
    private PrimaryButton btnTryAgain;
    private WebView webView;
    public PrimaryButton btnAddToCart;
    public LinearLayout containerProductSort;

    private BroadcastReceiver receiver;
    private OnBroadCastReceiverInteractionListener mOnBroadCastReceiverInteractionListener;

    private RecyclerViewScrollingListener mRecyclerViewScrollingListener;


    public final int START_ACTIVITY_RESULT = 200;
    /**
     * The action code that the single-argument API helpers send. ApiService passes it back in the
     * callbacks, so a handler can tell which request answered.
     */
    public final int GET_DATA = 100;
    public final int GET_MORE_DATA = 101;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The content view has to be set before setUpView, because setUpView finds its views by id
        // in this layout.
        setContentView(R.layout.activity_base);

        setUpView();

        params = new HashMap<>();

        // ApiService reports results back to this activity through the onApi* callbacks, and it
        // uses the application context rather than the activity.
        apiService = new ApiService();
        apiService.setCallBackLister(this);
        apiService.setContext(getApplicationContext());

        userData = new UserData(this);

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Pairs with the registerReceiver call in setUpView, so the receiver does not outlive the
        // activity.
        if (receiver != null) {
            unregisterReceiver(receiver);
        }
    }

    void setUpView() {
        setUpToolBar();

        // Three columns when the R.bool.isTablet resource is true, two otherwise; setGripSpanCount
        // can change this later.
        gridLayoutManager = new GridLayoutManager(getApplicationContext(), isTablet() ? 3 : 2);

        mainListView = ((RecyclerView) findViewById(R.id.mainListView));
        mainListView.setLayoutManager(gridLayoutManager);
        mainListView.setHasFixedSize(true);

        swipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.swipeRefreshLayout);
        // A pull gesture calls getData, which subclasses override to reload their content.
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                getData();
            }
        });

        tvNoData = (PrimaryTextView) findViewById(R.id.tvNoData);
        centerProgressBar = (ProgressBar) findViewById(R.id.progressBar);
        containerProgressBarLoadMoreData = (RelativeLayout) findViewById(R.id.containerProgressBarLoadMoreData);

        btnAddToCart = (PrimaryButton) findViewById(R.id.btnCheckOut);

        builder = new AlertDialog.Builder(this);

        registerBroadcastIntent();
    }

    public void registerBroadcastIntent() {

        // Passes every matching broadcast to the listener set through callBackBroadCaseReceiver. A
        // broadcast that arrives before a listener is set is dropped.
        receiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                if (mOnBroadCastReceiverInteractionListener != null) {
                    mOnBroadCastReceiverInteractionListener.onBroadCastReceiverInteractionListener(intent);
                }
            }
        };
        // Listens for two actions: a wish-list add or delete, and the cart item count update sent
        // by ShoppingCartActivity.
        IntentFilter filter = new IntentFilter();
        filter.addAction("ACTION_FOR_ADD_OR_DELETED_PRODUCT_TO_WISH_LIST");
        filter.addAction(ShoppingCartActivity.ACTION_BROAD_CAST_UP_DATE_COUNT_ITEM_IN_CART);
        registerReceiver(receiver, filter);

    }

    /**
     * Only one listener is kept, and a later call replaces the earlier one.
     */
    public void callBackBroadCaseReceiver(OnBroadCastReceiverInteractionListener listener) {
        this.mOnBroadCastReceiverInteractionListener = listener;
    }

    public void setBaseLayoutToolbarGradient() {
        // Swaps out the whole content view. Helpers that look views up later, such as
        // enableImgSearch, enableImgCart and setWebView, then search this layout instead.
        setContentView(R.layout.base_layout_toolbar_gradient);
    }

    public Button getButtonAddToCart() {
        return btnAddToCart;
    }

    public void enableButtonCheckOut() {
        btnAddToCart.setVisibility(View.VISIBLE);
    }

    public void disableButtonCheckOut() {
        btnAddToCart.setVisibility(View.GONE);
    }

    public void setTextButtonCheckOut(String text) {
        btnAddToCart.setText(text);
    }

    /**
     * A count above 1 takes the plural string, and 0 or 1 takes the singular. For example, text
     * "Checkout" with count 3 gives "Checkout 3 (" followed by R.string.items and ")".
     */
    public void setTextButtonCheckOut(String text, int count) {
        if (count > 1) {
            btnAddToCart.setText(text + " " + count + " (" + getString(R.string.items) + ")");
        } else {
            btnAddToCart.setText(text + " " + count + " (" + getString(R.string.item) + ")");
        }

    }


    public void enableImgSearch() {
        // icSearch is assigned only here, so setImgSearchColorWhite and getIcSearch need
        // enableImgSearch to run first.
        icSearch = (ImageView) findViewById(R.id.icSearch);
        icSearch.setVisibility(View.VISIBLE);
    }

    public void setImgSearchColorWhite() {
        icSearch.setColorFilter(getResources().getColor(R.color.colorWhite));
    }

    public ImageView getIcSearch() {
        return icSearch;
    }


    public void enableImgCart() {
        containerIcCart = (RelativeLayout) findViewById(R.id.containerIcCart);

        containerItemCartCount = (RelativeLayout) findViewById(R.id.containerItemCartCount);

        tvItemCartCount = (PrimaryTextView) findViewById(R.id.tvItemCartCount);
        // The badge starts with the cart count held by BaseControlHelper and is not refreshed by
        // this method afterwards.
        tvItemCartCount.setText(BaseControlHelper.getInstance(getApplicationContext()).getItemCartCount());

        icCart = (ImageView) findViewById(R.id.icCart);
        // The stored flag is a string, and Boolean.valueOf gives true only for "true" in any
        // letter case. A missing or null value therefore hides the cart icon.
        if (Boolean.valueOf(UserData.getInstance(getApplicationContext()).getValue("if_available_for_purchase"))) {
            containerIcCart.setVisibility(View.VISIBLE);
        } else {
            containerIcCart.setVisibility(View.GONE);
        }

        getIcCart().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // A user who is not signed in goes to sign-in, with extras naming the cart as the
                // target. A signed-in user with an empty cart sees an alert, and otherwise the
                // cart screen opens.
                if (!BaseControlHelper.getInstance().isUserLogin(BaseActivity.this)) {
                    setIntent(MainSignInCreateAccountActivity.class);
                    setExtra("action", ShoppingCartActivity.class.getSimpleName());
                    setExtra("is_click_from_first_page", getString(R.string.sign_in));
                    startIntent();
                } else {


                    if (ShoppingCartController.getInstance().getProducts().size() <= 0) {
                        new FancyGifDialog.Builder(BaseActivity.this).setGifResource(R.mipmap.ic_alert).setMessage(getString(R.string.empty_shopping_cart))
                                .setPositiveBtnText(getString(R.string.ok)).OnPositiveClicked(new FancyGifDialogListener() {
                            @Override
                            public void OnClick() {
                            }
                        }).build();
                    } else {
                        setIntent(ShoppingCartActivity.class);
                        startIntent();
                    }
                }
            }
        });
    }

    public ImageView getIcCart() {
        return icCart;
    }

    public void setUpToolBar() {
        // Called from setUpView. setColorToToolBar, enableBackControl, disableBackControl and the
        // title setters rely on the fields it fills.
        toolbar = (RelativeLayout) findViewById(R.id.toolbar);
        toolbar.setVisibility(View.VISIBLE);
        backImageView = (RelativeLayout) findViewById(R.id.backImage);
        titleText = (TextView) findViewById(R.id.titleText);
    }


    public void setColorToToolBar(int color) {
        toolbar.setBackgroundColor(color);
    }

    public void enableBackControl() {
        backImageView.setVisibility(View.VISIBLE);

        backImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
    }

    public void disableBackControl() {
        backImageView.setVisibility(View.GONE);
    }

    public void setTitleText(String title) {
        titleText.setText(title);
    }

    public void setTitleTextTextColor(int color) {
        titleText.setTextColor(color);
    }

    /**
     * Also makes the swipe-refresh container visible, because the list sits inside it.
     */
    public RecyclerView getListView() {
        swipeRefreshLayout.setVisibility(View.VISIBLE);
        return mainListView;
    }

    /**
     * Each call adds another scroll listener and re-arms paging.
     */
    public void manageRecyclerViewScrollLoadMore() {
        canLoadMore = true;

        mainListView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                if (mRecyclerViewScrollingListener != null) {
                    // A negative dy means the list scrolled up and a positive dy means down. Zero
                    // notifies neither.
                    if (dy < 0) {
                        mRecyclerViewScrollingListener.onScrolledUp();
                    } else if (dy > 0) {
                        mRecyclerViewScrollingListener.onScrolledDown();
                    }
                }

                totalItemCount = getGridLayoutManager().getItemCount();
                pastVisibleItems = getGridLayoutManager().findLastVisibleItemPosition();
                // Example: with 20 items and last visible position 15, 20 <= 5 + 15 holds, so the
                // next page is requested once.
                if ((totalItemCount <= (visibleItemCount + pastVisibleItems)) && canLoadMore) {
                    canLoadMore = false;
                    getMoreData();
                }
            }
        });


    }

    void attachAdater(RecyclerView.Adapter mAdapter) {
        mainListView.setAdapter(mAdapter);
    }

    public void setGripSpanCount(int spanCount) {
        gridLayoutManager.setSpanCount(spanCount);
    }

    public GridLayoutManager getGridLayoutManager() {
        return gridLayoutManager;
    }

    /**
     * Lets a subclass point the refresh helpers at a different layout. Each helper below checks
     * for null, so passing null turns them into no-ops.
     */
    public void setSwipeRefreshLayout(SwipeRefreshLayout swipeRefreshLayout) {
        this.swipeRefreshLayout = swipeRefreshLayout;
    }

    public void disableRefreshControl() {
        if (swipeRefreshLayout != null) {
            swipeRefreshLayout.setEnabled(false);
        }
    }

    public void showRefreshControl() {
        if (swipeRefreshLayout != null) {
            swipeRefreshLayout.setVisibility(View.VISIBLE);
        }
    }

    public void hideRefreshControl() {
        if (swipeRefreshLayout != null) {
            swipeRefreshLayout.setVisibility(View.GONE);
        }
    }

    public void setRefreshingTrue() {
        if (swipeRefreshLayout != null) {
            swipeRefreshLayout.setRefreshing(true);
        }
    }

    public void setRefreshingFalse() {
        if (swipeRefreshLayout != null) {
            swipeRefreshLayout.setRefreshing(false);
        }
    }

    public SwipeRefreshLayout getSwipeRefresh() {
        return swipeRefreshLayout;
    }

    public void setWebView(String html, String emptyMessage) {

        webView = (WebView) findViewById(R.id.webView);

        // html must not be null. An empty string shows emptyMessage in the no-data text instead of
        // the web view.
        if (!html.isEmpty()) {
            webView.setVisibility(View.VISIBLE);

            webView.loadData(html, "text/html", "UTF-8");
        } else {
            setMessageNoData(emptyMessage);
        }
    }

    public WebView getWebView() {
        return webView;
    }


    public void enableCenterProgressBarIsWrapRefresh() {

        // When the swipe spinner already shows loading, the center bar stays hidden so two
        // indicators are not shown at once.
        if (isWrapRefresh) {
            disableCenterProgressBar();
        } else {
            centerProgressBar.setVisibility(View.VISIBLE);
        }
    }

    public void enableCenterProgressBar() {
        centerProgressBar.setVisibility(View.VISIBLE);
    }

    public void disableCenterProgressBar() {
        centerProgressBar.setVisibility(View.GONE);
    }

    public void showBottomProgressBar() {
        containerProgressBarLoadMoreData.setVisibility(View.VISIBLE);
    }

    public void hideBottomProgressBar() {
        containerProgressBarLoadMoreData.setVisibility(View.GONE);
    }

    /**
     * onCreate fills this with the activity context. When it is still null, the first call creates
     * it with the application context.
     */
    public UserData getUserData() {
        if (userData == null) {
            userData = new UserData(getApplicationContext());
        }

        return userData;
    }


    public void makeApiCall(int action, String url) {
        // The spinner is switched on here and switched off in onApiSuccessCallBack or
        // onApiErrorCallBack.
        showRefreshControl();
        setRefreshingTrue();
        apiService.makeApiRequest(action, params, url);
    }

    public void makeApiCall(String url) {
        showRefreshControl();
        setRefreshingTrue();
        apiService.makeApiRequest(GET_DATA, params, url);
    }

    /**
     * Unlike the other request helpers, this one leaves the refresh indicator alone.
     */
    public void makeApiCallShopify(int action, String url) {
        apiService.makeShopifyApiRequest(action, params, url);
    }

    public void makeApiCallShopify(String url) {
        showRefreshControl();
        setRefreshingTrue();
        apiService.makeShopifyApiRequest(GET_DATA, params, url);
    }

    /**
     * The JSONObject parameter shadows the params map field, so these POST helpers do not send the
     * query map. with(...) is called first to hand ApiService the URL and body before the request
     * starts.
     */
    public void makeApiCallShopifyPost(int action, String url, JSONObject params) {
        apiService.with(url, params, getApplicationContext());
        apiService.shopifyRequestPostApi(action, url, getApplicationContext());
    }

    public void makeApiCallShopifyPost(int action, int method, String url, JSONObject params) {
        apiService.with(url, params, getApplicationContext());
        // Passes the activity itself rather than the application context.
        apiService.shopifyRequestPostApi(action, method, url, this);
    }

    public void makeApiCallShopifyPostBody(int action, String url, JSONObject params) {
        apiService.with(url, params, getApplicationContext());
        apiService.shopifyRequestPostApiWithBody(action, url, params);
    }

    public void clearParam() {
        // Swaps in a new empty map rather than clearing the old one.
        params = new HashMap<>();
    }

    public void setParam(String key, String value) {
        params.put(key, value);
    }

    public void setCanLoadMoreData(Boolean canLoadmore) {
        this.canLoadMore = canLoadmore;
    }


    /**
     * The default only reveals the refresh container, and subclasses override it to start loading.
     * It is also called by a swipe-to-refresh gesture.
     */
    protected void getData() {
        showRefreshControl();
    }

    /**
     * Stops the pull spinner and shows the bottom bar instead, which marks a page load apart from
     * a full reload.
     */
    public void getMoreData() {
        setRefreshingFalse();
        showBottomProgressBar();
    }

    public void submit() {
        showRefreshControl();
        setRefreshingTrue();
    }

    @Override
    public void onApiSuccessCallBack(int Action, String Name, JSONObject data) {
        setRefreshingFalse();

    }

    @Override
    public void onApiErrorCallBack(int Action, String Message) {
        // Stops the spinner and shows the error message in a dialog whose OK button only closes
        // it.
        setRefreshingFalse();
        new FancyGifDialog.Builder(BaseActivity.this).setGifResource(R.mipmap.ic_alert).setMessage(Message)
                .setPositiveBtnText(getString(R.string.ok)).OnPositiveClicked(new FancyGifDialogListener() {
            @Override
            public void OnClick() {
            }
        })
                .build();
    }

    @Override
    public void onApiSuccessWithSectionCallBack(int Action, String position, JSONObject data, JSONObject orginData) {
    }

    @Override
    public void onApiErrorObjCallBack(int Action, JSONObject Message) {

    }

    @Override
    public void onApiShopifyErrorCallBack(int Action, String Message, Boolean hasError) {
        // Shopify errors are only logged under the tag "tMain", with no UI.
        Log.e("tMain", "" + Message);
    }

    public void showApiErrorMessageAlertDialog(String Message) {
        // The single builder from setUpView is reused, and each call replaces its message before
        // showing a new dialog.
        builder.setMessage(Message)
                .setPositiveButton(getResources().getString(R.string.ok), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int id) {
                    }
                }).show();
    }

    public void hideAlertDialog() {
        builder.setCancelable(false);
    }

    /**
     * A null adapter changes nothing. An adapter with no items shows Message, and any items hide
     * the no-data text.
     */
    public void checkingIfNoData(RecyclerView.Adapter currentAdapter, String Message) {
        if (currentAdapter != null) {
            if (currentAdapter.getItemCount() <= 0) {
                tvNoData.setText(Message);
                tvNoData.setVisibility(View.VISIBLE);
            } else {
                disableContentIfNoData();
            }
        }
    }

    void setMessageNoData(String message) {
        tvNoData.setVisibility(View.VISIBLE);
        tvNoData.setText(message);
    }

    void disableContentIfNoData() {
        tvNoData.setVisibility(View.GONE);

    }

    public void showProgress() {
        // Each call creates a new HUD, which the user can cancel. hideProgress dismisses only the
        // one created most recently.
        hub = KProgressHUD.create(this).setStyle(KProgressHUD.Style.SPIN_INDETERMINATE)
                .setCancellable(true)
                .setAnimationSpeed(2)
                .setDimAmount(0.5f)
                .show();
    }

    public void hideProgress() {
        // hub is assigned only in showProgress, so this needs showProgress to have run first.
        hub.dismiss();
    }

    public boolean isTablet() {
        return getResources().getBoolean(R.bool.isTablet);
    }

    //Set in child class
    private String TAG;

    public String getTAG() {
        // When setTAG was never called, the tag defaults to the simple name "BaseActivity".
        if (TAG == null) {
            TAG = BaseActivity.class.getSimpleName();
        }

        return TAG;
    }

    void setTAG(String TAG) {
        this.TAG = TAG;
    }


    public void makeToast(String message) {
        Toast.makeText(getApplicationContext(), message, Toast.LENGTH_SHORT).show();
    }

    /**
     * Shows a toast instead of navigating when setIntent was never called. The intent is kept
     * after starting, so it can be started again or given more extras.
     */
    public void startIntent() {
        if (intent == null) {
            makeToast(getString(R.string.no_intent_set));
        } else {
            startActivity(intent);
        }
    }

    public void startIntentAnimation() {
        if (intent == null) {
            makeToast(getString(R.string.no_intent_set));
        } else {
            // Starts the activity with a scene transition built from this activity.
            startActivity(intent, ActivityOptions.makeSceneTransitionAnimation(this).toBundle());
        }
    }


    public void setIntent(Class itemClass) {
        // Replaces any earlier intent and its extras. setExtra needs this to run first, since
        // intent is null until then.
        intent = new Intent(getApplicationContext(), itemClass);
    }

    public void setExtra(String key, String value) {
        intent.putExtra(key, value);
    }

    public Intent getSetIntent() {
        return intent;
    }

    public void startIntentForResult(int action) {
        if (intent == null) {
            makeToast(getString(R.string.no_intent_set));
        } else {
            // The action doubles as the request code, and the result comes back through
            // onActivityResult.
            startActivityForResult(intent, action);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    public void enableContainerProductSort() {
        containerProductSort = (LinearLayout) findViewById(R.id.containerProductSort);
        containerProductSort.setVisibility(View.VISIBLE);
    }

    /**
     * Replaces the container's layout params with MATCH_PARENT in both directions and a bottom
     * margin from R.dimen.recycler_view_padding_bottom. The new params are RelativeLayout params,
     * so the container's parent has to be a RelativeLayout.
     */
    public void setMarginBottomToRecyclerView() {
        LinearLayout containerRecyclerView = (LinearLayout) findViewById(R.id.containerRecyclerView);
        int paddingInDp = getApplicationContext().getResources().getDimensionPixelOffset(R.dimen.recycler_view_padding_bottom);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        params.setMargins(0, 0, 0, paddingInDp);

        containerRecyclerView.setLayoutParams(params);
    }


    public boolean isNetworkAvailable() {
        ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetwork = cm.getActiveNetworkInfo();

        // A device with no active network gives null here, which counts as offline.
        return activeNetwork != null && activeNetwork.isConnected();
    }

    @Override
    protected void onResume() {
        super.onResume();

        // register connection status listener
        NetworkConnectionReceiver.setConnectivityReceiverListener(this);
        // The current state is reported on every resume, not only when it changes, so the
        // connectivity hooks run each time the screen comes back.
        onNetworkConnectionChanged(NetworkConnectionReceiver.isConnected());
    }

    @Override
    public void onNetworkConnectionChanged(boolean isConnected) {
        if (isConnected) {
            isConnectionConnected(isConnected);
        } else if (!isConnected) {
            isConnectionDisConnected();
        }
    }

    public void enableActivityFullScreen() {

    }


    public void isConnectionDisConnected() {
        // The flag is cleared before the dialog opens, so repeated disconnect events show it only
        // once until setIsShowContentNoInternet(true) is called again.
        if (getIsShowContentNoInternet()) {
            setIsShowContentNoInternet(false);
            showDialogNoInternetConnection();
        }
    }

    /**
     * Empty hook for subclasses. It receives the current state, which can be false when it is
     * called after the no-network dialog closes.
     */
    public void isConnectionConnected(Boolean connected) {

    }


    public void setIsShowContentNoInternet(Boolean isShowContentNoInternet) {
        this.isShowContentNoInternet = isShowContentNoInternet;
    }

    public Boolean getIsShowContentNoInternet() {
        return isShowContentNoInternet;
    }


    public void showDialogNoInternetConnection() {
        // The dialog is shown under the tag "dialog_no_network". When it is dismissed, the current
        // connection state is checked again and passed to isConnectionConnected.
        final FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        FullScreenDialog callDialog = new FullScreenDialog();
        callDialog.setDismissListener(new FullScreenDialog.DismissListener() {
            @Override
            public void onDismissResult(boolean isDismissed) {
                isConnectionConnected(NetworkConnectionReceiver.isConnected());
            }
        });
        callDialog.show(ft, "dialog_no_network");
    }

    public void hideDialogNoInternetConnection() {
        final FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        // Looks the dialog up by the same tag that showDialogNoInternetConnection uses, and does
        // nothing when it is not showing.
        FullScreenDialog callDialog = (FullScreenDialog) getSupportFragmentManager().findFragmentByTag("dialog_no_network");
        if (callDialog != null) {
            callDialog.dismiss();
            ft.remove(callDialog);
        }
    }

    public Boolean getViewCreated() {
        return isViewCreated;
    }

    public void setViewCreated(Boolean viewCreated) {
        this.isViewCreated = viewCreated;
    }


    /**
     * Used by the listener that manageRecyclerViewScrollLoadMore installs to report scroll
     * direction. A null listener skips the direction events.
     */
    public void setRecyclerViewScrollingListener(RecyclerViewScrollingListener RecyclerViewScrollingListener) {
        this.mRecyclerViewScrollingListener = RecyclerViewScrollingListener;
    }


    public interface OnActivityInteractionListener {
        public void onActivityInteraction(int action, String massage);
    }

    /**
     * Implemented by screens that want the broadcasts received in registerBroadcastIntent.
     */
    public interface OnBroadCastReceiverInteractionListener {
        public void onBroadCastReceiverInteractionListener(Intent intent);
    }

}
