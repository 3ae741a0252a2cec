/*
 * A product search screen that sends the field's text to search() in two ways: typing starts a
 * search 800 ms after the last change, and pressing Enter searches at once. search() requests
 * published products whose title matches, and onApiSuccessCallBack puts the returned products in
 * the grid, logs the search to two analytics loggers with a success flag, and shows or hides the
 * no-data message. The adapter's grid flag picks the span size, so Enter gives a grid and typing
 * gives full-width rows. The cart badge is refreshed on create, on resume and when the cart-count
 * broadcast arrives.
 */
package com.garbenex.klassy.vemberfashion.Products;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.facebook.appevents.AppEventsLogger;
import com.garbenex.klassy.vemberfashion.Adapter.SectionProductAdapter;
import com.garbenex.klassy.vemberfashion.BaseActivity;
import com.garbenex.klassy.vemberfashion.CustomeView.PrimaryEditView;
import com.garbenex.klassy.vemberfashion.CustomeView.PrimaryTextView;
import com.garbenex.klassy.vemberfashion.Helper.BaseControlHelper;
import com.garbenex.klassy.vemberfashion.Helper.CallBackClass.ListItemClickListener;
import com.garbenex.klassy.vemberfashion.Helper.GridSpacingItemDecoration;
import com.garbenex.klassy.vemberfashion.Helper.KlassyWatchesApplication;
import com.garbenex.klassy.vemberfashion.R;
import com.garbenex.klassy.vemberfashion.ShoppingCart.ShoppingCartActivity;

import org.json.JSONArray;
import org.json.JSONObject;

public class ProductSearchActivity extends BaseActivity {

    private PrimaryEditView search_text;
    private RecyclerView recyclerView;
    private SectionProductAdapter adapter;
    private SwipeRefreshLayout swipeRefreshLayout;
    /**
     * Request code passed to makeApiCallShopify so onApiSuccessCallBack can tell the search reply
     * from other replies that reach BaseActivity.
     */
    private final int SEARCH_PRODUCT_CODE = 101;
    /**
     * Created in onCreate on the main thread; it holds the pending searchRunnable that each
     * keystroke replaces.
     */
    private Handler searchHandler;
    private PrimaryTextView tvNoData, tvItemCartCount;
    private ImageView icCart;
    private RelativeLayout containerIcCart;
    private AppEventsLogger logger;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        enableActivityFullScreen();
        super.onCreate(savedInstanceState);
        setContentView(R.layout.search_product_layout);
        logger = AppEventsLogger.newLogger(this);
        setUpToolBar();
        enableBackControl();
        disableRefreshControl();
        enableImgCart();
        searchHandler = new Handler();

