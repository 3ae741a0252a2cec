/*
 * Sort picker. The caller's current Sort arrives as a Serializable "data" extra and is marked in
 * the list. A row tap sends the tapped Sort back the same way. Refresh, cart and search controls
 * are turned off, because the list is fixed and needs no loading.
 */
package com.garbenex.klassy.vemberfashion.Products;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.garbenex.klassy.vemberfashion.Adapter.ListCategorySortByAdapter;
import com.garbenex.klassy.vemberfashion.BaseActivity;
import com.garbenex.klassy.vemberfashion.Helper.CallBackClass.ListItemClickListener;
import com.garbenex.klassy.vemberfashion.R;

/**
 * Lists the sort options with the current one ("data" extra) checked. Checking another option
 * returns it as the "data" extra with RESULT_OK.
 */
public class CategoryProductSortByActivity extends BaseActivity {

    private ListCategorySortByAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setUpToolBar();
        setTitleText("Sort by");
        enableBackControl();
        disableRefreshControl();
        findViewById(R.id.containerIcCart).setVisibility(View.GONE);
        findViewById(R.id.icSearch).setVisibility(View.GONE);

        adapter = new ListCategorySortByAdapter();
        // Without the extra, setSelected is never called, so the adapter's own initial selection
        // stands.
        if (getIntent().hasExtra("data")) {
            adapter.setSelected((ListCategorySortByAdapter.Sort) getIntent().getSerializableExtra("data"));
        }
        adapter.setListItemClickListener(new ListItemClickListener() {
            @Override
            public void onItemClick(int position) {
                Intent intent = new Intent();
                intent.putExtra("data", adapter.getItem(position));
                setResult(Activity.RESULT_OK, intent);
                // Finishing right away delivers the result to the caller without a further step.
                CategoryProductSortByActivity.this.finish();
            }
        });
        setGripSpanCount(1);
        getListView().setAdapter(adapter);
    }
}
