/*
 * Shows a feedback form with three rows of five star icons and a comment box, and posts the
 * comment to the customer-feedback endpoint. onCreate binds every view and gives all fifteen stars
 * the same click handler, which flips the star's tag and tints it to match. Pressing submit with
 * an empty box shows a toast instead of sending. After a send, a success callback with action
 * GET_DATA empties the box and thanks the user.
 */
package com.garbenex.klassy.vemberfashion;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.garbenex.klassy.vemberfashion.CustomeView.PrimaryButton;
import com.garbenex.klassy.vemberfashion.CustomeView.PrimaryEditView;

import org.json.JSONObject;

public class FeedbackActivity extends BaseActivity {

    private ProgressBar progressBar;
    private TextView txtCustomerService;
    /**
     * Whether a star is selected is not held in these fields. It lives in the view's own tag,
     * which setStateToIcStar sets and clears.
     */
    private ImageView icStarCustomerService1;
    private ImageView icStarCustomerService2;
    private ImageView icStarCustomerService3;
    private ImageView icStarCustomerService4;
    private ImageView icStarCustomerService5;
    private TextView txtQuality;
    private ImageView icStarQuality1;
    private ImageView icStarQuality2;
    private ImageView icStarQuality3;
    private ImageView icStarQuality4;
    private ImageView icStarQuality5;
    private TextView txtEnvironment;
    private ImageView icStarEnvironment1;
    private ImageView icStarEnvironment2;
    private ImageView icStarEnvironment3;
    private ImageView icStarEnvironment4;
    private ImageView icStarEnvironment5;
    private PrimaryEditView feedbackEdt;
    private PrimaryButton btnSubmit;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout is set before any lookup, because findViewById returns null for every id
        // until a content view has been inflated.
        setContentView(R.layout.activity_feedback);
        setUpToolBar();
        setTitleText(getString(R.string.feedback));
        enableBackControl();
        disableRefreshControl();
        txtCustomerService = (TextView) findViewById(R.id.txtCustomerService);

        // Every star in the three rows gets an identical listener that passes only the clicked
        // view. No row or position is passed on, so the handler works from that view alone.
        icStarCustomerService1 = (ImageView) findViewById(R.id.icStarCustomerService1);
        icStarCustomerService1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setStateToIcStar(v);
            }
        });

        icStarCustomerService2 = (ImageView) findViewById(R.id.icStarCustomerService2);
        icStarCustomerService2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setStateToIcStar(v);
            }
        });

        icStarCustomerService3 = (ImageView) findViewById(R.id.icStarCustomerService3);
        icStarCustomerService3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setStateToIcStar(v);
            }
        });

        icStarCustomerService4 = (ImageView) findViewById(R.id.icStarCustomerService4);
        icStarCustomerService4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setStateToIcStar(v);
            }
        });

        icStarCustomerService5 = (ImageView) findViewById(R.id.icStarCustomerService5);
        icStarCustomerService5.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setStateToIcStar(v);
            }
        });


        // The quality row repeats the customer-service pattern: a label, then five stars sharing
        // the toggle handler.
        txtQuality = (TextView) findViewById(R.id.txtQuality);

        icStarQuality1 = (ImageView) findViewById(R.id.icStarQuality1);
        icStarQuality1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setStateToIcStar(v);
            }
        });
        icStarQuality2 = (ImageView) findViewById(R.id.icStarQuality2);
        icStarQuality2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setStateToIcStar(v);
            }
        });
        icStarQuality3 = (ImageView) findViewById(R.id.icStarQuality3);
        icStarQuality3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setStateToIcStar(v);
            }
        });
        icStarQuality4 = (ImageView) findViewById(R.id.icStarQuality4);
        icStarQuality4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setStateToIcStar(v);
            }
        });
        icStarQuality5 = (ImageView) findViewById(R.id.icStarQuality5);
        icStarQuality5.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setStateToIcStar(v);
            }
        });

        // The environment row is the third and last set of stars, wired the same way.
        txtEnvironment = (TextView) findViewById(R.id.txtEnvironment);

        icStarEnvironment1 = (ImageView) findViewById(R.id.icStarEnvironment1);
        icStarEnvironment1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setStateToIcStar(v);
            }
        });
        icStarEnvironment2 = (ImageView) findViewById(R.id.icStarEnvironment2);
        icStarEnvironment2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setStateToIcStar(v);
            }
        });
        icStarEnvironment3 = (ImageView) findViewById(R.id.icStarEnvironment3);
        icStarEnvironment3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setStateToIcStar(v);
            }
        });
        icStarEnvironment4 = (ImageView) findViewById(R.id.icStarEnvironment4);
        icStarEnvironment4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setStateToIcStar(v);
            }
        });
        icStarEnvironment5 = (ImageView) findViewById(R.id.icStarEnvironment5);
        icStarEnvironment5.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setStateToIcStar(v);
            }
        });
        progressBar = (ProgressBar) findViewById(R.id.progressBar);
        feedbackEdt = (PrimaryEditView) findViewById(R.id.feedbackEdt);
        btnSubmit = (PrimaryButton) findViewById(R.id.btnSubmit);
        btnSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only the length is checked, so a comment of just spaces, for example three
                // spaces giving length 3, still counts as written and is sent.
                if (feedbackEdt.getText().length() > 0) {
                    submit();
                } else {
                    makeToast(getResources().getString(R.string.please_write_some_comment));
                }
            }
        });
    }

    // A non-null tag marks the star as selected; clicking toggles it
    private void setStateToIcStar(View view) {
        // The cast holds because only the fifteen star ImageViews are given this handler.
        ImageView imageView = (ImageView) view;
        int state;
        // First click: the tag is null, so Integer 1 is stored and the star turns colorPending.
        // Second click: the tag is non-null, so it is cleared and the star turns grey. Stars
        // toggle one at a time, so tapping the third star of a row lights only that star, not the
        // first two.
        if (imageView.getTag() == null) {
            state = 1;
            imageView.setTag(state);
        } else {
            state = 0;
            imageView.setTag(null);
        }

        changeIconStarColor(imageView, state);
    }

    private void changeIconStarColor(ImageView imageView, int state) {
        // State 1 picks colorPending, and any other value picks colorDarkGray. setColorFilter then
        // tints the icon's drawable with that color.
        int color = state == 1 ? getResources().getColor(R.color.colorPending) : getResources().getColor(R.color.colorDarkGray);
        imageView.setColorFilter(color);
    }


    @Override
    public void submit() {
        // The base submit runs first. clearParam then drops any parameter left from an earlier
        // request before the comment is added.
        super.submit();
        clearParam();
        // Only the comment text goes into the request. The star tags are not read when submitting.
        setParam("comment", feedbackEdt.getText().toString());
        makeApiCall("customer-feedback");
    }

    @Override
    public void onApiSuccessCallBack(int apiAction, String apiMessage, JSONObject jsonData) {
        super.onApiSuccessCallBack(apiAction, apiMessage, jsonData);
        // The reset happens only for GET_DATA, so a success callback for any other action leaves
        // the typed text in place.
        if (apiAction == GET_DATA) {
            feedbackEdt.setText("");
            makeToast(getString(R.string.thank_you_for_your_comment));
        }
    }
}
