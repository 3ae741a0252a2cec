/*
 * Profile view screen whose only wiring beyond the toolbar makes the male and female radio buttons
 * mutually exclusive. The activity itself is the check listener for both buttons, so
 * onCheckedChanged tells them apart by comparing the passed button with each field.
 */
package com.garbenex.klassy.vemberfashion.UserProfile;

import android.os.Bundle;
import android.widget.CompoundButton;
import android.widget.RadioButton;

import com.garbenex.klassy.vemberfashion.BaseActivity;
import com.garbenex.klassy.vemberfashion.R;

public class ViewProfileActivity extends BaseActivity implements CompoundButton.OnCheckedChangeListener{

    RadioButton radioMale, radioFemale;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_view_profile);

        setUpToolBar();
        enableBackControl();
        setTitleText(getString(R.string.profile));


        radioMale = (RadioButton)findViewById(R.id.radioMale);
        radioMale.setOnCheckedChangeListener(this);

        radioFemale = (RadioButton)findViewById(R.id.radioFemale);
        radioFemale.setOnCheckedChangeListener(this);

    }

    @Override
    public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
        // Clearing the other button re-enters this method with b false, which changes nothing, so
        // the calls stop after one round.
        if(compoundButton.equals(radioMale)){
            if(b == true){
                radioFemale.setChecked(false);
            }
        }else if(compoundButton.equals(radioFemale)) {
            if (b == true) {
                radioMale.setChecked(false);
            }
        }
    }
}
