/*
 * Shows a full-screen choice between the men's and women's catalogues. Either button starts an
 * UpdateUserGender task with M or F, saves mainCategory and gender in UserData, then opens
 * MainActivity.
 */
package com.garbenex.klassy.vemberfashion;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import com.garbenex.klassy.vemberfashion.CustomeView.PrimaryButton;
import com.garbenex.klassy.vemberfashion.Service.UpdateUserGender;
import com.garbenex.klassy.vemberfashion.SharePreference.UserData;

public class MenWomenActivity extends BaseActivity {

    private LinearLayout containerMenWomenCategory;
    private PrimaryButton btnMen;
    private PrimaryButton btnWoMen;
    private UserData mUserData;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        enableActivityFullScreen();
        super.onCreate(savedInstanceState);
        setContentView(R.layout.men_women_category);
        containerMenWomenCategory = (LinearLayout) findViewById(R.id.containerMenWomenCategory);
        mUserData = UserData.getInstance(getApplicationContext());
        btnMen = (PrimaryButton) findViewById(R.id.btnMen);
        btnMen.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                (new UpdateUserGender("M")).execute();
                // execute() returns at once, so these values are saved and MainActivity opens
                // without waiting for the gender update to finish. The pairs are MEN with M and
                // WOMEN with F.
                mUserData.setValue("mainCategory", "MEN");
                mUserData.setValue("gender", "M");
                goMainActivity();
            }
        });

        btnWoMen = (PrimaryButton) findViewById(R.id.btnWoMen);
        btnWoMen.setBackground(getResources().getDrawable(R.drawable.background_button_create_account));
        btnWoMen.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                (new UpdateUserGender("F")).execute();
                mUserData.setValue("mainCategory", "WOMEN");
                mUserData.setValue("gender", "F");
                goMainActivity();
            }
        });
        clearParam();
    }

    /**
     * Unlike the navigation in FirstPageActivity and SplashScreenActivity, this calls no finish()
     * after startIntent.
     */
    private void goMainActivity() {
        setIntent(MainActivity.class);
        startIntent();
    }
}
