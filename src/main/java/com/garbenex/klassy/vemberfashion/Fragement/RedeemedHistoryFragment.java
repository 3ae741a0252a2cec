/*
 * Shows redeemed-item history in a one-column list backed by an empty JSONArray; no data is
 * requested here.
 */
package com.garbenex.klassy.vemberfashion.Fragement;

import android.view.View;

import com.garbenex.klassy.vemberfashion.Adapter.RedeemedHistoryAdapter;

import org.json.JSONArray;

public class RedeemedHistoryFragment extends BaseFragment {
    private OnFragmentInteractionListener mListener;
    private RedeemedHistoryAdapter adapter ;
    private JSONArray redeems ;

    public RedeemedHistoryFragment(){
        adapter = new RedeemedHistoryAdapter();
        redeems = new JSONArray();
    }
    private int mFragmentID;

    public void setFragmentID(int id) {
        mFragmentID = id;
    }


    @Override
    void viewIsCreated(View view) {
        super.viewIsCreated(view);
        adapter.setContext(getActivity());
        // The adapter is told to show two rows even though redeems starts empty.
        adapter.setSourceCount(2);
        adapter.setRedeemSource(redeems);
        setGripSpanCount(1);
        attachAdapter(adapter);
    }
}
