package com.garbenex.klassy.vemberfashion.Model;

import android.support.v4.app.Fragment;

/**
 * A pager page: its tab title and its fragment.
 */
public class FragmentModel {
    private String title;
    private Fragment fragment;

    public FragmentModel(String title, Fragment fragment) {
        this.title = title;
        this.fragment = fragment;
    }

    public String getTitle() {
        return title;
    }

    public Fragment getFragment() {
        return fragment;
    }
}
