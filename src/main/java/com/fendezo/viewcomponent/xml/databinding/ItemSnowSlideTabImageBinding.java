/*
 * Holds an ImageView as the root of a view binding and returns it from getRoot, the single method
 * ViewBinding declares.
 */
package com.fendezo.viewcomponent.xml.databinding;

import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

public final class ItemSnowSlideTabImageBinding implements ViewBinding {
    private ImageView root;

    @NonNull
    @Override
    public ImageView getRoot() {
        return this.root;
    }
}
