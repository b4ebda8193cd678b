/*
 * Applies each non-null beauty value it observes to the owning fragment's preview layout and
 * ignores null notifications.
 */
package com.linecorp.sodacam.android.camera.view;

import androidx.lifecycle.Observer;
import android.support.annotation.Nullable;

import com.linecorp.sodacam.android.beauty.BeautyItem;

class BeautyChangeObserver implements Observer {
    final CameraTakeFragment fragment;

    BeautyChangeObserver(CameraTakeFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onChanged(@Nullable Object newModel) {
        if (newModel != null) {
            // The cast requires every non-null value to be a BeautyItem.
            fragment.previewLayout.applyBeautyParam((BeautyItem) newModel);
        }
    }
}
