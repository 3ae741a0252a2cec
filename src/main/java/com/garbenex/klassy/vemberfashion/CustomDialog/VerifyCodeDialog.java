/*
 * Non-cancelable dialog that shows whatever layout the caller set and closes only through the
 * btnTryAgain button in that layout. The layout id must be set before the dialog is shown, because
 * onCreate inflates it.
 */
package com.garbenex.klassy.vemberfashion.CustomDialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.garbenex.klassy.vemberfashion.CustomeView.PrimaryButton;
import com.garbenex.klassy.vemberfashion.R;

public class VerifyCodeDialog extends Dialog {
    public Activity mActivity;
    private int mLayout;
    private ImageView imgCloseDialog;
    private Button btnNext;
    private EditText inputVerifyCode;
    private PrimaryButton btnTryAgain;

    public VerifyCodeDialog(@NonNull Context context) {
        super(context);
    }

    /**
     * Must be called before show, since onCreate passes this id to setContentView.
     */
    public void setLayout(int mLayout) {
        this.mLayout = mLayout;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Removing the title has to happen before setContentView, as the window requires.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        this.setContentView(mLayout);
        this.setCancelable(false);
        this.setCanceledOnTouchOutside(false);
        // Adds an empty view with MATCH_PARENT size beside the inflated layout inside the dialog's
        // content area.
        View container = new View(getContext());
        container.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
        addContentView(container, container.getLayoutParams());

        // Custom cancel
        btnTryAgain = this.findViewById(R.id.btnTryAgain);
        // The chosen layout must contain a view with id btnTryAgain, because the listener is
        // attached to it without a null check.
        btnTryAgain.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Back presses and outside taps are disabled above, so this click is the dialog's
                // only way to close.
                VerifyCodeDialog.this.dismiss();
            }
        });
    }

}
