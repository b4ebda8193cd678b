/*
 * Observes filter selections and passes the filter's power to the fragment through access$4500,
 * skipping null values.
 */
package com.linecorp.sodacam.android.camera.view;

import androidx.lifecycle.Observer;
import android.support.annotation.Nullable;

import com.linecorp.sodacam.android.filter.adapter.filterListAdapter.model.SodaFilterListModel;

class FilterChangeObserver implements Observer {
    final CameraTakeFragment fragment;

    FilterChangeObserver(CameraTakeFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onChanged(@Nullable Object newModel) {
        // The cast runs before the null check, which is safe because casting null always succeeds
        // in Java.
        SodaFilterListModel filterModel = (SodaFilterListModel) newModel;
        if (filterModel != null) {
            CameraTakeFragment.access$4500(fragment, filterModel.getPower());
        }
    }
}
