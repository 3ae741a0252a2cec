/*
 * Single no-argument callback signalling that some data has changed.
 */
package com.garbenex.klassy.vemberfashion.Fragement;

interface DataChangeListener {
    void OnChanged();
}
