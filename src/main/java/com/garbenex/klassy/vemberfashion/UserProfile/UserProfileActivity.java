/*
 * Shows a user profile screen. onCreate inflates the layout and sets up the toolbar, then builds a
 * fixed three-entry JSON list of card summaries and hands it to an adapter that fills a horizontal
 * RecyclerView. It then binds the text, edit and image views and wires their listeners. The gender
 * radio buttons keep each other exclusive and copy the chosen label into txtGender, tapping the
 * gender row reveals the radio group, and tapping edit reveals the save button. The listeners read
 * fields at click time, so they may refer to views bound later in onCreate.
 */
package com.garbenex.klassy.vemberfashion.UserProfile;

import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.garbenex.klassy.vemberfashion.Adapter.CardItemInfoInUserProfileAdapter;
import com.garbenex.klassy.vemberfashion.BaseActivity;
import com.garbenex.klassy.vemberfashion.CustomeView.PrimaryButton;
import com.garbenex.klassy.vemberfashion.CustomeView.PrimaryEditView;
import com.garbenex.klassy.vemberfashion.CustomeView.PrimaryTextView;
import com.garbenex.klassy.vemberfashion.R;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class UserProfileActivity extends BaseActivity {


    private PrimaryTextView      txtUserName, txtPhone, txtGender, txtDateOfBirth;
    private PrimaryEditView      edName, edPhoneNumber, edEmail, edAddress;
    private PrimaryButton        btnEditProfile, btnSave;
    private RecyclerView         listView;
    private RadioGroup           rdGroupGender;
    private RadioButton          radioMale, radioFemale;
    private ImageView            profileImage,imgSignOut;
    private LinearLayout         containerGender;

    private CardItemInfoInUserProfileAdapter adapter;
    private GridLayoutManager                gridLayoutManager;
    /**
     * Card summary entries, each a JSONObject with cardType and background strings; null until
     * initDummyData runs.
     */
    private JSONArray                        itemRelateToCard;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_profile_layout);

        setUpToolBar();
        enableBackControl();
        setTitleText(getString(R.string.profile));

        // Must run before the adapter is given itemRelateToCard, because the array is only created
        // here; otherwise the adapter would receive null.
        initDummyData();

        adapter = new CardItemInfoInUserProfileAdapter(getApplicationContext());
        adapter.setItemUserCardInfoOverView(itemRelateToCard);

        txtUserName = (PrimaryTextView) findViewById(R.id.txtUserName);
        txtPhone = (PrimaryTextView) findViewById(R.id.txtPhone);
        txtGender = (PrimaryTextView) findViewById(R.id.txtGender);
        txtDateOfBirth = (PrimaryTextView) findViewById(R.id.txtDateOfBirth);

        edName = (PrimaryEditView) findViewById(R.id.edName);
        edPhoneNumber = (PrimaryEditView) findViewById(R.id.edPhoneNumber);
        edEmail = (PrimaryEditView) findViewById(R.id.edEmail);
        edAddress = (PrimaryEditView) findViewById(R.id.edAddress);
        containerGender = (LinearLayout) findViewById(R.id.containerGender);
        // rdGroupGender is still unassigned at this point, but the listener reads the field only
        // on click, after onCreate has bound it.
        containerGender.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                rdGroupGender.setVisibility(View.VISIBLE);
            }
        });

        rdGroupGender = (RadioGroup) findViewById(R.id.rdGroupGender);
        txtGender = (PrimaryTextView) findViewById(R.id.txtGender);
        radioMale = (RadioButton) findViewById(R.id.radioMale);
        radioMale.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                // Only a real check clears the other button, but the text update below also runs
                // for unchecks, so txtGender briefly holds the unchecked label until the checked
                // button's listener overwrites it.
                if (b) {
                    radioFemale.setChecked(false);
                }

                txtGender.setText(compoundButton.getText().toString());
            }
        });

        radioFemale = (RadioButton) findViewById(R.id.radioFemale);
        radioFemale.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                // Calling setChecked(false) before setText keeps the right label. Example:
                // checking Female calls radioMale.setChecked(false), so the male listener runs
                // with false and sets txtGender to the male text. Control then returns here, and
                // the line below overwrites it with the female text.
                if (b) {
                    radioMale.setChecked(false);
                }

                txtGender.setText(compoundButton.getText().toString());
            }
        });

        profileImage = (ImageView) findViewById(R.id.profileImage);
        profileImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

            }
        });

        btnEditProfile = (PrimaryButton) findViewById(R.id.btnEditProfile);
        btnEditProfile.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // btnSave is bound further down in onCreate; the field is read only when the click
                // happens.
                btnSave.setVisibility(View.VISIBLE);

            }
        });

        btnSave = (PrimaryButton) findViewById(R.id.btnSave);
        btnSave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

            }
        });

        imgSignOut = (ImageView)findViewById(R.id.imgSignOut);
        imgSignOut.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

            }
        });

        // A span count of 1 with HORIZONTAL orientation lays the cards out in a single row that
        // scrolls sideways.
        gridLayoutManager = new GridLayoutManager(getApplicationContext(), 1, GridLayoutManager.HORIZONTAL, false);
        listView = (RecyclerView) findViewById(R.id.listView);
        listView.setLayoutManager(gridLayoutManager);
        // Tells the RecyclerView that changes to the adapter's content do not alter its own size,
        // so it need not re-measure itself when items change.
        listView.setHasFixedSize(true);
        listView.setAdapter(adapter);


    }

    /**
     * Replaces itemRelateToCard with a new array of three entries in fixed order: total,
     * upcoming-expiry and expired cards. If a put throws, the stack trace is printed and the array
     * keeps only the entries added before the failure.
     */
    void initDummyData() {
        itemRelateToCard = new JSONArray();

        JSONObject totalCard = new JSONObject();
        try {
            totalCard.put("cardType","Total Cards");
            totalCard.put("background","background_radius_total_card_at_top");
            itemRelateToCard.put(totalCard);


            JSONObject coming = new JSONObject();
            coming.put("cardType","Up Coming Expire Cards");
            coming.put("background","background_radius_up_comming_expired_cards_at_top");
            itemRelateToCard.put(coming);


            JSONObject expiredCard = new JSONObject();
            expiredCard.put("cardType", "Expire Cards");
            expiredCard.put("background","backgroud_radius_expired_card_at_top");
            itemRelateToCard.put(expiredCard);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
