/*
 * Non-cancelable dialog shown after a purchase, with a transparent window background. With the
 * success layout, it shows the amount and, five seconds later, closes itself and returns to
 * MainActivity, finishing the activity that opened it.
 */
package com.garbenex.klassy.vemberfashion.CustomDialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.Window;

import com.garbenex.klassy.vemberfashion.CustomeView.PrimaryTextView;
import com.garbenex.klassy.vemberfashion.MainActivity;
import com.garbenex.klassy.vemberfashion.R;

public class SuccessPurchaseDialog extends Dialog {
    public Activity mActivity;
    private int mLayout;
    private PrimaryTextView tvThankForPurchaseAndAmount;
    private String mAmount;

    public SuccessPurchaseDialog(Activity activity, String amount) {
        super(activity);
        mAmount = amount;
        mActivity = activity;
    }

    /**
     * Must be called before the dialog is first shown, because onCreate passes mLayout to
     * setContentView.
     */
    public void setLayout(int mLayout) {
        this.mLayout = mLayout;
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The title bar must be removed before setContentView, or the window feature request
        // throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        this.setContentView(mLayout);
        this.setCancelable(false);
        this.setCanceledOnTouchOutside(false);
        // A transparent window background lets the layout's own shape show without the default
        // dialog frame.
        this.getWindow().setBackgroundDrawableResource(android.R.color.transparent);


        // Any other layout only gets the window settings above, with no amount text and no
        // automatic return.
        if (mLayout == R.layout.success_purchase_layout) {
            tvThankForPurchaseAndAmount = this.findViewById(R.id.tvAmount);
            tvThankForPurchaseAndAmount.setText(getContext().getString(R.string.amount) + " : " + mAmount);

            Handler handler = new Handler();
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    SuccessPurchaseDialog.this.dismiss();

                    Intent intent = new Intent(mActivity, MainActivity.class);
                    // CLEAR_TOP brings an existing MainActivity back and removes the screens above
                    // it, and finish then closes the activity that showed this dialog.
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    mActivity.startActivity(intent);
                    mActivity.finish();
                }
            }, 5000);
        }
    }

}
