/*
 * Passes every observed makeup selection to the fragment through access$4400.
 */
package com.linecorp.sodacam.android.camera.view;

import androidx.lifecycle.Observer;
import android.support.annotation.Nullable;

import com.linecorp.sodacam.android.makeup.MakeupItem;

class MakeupChangeObserver implements Observer {
    final CameraTakeFragment fragment;

    MakeupChangeObserver(CameraTakeFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onChanged(@Nullable Object o) {
        MakeupItem selectedItem = (MakeupItem) o;

        // There is no null check, so a null selection is passed on unchanged.
        CameraTakeFragment.access$4400(fragment, selectedItem);
    }
}
