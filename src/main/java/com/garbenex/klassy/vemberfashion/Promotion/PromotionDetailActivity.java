/*
 * Shows one promotion: its title, a formatted update date, HTML content in a WebView and an
 * optional picture. The promotion JSON comes from the static objPromotion, which the launching
 * screen sets before starting this activity. When the intent flag is_notification_click is true,
 * only the id is taken from that object. getNotificationDetail requests the full record, and
 * onApiSuccessCallBack replaces objPromotion with the response's data object before rendering it
 * through setNotificationDetail. Otherwise the object is rendered at once.
 */
package com.garbenex.klassy.vemberfashion.Promotion;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.garbenex.klassy.vemberfashion.BaseActivity;
import com.garbenex.klassy.vemberfashion.Helper.BaseControlHelper;
import com.garbenex.klassy.vemberfashion.Helper.ImagePlaceHolder;
import com.garbenex.klassy.vemberfashion.R;

import java.util.Date;

import org.json.JSONObject;

public class PromotionDetailActivity extends BaseActivity {

    /**
     * Request code for the detail call; onApiSuccessCallBack matches it so that responses to other
     * requests are ignored here.
     */
    public final int NOTIFICATION_CODE = 100;

    private TextView promotionTitle, tvDate;
    private WebView webView;
    private ImageView promotionImage;
    /**
     * Shared with the launching screen: read in onCreate, replaced by the detail response and
     * cleared in onDestroy when finishing.
     */
    public static JSONObject objPromotion;
    private boolean isNotificationClicked = false;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_promotion_detail);
        setUpToolBar();
        enableBackControl();
        isNotificationClicked = getIntent().getBooleanExtra("is_notification_click",false);
        setTitleText(getString(R.string.promotion));

        promotionTitle = (TextView)findViewById(R.id.promotionTitle);
        promotionImage = (ImageView)findViewById(R.id.promotionImage);
        tvDate = (TextView)findViewById(R.id.date);
        webView = (WebView)findViewById(R.id.webView);

        // The views must be looked up before either branch, because both branches end in
        // setNotificationDetail writing to them.
        if (isNotificationClicked) {
            getNotificationDetail(objPromotion.optString("id"));
        }else {
            setNotificationDetail();
        }

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cleared so the object is not kept after the screen closes; the next caller must set it
        // again. A screen recreated for a configuration change still needs it.
        if (isFinishing()) objPromotion = null;
    }

    protected void setNotificationDetail() {
        promotionTitle.setText(objPromotion.optString("title"));

        // The server timestamp is parsed with the pattern yyyy-MM-dd HH:mm:ss and shown as day,
        // short month name and four-digit year.
        String dateInput = objPromotion.optString("updated_at");
        Date date = BaseControlHelper.getInstance().convertStringToDate(dateInput, "yyyy-MM-dd HH:mm:ss");
        tvDate.setText(BaseControlHelper.getInstance().convertDateToString(date, "dd-MMM-yyyy"));

        webView.setVisibility(View.VISIBLE);
        webView.getSettings().setRenderPriority(WebSettings.RenderPriority.HIGH);
        webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
        // A style rule is put before the HTML so that inline images keep their aspect ratio and
        // fit within 90% of the width.
        webView.loadDataWithBaseURL(null, "<style>img{display: inline;height: auto;max-width: 90%;}</style>" + objPromotion.optString("content"), "text/html", "UTF-8", null);
        String url = objPromotion.optString("picture");
        // An empty picture field leaves the ImageView as it is, so Glide is never given an empty
        // URL.
        if (!url.isEmpty()) {
            Glide.with(this)
                    .setDefaultRequestOptions(new ImagePlaceHolder().getImgPlaceHolder())
                    .load(url)
                    .into(promotionImage);
        }
    }

    protected void getNotificationDetail(String notId) {
        setParam("id", notId);
        makeApiCall(NOTIFICATION_CODE, "shop-notification-detail");
    }

    @Override
    public void onApiSuccessCallBack(int requestCode, String thisAPIName, JSONObject object) {
        super.onApiSuccessCallBack(requestCode, thisAPIName, object);
        if (requestCode == NOTIFICATION_CODE) {
            objPromotion = object.optJSONObject("data");
            setNotificationDetail();
        }
    }

}
