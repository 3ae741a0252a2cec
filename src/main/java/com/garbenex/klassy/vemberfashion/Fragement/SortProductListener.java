/*
 * Package-private callback with a single no-argument method, OnChanged.
 */
package com.garbenex.klassy.vemberfashion.Fragement;

interface SortProductListener{
    void OnChanged();
}
