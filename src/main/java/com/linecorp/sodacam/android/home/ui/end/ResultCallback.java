package com.linecorp.sodacam.android.home.ui.end;

/**
 * Single-method interface, so a lambda can receive the StoreEndItem.Sns value.
 */
public interface ResultCallback {
    /** A creator's SNS row was chosen. */
    void onItemSelected(StoreEndItem.Sns data);

    default void accept(StoreEndItem.Sns data) {
        onItemSelected(data);
    }
}
