/*
 * Base fragment that inflates a shared screen (a grid RecyclerView inside a swipe-refresh layout,
 * an empty-state text, center and bottom progress bars, a floating button and a toolbar) and gives
 * subclasses helpers for driving it. It owns an ApiService whose results come back to this
 * fragment's callback methods, which subclasses override; request parameters are collected in a
 * shared map before each call. Subclasses hook in through getData, getMoreData, viewIsCreated and
 * onFabButtonClick. Most view helpers dereference fields assigned in onCreateView, so they must
 * run after it. A broadcast receiver for the log-out action is registered during onCreateView and
 * unregistered in onDestroy.
 */
package com.garbenex.klassy.vemberfashion.Fragement;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.design.widget.FloatingActionButton;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.kaopiz.kprogresshud.KProgressHUD;
import com.garbenex.klassy.vemberfashion.CustomDialog.FullScreenDialog;
import com.garbenex.klassy.vemberfashion.CustomeView.PrimaryTextView;
import com.garbenex.klassy.vemberfashion.Helper.ApiService;
import com.garbenex.klassy.vemberfashion.Helper.CallBackClass.ConnectivityReceiverListener;
import com.garbenex.klassy.vemberfashion.Helper.Global;
import com.garbenex.klassy.vemberfashion.R;
import com.garbenex.klassy.vemberfashion.SharePreference.UserData;
import com.shashank.sony.fancygifdialoglib.FancyGifDialog;
import com.shashank.sony.fancygifdialoglib.FancyGifDialogListener;

import java.util.HashMap;

import org.json.JSONObject;

/**
 * Besides being a Fragment, it acts as the default ApiService callback target and as a
 * network-change listener, so subclasses only override the callbacks they need.
 */
public class BaseFragment extends Fragment implements ApiService.OnApiTaskCallBack, ConnectivityReceiverListener {
    private OnFragmentInteractionListener mListener;
    private OnBroadCastReceiverInteractionListener mOnBroadCastReceiverInteractionListener;
    private FloatingActionButton fab;
    private LinearLayout containerView;
    private GridLayoutManager gridLayoutManager;
    private RecyclerView mRecyclerView;
    private SwipeRefreshLayout swipeRefreshLayout;
    private PrimaryTextView tvNoData;
    private ProgressBar centerProgressBar;
    private RelativeLayout containerProgressBarLoadMoreData;
    public UserData userData;
    private KProgressHUD hub;
    /**
     * Boxed flags: canLoadMore gates the scroll-triggered load-more, isWrapRefresh records that a
     * swipe started the refresh, and isViewCreated is set once viewIsCreated has run.
     */
    private Boolean canLoadMore = false, isWrapRefresh = false, isViewCreated = false, isShowContentNoInternet = false;
    public int numPage = 1;
    private RelativeLayout backImageView, toolbar;
    private TextView titleText;
    private BroadcastReceiver receiver;

    private ApiService apiService;
    public Activity baseActivity;
    private AlertDialog.Builder builder;

    /**
     * The ApiService is created with this fragment as its callback, but it gets no Context here
     * because none exists before attach; viewIsCreated or setApiServiceService supplies it later.
     */
    public BaseFragment() {
        apiService = new ApiService();
        apiService.setCallBackLister(this);

    }

    //TODO HERE FOR INHERIT
    void onFabButtonClick() {
    }

    void submit() {

    }


    public void setApiServiceService(Context context) {
        apiService.setContext(context);
    }

