/*
 * Full-screen retry screen that reuses the base setup and then swaps in its own layout. Its
 * try-again button simply goes back to the previous screen.
 */
package com.garbenex.klassy.vemberfashion;

import android.os.Bundle;
import android.view.View;

import com.garbenex.klassy.vemberfashion.CustomeView.PrimaryButton;

public class ContentNoInternetConnectionActivity extends BaseActivity {

    private PrimaryButton btnTryAgain;
    private Boolean isClickOnTryAgain = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        enableActivityFullScreen();
        super.onCreate(savedInstanceState);

        // Replaces the base layout, but disableRefreshControl still acts on the swipe layout found
        // in activity_base.
        setContentView(R.layout.no_internet_connection_layout);

        disableRefreshControl();
        btnTryAgain = (PrimaryButton) findViewById(R.id.btnTryAgain);
        btnTryAgain.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                onBackPressed();
            }
        });
    }


    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

}
