package com.garbenex.klassy.vemberfashion.Helper.CallBackClass;

/**
 * Tap on an item of a list, given by its adapter position.
 */
public interface ListItemClickListener {
    void onItemClick(int position);
}