    /**
     * Replaces the callback target, so after this call the overrides in this class no longer
     * receive results.
     */
    public void setApiServiceCallBack(ApiService.OnApiTaskCallBack onApiTaskCallBack) {
        apiService.setCallBackLister(onApiTaskCallBack);
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The UserData is built once the fragment has an activity; getUserData covers calls made
        // before this point.
        userData = new UserData(getActivity());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_base, container, false);
        containerView = (LinearLayout) view.findViewById(R.id.containerView);
        // Set up a gridview of 2 columns on smartphone and gridview of 3 columns on tablet
        gridLayoutManager = new GridLayoutManager(getActivity(), isTablet() ? 3 : 2);
        mRecyclerView = (RecyclerView) view.findViewById(R.id.listView);
        mRecyclerView.setLayoutManager(gridLayoutManager);
        // Set up swipeRefresherLayout
        swipeRefreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.refreshControl);
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                isWrapRefresh = true;
                // getData is the overridable hook, so a swipe runs the subclass's reload after
                // flagging the refresh as swipe-driven.
                getData();
            }
        });
        tvNoData = (PrimaryTextView) view.findViewById(R.id.tvNoData);
        centerProgressBar = (ProgressBar) view.findViewById(R.id.centerProgressBar);
        containerProgressBarLoadMoreData = (RelativeLayout) view.findViewById(R.id.containerProgressBarLoadMoreData);
        fab = (FloatingActionButton) view.findViewById(R.id.fab);
        fab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onFabButtonClick();
            }
        });

        // Toolbar
        toolbar = (RelativeLayout) view.findViewById(R.id.toolbar);

        backImageView = (RelativeLayout) view.findViewById(R.id.backImage);
        titleText = (TextView) view.findViewById(R.id.titleText);

        // The subclass hook runs only after every view field above is assigned, so overrides can
        // use them.
        viewIsCreated(view);
        registerBroadcastIntent();
        return view;
    }

    //TODO need to override if to use
    void viewIsCreated(View view) {
        // This gives the ApiService its Context, so requests made before the view exists have
        // none.
        apiService.setContext(getActivity());
        isViewCreated = true;
        builder = new AlertDialog.Builder(getActivity());
    }

    /**
     * The toolbar is made visible as well, because the back button lives inside it; a click is
     * forwarded to the activity's back handling.
     */
    public void enableBackControl() {
        toolbar.setVisibility(View.VISIBLE);
        backImageView.setVisibility(View.VISIBLE);
        backImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getActivity().onBackPressed();
            }
        });
    }

    public void disableBackControl() {
        backImageView.setVisibility(View.GONE);
    }

    public void setTitleText(String ptitle) {
        titleText.setText(ptitle);
    }

    public void setTitleTextTextColor(int color) {
        titleText.setTextColor(color);
    }

    /**
     * Handing out the list also makes its refresh container visible, so callers get a list that is
     * on screen.
     */
    RecyclerView getListView() {
        swipeRefreshLayout.setVisibility(View.VISIBLE);
        return mRecyclerView;
    }


    /**
     * Load-more threshold in items. For example, with 20 items the request fires once the first
     * visible position reaches 15 (20 <= 5 + 15); at position 14, 20 <= 19 fails.
     */
    private int visibleItemCount = 5; //check for scrolling
    private int pastVisibleItems, totalItemCount; //check for scrolling

    public void manageRecyclerViewScrollLoadMore() {
        mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                totalItemCount = getGridLayoutManager().getItemCount();
                pastVisibleItems = getGridLayoutManager().findFirstVisibleItemPosition();
                // canLoadMore is cleared before getMoreData so repeated scroll events don't send
                // duplicate requests; the subclass must call setCanLoadMoreData(true) once the
                // next page has arrived.
                if ((totalItemCount <= (visibleItemCount + pastVisibleItems)) && canLoadMore) {
                    canLoadMore = false;
                    getMoreData();
                }
            }
        });
    }

    //    Attach Adapter for recyclerView
    void attachAdapter(RecyclerView.Adapter adapter) {
        mRecyclerView.setAdapter(adapter);
    }

    void setColorBackgroundToViewParent(int colorCode) {
        containerView.setBackgroundColor(colorCode);
    }

    /**
     * This only has an effect when the isTablet resource is true; on other devices the span count
     * is left unchanged.
     */
    void setGripSpanCountToTablet(int span) {
        if (isTablet()) {
            gridLayoutManager.setSpanCount(span);
        }
    }

    void setGridSpanCountToSmartPhone(int span) {
        if (isSmartPhone()) {
            gridLayoutManager.setSpanCount(span);
        }
    }

    void setGripSpanCount(int span) {
        gridLayoutManager.setSpanCount(span);
    }


    void setRecyclerViewColorWhite() {
        mRecyclerView.setBackgroundColor(getResources().getColor(R.color.colorWhite));
    }

    GridLayoutManager getGridLayoutManager() {
        return this.gridLayoutManager;
    }

    // Swipe Refresh Layout
    public void setSwipeRefreshLayout(SwipeRefreshLayout swipeRefreshLayout) {
        this.swipeRefreshLayout = swipeRefreshLayout;
    }

    void enableRefreshControl() {
        swipeRefreshLayout.setEnabled(true);
    }

    void disableRefreshControl() {
        swipeRefreshLayout.setEnabled(false);
    }

    void showRefreshControl() {
        swipeRefreshLayout.setVisibility(View.VISIBLE);
    }

    void hideRefreshControl() {
        swipeRefreshLayout.setVisibility(View.GONE);
    }

    /**
     * This is the only refresh helper that tolerates a missing layout; the others throw if no
     * layout has been set.
     */
    public void setRefreshingTrue() {
        if (swipeRefreshLayout != null) {
            swipeRefreshLayout.setRefreshing(true);
        }
    }

    public void setRefreshingFalse() {
        swipeRefreshLayout.setRefreshing(false);
    }

    public Boolean getIsWrapRefresh() {
        return isWrapRefresh;
    }

    public void setOnRefreshData(SwipeRefreshLayout.OnRefreshListener onRefreshListener) {
        swipeRefreshLayout.setOnRefreshListener(onRefreshListener);
    }


    /**
     * A new HUD is created on every call and only the latest is kept, so hideProgress dismisses
     * just that one and throws if showProgress was never called.
     */
    void showProgress() {
        hub = KProgressHUD.create(getActivity())
                .setStyle(KProgressHUD.Style.SPIN_INDETERMINATE)
                .setCancellable(true)
                .setAnimationSpeed(2)
                .setDimAmount(0.5f)
                .show();
    }

    void hideProgress() {
        hub.dismiss();
    }

    //    When refreshing by swipe the center progress bar stays hidden
    void enableCenterProgressBarIsWrapRefresh() {
        // When a swipe started the load, the swipe spinner already shows progress, so the center
        // bar stays hidden.
        if (isWrapRefresh) {
            disableCenterProgressBar();
        } else {
            centerProgressBar.setVisibility(View.VISIBLE);
        }
    }

    void disableCenterProgressBar() {
        centerProgressBar.setVisibility(View.GONE);
    }

    void enableBottomProgressBar() {
        containerProgressBarLoadMoreData.setVisibility(View.VISIBLE);
    }

    void disableBottomProgressBar() {
        containerProgressBarLoadMoreData.setVisibility(View.GONE);
    }

    // Use to access user info
    public UserData getUserData() {
        // Lazily built so callers that run before onCreate still get an instance.
        if (userData == null) {
            userData = new UserData(getActivity());
        }
        return userData;
    }


    //    Api Service
    void makeApiCall(int requestCode, String suffix) {
        // Sends whatever is currently in the params map, so callers build it with clearParam and
        // setParam first.
        apiService.makeApiRequest(requestCode, params, suffix);
    }

    public void makeApiCall(String suffix) {
        apiService.makeApiRequest(GET_DATA, params, suffix);
    }

    public void makeApiCallShopify(int requestCode, String mainUrl) {
        apiService.makeShopifyApiRequest(requestCode, params, mainUrl);
    }

    public void makeApiCallShopifyWithLoopHeader(int requestCode, String mainUrl, String tagArray) {
        apiService.makeShopifyApiRequest(requestCode, params, mainUrl, tagArray);
    }

    /**
     * Shows the swipe spinner before sending, and tags the request with GET_DATA so the result
     * arrives under that code.
     */
    public void makeApiCallShopify(String mainUrl) {
        showRefreshControl();
        setRefreshingTrue();
        apiService.makeShopifyApiRequest(GET_DATA, params, mainUrl);
    }

    /**
     * This path sends its own JSON body and ignores the params map built with setParam.
     */
    public void makeApiCallShopifyPost(int requestCode, String mainUrl, JSONObject params) {
        apiService.with(mainUrl, params, getActivity());
        apiService.shopifyRequestPostApi(requestCode, mainUrl, getActivity());
    }

    public final int GET_DATA = 100;
    public final int GET_MORE_DATA = 101;
    /**
     * Initialized during construction, so setParam is usable before any view exists.
     */
    private HashMap<String, String> params = new HashMap<>();

    //   Clear old param
    void clearParam() {
        // A new map replaces the old one rather than emptying it, so keys from earlier requests
        // are not carried into the next one.
        params = new HashMap<>();
    }

    //    Set more params to send data api y using url
    void setParam(String key, String value) {
        // Values that Global.isStringNullOrEmpty rejects are dropped, so such a key is left out of
        // the request rather than sent empty.
        if (!Global.isStringNullOrEmpty(value)) {
            params.put(key, value);
        }
    }


    void setCanLoadMoreData(Boolean value) {
        canLoadMore = value;
    }

    @Override
    public void onApiSuccessCallBack(int requestCode, String JsonString, JSONObject jsonObject) {

    }

    @Override
    public void onApiSuccessWithSectionCallBack(int requestCode, String categoryName, JSONObject sectionJsonObject, JSONObject jsonObject) {

    }

    /**
     * Generic errors are shown in a dialog, and the HUD is dismissed only if one was ever created,
     * since hideProgress needs one.
     */
    @Override
    public void onApiErrorCallBack(int requestCode, String error) {
        new FancyGifDialog.Builder(getActivity())
                .setMessage(error)
                .setGifResource(R.mipmap.ic_alert)
                .setPositiveBtnText(getString(R.string.ok))
                .OnPositiveClicked(new FancyGifDialogListener() {
                    @Override
                    public void OnClick() {
                    }
                })
                .build();
        if (hub != null) {
            hideProgress();
        }
    }

    @Override
    public void onApiShopifyErrorCallBack(int requestCode, String error, Boolean inOfError) {
        Log.e("tMain", "" + error);
    }

    @Override
    public void onApiErrorObjCallBack(int requestCode, JSONObject jsonObject) {

    }

    /**
     * The builder is created lazily in case viewIsCreated has not run. It is reused, so each call
     * resets the message and shows a new dialog.
     */
    public void showApiErrorMessageAlertDialog(String message) {
        if (builder == null) {
            builder = new AlertDialog.Builder(getActivity());
        }
        builder.setMessage(message)
                .setPositiveButton(getResources().getString(R.string.ok), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                    }
                })
                .show();
    }

    /**
     * This only makes dialogs built later non-cancelable; it does not dismiss a dialog already on
     * screen.
     */
    public void hideAlertDialog() {
        builder.setCancelable(false);
    }

    /**
     * The base reload only shows the refresh spinner; overrides call super and then send their
     * requests.
     */
    void getData() {
        showRefreshControl();
        setRefreshingTrue();
    }

    /**
     * Load-more shows the bottom bar instead of the swipe spinner, so the list stays usable while
     * the next page loads.
     */
    void getMoreData() {
        setRefreshingFalse();
        showBottomProgressBar();

    }

    void checkingIfNoData(RecyclerView.Adapter adapter, String message) {
        // An empty adapter (count 0) shows the given message; any item hides it.
        if (adapter.getItemCount() <= 0) {
            tvNoData.setText(message);
            tvNoData.setVisibility(View.VISIBLE);
        } else {
            tvNoData.setVisibility(View.GONE);
        }
    }

    void enableContentIfNoData() {
        tvNoData.setVisibility(View.VISIBLE);
    }

    void disableContentIfNoData() {
        tvNoData.setVisibility(View.GONE);
    }

    //Floating Controller
    void enableFloatingControl() {
        fab.show();
    }

    FloatingActionButton getFloatingControl() {
        return this.fab;
    }

    void disableFloatingControl() {
        fab.hide();
    }


    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Attaching to a host that does not implement OnFragmentInteractionListener fails
        // immediately with a RuntimeException.
        if (context instanceof OnFragmentInteractionListener) {
            mListener = (OnFragmentInteractionListener) context;
        } else {
            throw new RuntimeException(context.toString()
                    + " must implement OnFragmentInteractionListener");
        }

    }

    @Override
    public void onDetach() {
        super.onDetach();
        mListener = null;
    }

    void callBack(int fragmentId, String value) {
        // The listener is cleared in onDetach, so messages sent after detach are dropped.
        if (mListener != null) {
            mListener.onFragmentInteraction(fragmentId, value);
        }
    }

    /**
     * This interface must be implemented by activities that contain this
     * fragment to allow an interaction in this fragment to be communicated
     * to the activity.
     */
    public interface OnFragmentInteractionListener {
        void onFragmentInteraction(int fragmentId, String value);
    }

    /**
     * The device type comes from a boolean resource rather than from screen measurement.
     */
    boolean isTablet() {
        return getResources().getBoolean(R.bool.isTablet);
    }

    boolean isSmartPhone() {
        return getResources().getBoolean(R.bool.isSmartPhone);
    }


