package com.garbenex.klassy.vemberfashion.Helper.BronxView;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.design.widget.BottomSheetDialogFragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * A bottom sheet listing the rows of a BronxActionSheetAdapter. The caller handles taps through
 * the adapter's listener and dismisses the sheet itself. The adapter is kept in a field, so a
 * sheet recreated by the system comes back empty.
 */
public class BronxActionSheet extends BottomSheetDialogFragment {
    private BronxActionSheetAdapter mAdapter;

    public static BronxActionSheet getNewInstance(BronxActionSheetAdapter adapter) {
        BronxActionSheet sheet = new BronxActionSheet();
        sheet.mAdapter = adapter;
        return sheet;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        RecyclerView listView = new RecyclerView(inflater.getContext());
        listView.setLayoutManager(new LinearLayoutManager(inflater.getContext()));
        listView.setAdapter(mAdapter);
        return listView;
    }
}
