package com.linecorp.sodacam.android.home.ui.end;

/**
 * Single-method interface, so a lambda can receive the StoreEndItem.Sns value.
 */
public interface ResultCallback {
    void accept(StoreEndItem.Sns data);
}
