/*
 * Forwards each observed style selection to the fragment through access$4300, except the original
 * style.
 */
package com.linecorp.sodacam.android.camera.view;

import androidx.lifecycle.Observer;
import android.support.annotation.Nullable;

import com.linecorp.sodacam.android.style.model.StyleItem;

class StyleChangeObserver implements Observer {
    final CameraTakeFragment fragment;

    StyleChangeObserver(CameraTakeFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onChanged(@Nullable Object o) {
        StyleItem styleItem = (StyleItem) o;
        // The value must be non-null, unlike in the beauty and filter observers. Original styles
        // never reach the fragment.
        if (!styleItem.isOriginal()) {
            CameraTakeFragment.access$4300(fragment, styleItem);
        }
    }
}
