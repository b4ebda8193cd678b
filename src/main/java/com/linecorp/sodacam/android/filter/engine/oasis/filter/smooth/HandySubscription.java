/*
 * Collects RxJava Disposable handles; release disposes each one in the order they were added, then
 * empties the list so the holder can be reused.
 */
package com.linecorp.sodacam.android.filter.engine.oasis.filter.smooth;

import java.util.ArrayList;
import java.util.List;

import io.reactivex.disposables.Disposable;

public class HandySubscription {
    public List<Disposable> list = new ArrayList<Disposable>();

    public void add(Disposable disposable2) {
        list.add(disposable2);
    }

    public void release() {
        for (Disposable disposable : list) {
            disposable.dispose();
        }
        list.clear();
    }
}
