package com.linecorp.sodacam.android.filter.engine.oasis.filter.smooth;

import java.util.ArrayList;
import java.util.List;

import unnamed.Disposable2;

public class HandySubscription {
    public List<Disposable2> list = new ArrayList<Disposable2>();

    public void add(Disposable2 disposable2) {
        list.add(disposable2);
    }

    /**
     * Disposes every entry, then clears the list so a repeated call disposes nothing twice.
     */
    public void release() {
        for (Disposable2 disposable : list) {
            disposable.dispose();
        }
        list.clear();
    }
}
