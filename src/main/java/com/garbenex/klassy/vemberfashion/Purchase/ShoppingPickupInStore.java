/*
 * Pick-up checkout host. It has no list of its own and only places StoreLocationFragment into its
 * container. The fragment and its adapter handle the branch choice and the next step.
 */
package com.garbenex.klassy.vemberfashion.Purchase;

import android.os.Bundle;

import com.garbenex.klassy.vemberfashion.BaseActivity;
import com.garbenex.klassy.vemberfashion.Fragement.BaseFragment;
import com.garbenex.klassy.vemberfashion.Fragement.StoreLocationFragment;
import com.garbenex.klassy.vemberfashion.R;

/**
 * Pick-up checkout: hosts the store list opened for a pickup order. Tapping a branch continues
 * to SelectMemberShipCardForPurchaseActivity (StoreLocationAdapter).
 */
public class ShoppingPickupInStore extends BaseActivity implements BaseFragment.OnFragmentInteractionListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_shopping_pickup_in_store);

        // replace leaves only one fragment in the container, even if something was placed there
        // before.
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.containerPickupInStore, StoreLocationFragment.getInstance(true))
                .commit();
    }

    /**
     * Required by BaseFragment.OnFragmentInteractionListener. No interaction from the fragment is
     * acted on here.
     */
    @Override
    public void onFragmentInteraction(int fragmentId, String value) {

    }
}
