package com.garbenex.klassy.vemberfashion.Helper.CallBackClass;

/**
 * Tap on a row of a product list, given by its position.
 */
public interface ClickListener {
    void onClick(int position);
}
