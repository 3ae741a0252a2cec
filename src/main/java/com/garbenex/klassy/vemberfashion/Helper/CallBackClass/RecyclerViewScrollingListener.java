package com.garbenex.klassy.vemberfashion.Helper.CallBackClass;

/**
 * Direction of a list scroll, reported by BaseActivity.
 */
public interface RecyclerViewScrollingListener {
    void onScrolledUp();

    void onScrolledDown();
}