        containerIcCart = (RelativeLayout) findViewById(R.id.containerIcCart);
        tvItemCartCount = (PrimaryTextView) findViewById(R.id.tvItemCartCount);
        // The badge text comes from the BaseControlHelper singleton; onResume and the broadcast
        // listener below read the same value again.
        tvItemCartCount.setText(BaseControlHelper.getInstance(getApplicationContext()).getItemCartCount());
        icCart = (ImageView) findViewById(R.id.icCart);
        containerIcCart.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                setIntent(ShoppingCartActivity.class);
                startIntent();
            }
        });
        search_text = (PrimaryEditView) findViewById(R.id.search_text);
        showKeyboard();
        // The adapter is only assigned further down in onCreate, but this listener cannot fire
        // before onCreate returns, so adapter is set by the time it runs.
        search_text.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Only ACTION_DOWN counts, so one Enter press starts one search; returning true
                // consumes the key so the field does not handle Enter itself.
                if (event.getAction() == KeyEvent.ACTION_DOWN && keyCode == KeyEvent.KEYCODE_ENTER) {
                    setRefreshingTrue();
                    // In grid mode getSpanSize returns 1, so each product takes one column.
                    adapter.setViewAsGridView(true);
                    search(search_text.getText().toString());
                    return true;
                }
                return false;
            }
        });
        search_text.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                setRefreshingTrue();
                // Typing switches to list mode, where each product spans every column.
                adapter.setViewAsGridView(false);
                // debounce: search only after typing pauses
                searchHandler.removeCallbacks(searchRunnable);
                // If "a", "b" and "c" are typed 200 ms apart, the first two posts are removed and
                // one search for "abc" runs 800 ms after "c".
                searchHandler.postDelayed(searchRunnable, 800);
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        adapter = new SectionProductAdapter(this, new JSONArray(), "", false);
        recyclerView = (RecyclerView) findViewById(R.id.listView);
        // Three columns on tablets and two otherwise; the value is copied to a final local so the
        // anonymous lookup can read it.
        int spanCount = getResources().getBoolean(R.bool.isTablet) ? 3 : 2;
        final int column = spanCount;
        GridLayoutManager layoutManager = new GridLayoutManager(this, spanCount);
        layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                // On a phone with two columns, list mode returns 2, giving one product per row,
                // and grid mode returns 1, giving two per row.
                return !adapter.isViewAsGridView() ? column : 1;

            }
        });
        recyclerView.setLayoutManager(layoutManager);

        recyclerView.addItemDecoration(new GridSpacingItemDecoration(this, spanCount, 8, true));
        recyclerView.setAdapter(adapter);
        adapter.setListItemClickListener(new ListItemClickListener() {
            @Override
            public void onItemClick(int position) {
                Intent intent = new Intent(ProductSearchActivity.this, ProductDetailActivity.class);
                // The whole product JSON is sent as a string under the "data" extra.
                intent.putExtra("data", adapter.getItem(position).toString());
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);

            }
        });
        swipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.swipeRefreshLayout);
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Pulling down only stops the spinner; it does not search again.
                swipeRefreshLayout.setRefreshing(false);
            }
        });
        tvNoData = (PrimaryTextView) findViewById(R.id.tvNoData);
        callBackBroadCaseReceiver(new OnBroadCastReceiverInteractionListener() {
            @Override
            public void onBroadCastReceiverInteractionListener(Intent intent) {
                // Only the cart-count action updates the badge; other broadcasts are ignored.
                if (intent.getAction().equals(ShoppingCartActivity.ACTION_BROAD_CAST_UP_DATE_COUNT_ITEM_IN_CART)) {
                    tvItemCartCount.setText(BaseControlHelper.getInstance(getApplicationContext()).getItemCartCount());
                }
            }
        });
    }

    /**
     * Uses the application-wide static logger and records the content type, the search text and
     * success as 1 or 0 under fb_mobile_search.
     */
    public void logSearchedEvent(String contentData, String contentId, boolean success) {
        Bundle params = new Bundle();
        params.putString("fb_content_type", contentData);
        params.putString("fb_search_string", contentId);
        params.putInt("fb_success", success ? 1 : 0);
        KlassyWatchesApplication.logger.logEvent("fb_mobile_search", params);
    }

    /**
     * Same data as logSearchedEvent, but sent to Firebase Analytics as view_search_results with
     * its standard parameter names.
     */
    public void logSearchedEventGoogle(String contentData, String contentId, boolean success) {
        Bundle params = new Bundle();
        params.putString("content_type", contentData);
        params.putString("search_term", contentId);
        params.putInt("success", success ? 1 : 0);
        KlassyWatchesApplication.mFirebaseAnalytics.logEvent("view_search_results", params);
    }


    @Override
    protected void onResume() {
        super.onResume();
        // The cart may have changed on another screen while this one was paused.
        tvItemCartCount.setText(BaseControlHelper.getInstance(getApplicationContext()).getItemCartCount());
    }

    private Runnable searchRunnable = new Runnable() {
        @Override
        public void run() {
            // A delayed post can fire after the user has left; the search is skipped then.
            if (isFinishing()) {
                return;
            }
            search(search_text.getText().toString());
        }
    };

    void search(String search) {
        // Parameters from an earlier request are cleared before this one is built, and the text is
        // placed straight into the title query.
        clearParam();
        showRefreshControl(true);
        makeApiCallShopify(SEARCH_PRODUCT_CODE, "products.json?title=" + search + "&published_status=published");
    }

    @Override
    public void onApiSuccessCallBack(int requestCode, String action, JSONObject response) {
        super.onApiSuccessCallBack(requestCode, action, response);
        if (requestCode == SEARCH_PRODUCT_CODE) {
            JSONArray array = response.optJSONArray("products");
            // A search counts as a success when at least one product comes back; an empty list
            // logs 0 for success and, through checkingIfNoData, shows the no-data message.
            if (array.length() > 0) {
                logSearchedEvent("Search", search_text.getText().toString(), true);
                logSearchedEventGoogle("Search", search_text.getText().toString(), true);
            } else {
                logSearchedEvent("Search", search_text.getText().toString(), false);
                logSearchedEventGoogle("Search", search_text.getText().toString(), false);
            }

            // The source is replaced before checkingIfNoData runs, so the check counts the new
            // results.
            adapter.setSource(array);
            adapter.notifyDataSetChanged();
            checkingIfNoData(adapter, getString(R.string.data_not_found));
            showRefreshControl(false);
            hideKeyboard();
        }
    }

    private void hideKeyboard() {
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        // HIDE_IMPLICIT_ONLY hides the keyboard only if it was not shown explicitly by the user.
        imm.toggleSoftInput(InputMethodManager.HIDE_IMPLICIT_ONLY, 0);
    }

    private void showKeyboard() {
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        // SHOW_FORCED opens the keyboard as soon as the screen appears so the user can type right
        // away.
        imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, 0);
    }


    public void showRefreshControl(boolean showRefresh) {
        swipeRefreshLayout.setRefreshing(showRefresh);
    }

    @Override
    public void checkingIfNoData(RecyclerView.Adapter adapter, String msg) {
        // With a null adapter the message is left as it is; a count of zero shows msg and any
        // other count hides it.
        if (adapter != null) {
            if (adapter.getItemCount() <= 0) {
                tvNoData.setText(msg);
                tvNoData.setVisibility(View.VISIBLE);
            } else {
                tvNoData.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // The keyboard is hidden after super.onBackPressed has started closing the screen.
        hideKeyboard();
    }
}