//    Make the refresh layout fill its parent
    public void setWidthHeightRecyclerView() {
        // RelativeLayout params are used, so this assumes the refresh layout's parent is a
        // RelativeLayout.
        RelativeLayout.LayoutParams rlp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        rlp.setMargins(0, 0, 0, 0);
        swipeRefreshLayout.setLayoutParams(rlp);
    }


    /**
     * This intent is shared by setIntent, setExtra and the start methods; setIntentBroadCast also
     * overwrites it.
     */
    private Intent intent;

    public void startIntent() {
        // A toast is shown instead of an exception when no intent has been prepared.
        if (intent == null) {
            makeToast(getString(R.string.no_intent_set));
            return;
        }
        startActivity(intent);
    }

    public void setIntent(Class mClass) {
        intent = new Intent(getActivity(), mClass);
    }

    public void setExtra(String key, String value) {
        // Requires setIntent first, otherwise intent is null.
        intent.putExtra(key, value);
    }

    public Intent getSetIntent() {
        return intent;
    }

    public void startIntentForResult(int requestCode) {
        if (intent == null) {
            makeToast(getString(R.string.no_intent_set));
            return;
        }
        startActivityForResult(intent, requestCode);
    }

    public void setIntentBroadCast(String action) {
        // The broadcast intent becomes the stored intent, so a later startIntent would reuse it
        // unless setIntent is called again.
        intent = new Intent(action);
        getActivity().sendBroadcast(intent);
    }


    //    For If view is created
    public Boolean getViewCreated() {
        return isViewCreated;
    }

    public void setViewCreated(Boolean viewCreated) {
        isViewCreated = viewCreated;
    }

    @Override
    public void onNetworkConnectionChanged(boolean isConnected) {
        // Subclasses react by overriding the two empty hooks rather than this method.
        if (isConnected) {
            isConnectionConnected();
        } else {
            isConnectionDisConnected();
        }
    }

    public void isConnectionConnected() {
    }

    public void isConnectionDisConnected() {
    }

    public void setIsShowContentNoInternet(Boolean isShowContentNoInternet) {
        this.isShowContentNoInternet = isShowContentNoInternet;
    }

    public Boolean getIsShowContentNoInternet() {
        return this.isShowContentNoInternet;
    }

    public void showDialogNoInternetConnection() {
        FullScreenDialog dialog = new FullScreenDialog();
        dialog.show(getActivity().getSupportFragmentManager().beginTransaction(), "dialog_no_network");
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Log.e("BaseActivity", "receive_broadcast " + receiver);
        // The receiver is only set in onCreateView, so the null check covers fragments destroyed
        // before their view was created.
        if (receiver != null) {
            getActivity().unregisterReceiver(receiver);
        }
    }

    //    This function for set bottom progress bar
    public void showBottomProgressBar() {
        // The null check allows this to be called when the base layout was never inflated.
        if (containerProgressBarLoadMoreData != null) {
            containerProgressBarLoadMoreData.setVisibility(View.VISIBLE);
        }
    }

    // hide bottom
    public void hideBottomProgressBar() {
        if (containerProgressBarLoadMoreData != null) {
            containerProgressBarLoadMoreData.setVisibility(View.GONE);
        }
    }

    public void registerBroadcastIntent() {
        //I Contain a public interface to handle onRecive
        receiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                Log.e("BaseFragment", " register_broad_cast " + intent);
                if (mOnBroadCastReceiverInteractionListener != null) {
                    mOnBroadCastReceiverInteractionListener.onBroadCastReceiverInteractionListener(intent);
                }
            }
        };

        IntentFilter s_intentFilter = new IntentFilter();
        // Only broadcasts with this action string reach the receiver.
        s_intentFilter.addAction("ACTION_FOR_LOG_OUT");
        getActivity().registerReceiver(receiver, s_intentFilter);
    }

    public BroadcastReceiver getReceiver() {
        return this.receiver;
    }

    public void makeToast(String message) {
        Toast.makeText(getActivity(), message, Toast.LENGTH_SHORT).show();
    }

    public void callBackBroadCaseReceiver(OnBroadCastReceiverInteractionListener onBroadCastReceiverInteractionListener) {
        mOnBroadCastReceiverInteractionListener = onBroadCastReceiverInteractionListener;
    }

    public interface OnBroadCastReceiverInteractionListener {
        void onBroadCastReceiverInteractionListener(Intent intent);
    }

}
