/*
 * Only inflates activity_sort_product. It extends AppCompatActivity directly, so no BaseActivity
 * helpers apply here.
 */
package com.garbenex.klassy.vemberfashion;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

public class SortProductActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sort_product);
    }

}
