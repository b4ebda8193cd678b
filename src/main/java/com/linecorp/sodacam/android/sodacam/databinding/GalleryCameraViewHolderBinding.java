/*
 * Declares the typed binding for the gallery camera view holder layout, which exposes no child
 * views beyond the root held by the base class. Both inflate overloads lead to inflateInternal
 * with R.layout.gallery_camera_view_holder; the short form uses DataBindingUtil's default
 * component.
 */
package com.linecorp.sodacam.android.sodacam.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.fendezo.soda.android.R;

public abstract class GalleryCameraViewHolderBinding extends ViewDataBinding {
    protected GalleryCameraViewHolderBinding(Object _bindingComponent, View _root,
            int _localFieldCount) {
        super(_bindingComponent, _root, _localFieldCount);
    }

    @NonNull
    public static GalleryCameraViewHolderBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    public static GalleryCameraViewHolderBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
        // attachToRoot decides whether the inflated view is added to root, and root may be null.
        return ViewDataBinding.<GalleryCameraViewHolderBinding>inflateInternal(inflater, R.layout.gallery_camera_view_holder, root, attachToRoot, component);
    }
}
