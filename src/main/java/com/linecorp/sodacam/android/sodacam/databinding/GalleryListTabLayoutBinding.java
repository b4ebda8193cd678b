/*
 * Base type for the gallery_list_tab_layout binding, holding its TextView as a final field set by
 * the constructor. The three-argument inflate supplies DataBindingUtil.getDefaultComponent() to
 * the four-argument form. That form casts the binding that ViewDataBinding.inflateInternal creates
 * for this layout id.
 */
package com.linecorp.sodacam.android.sodacam.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

/**
 * Binding for gallery_list_tab_layout: the views its users read.
 */
public abstract class GalleryListTabLayoutBinding extends ViewDataBinding {
    @NonNull
    public final TextView textView;

    /**
     * Called by the subclass with slot 1 of its bindings array; the subclass passes 0 for
     * _localFieldCount because no observable fields are tracked.
     */
    protected GalleryListTabLayoutBinding(Object _bindingComponent, View _root, int _localFieldCount, TextView textView) {
        super(_bindingComponent, _root, _localFieldCount);
        this.textView = textView;
    }

    @NonNull
    public static GalleryListTabLayoutBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    /**
     * The layout id gallery_list_tab_layout decides which binding inflateInternal creates.
     */
    @NonNull
    public static GalleryListTabLayoutBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
        return (GalleryListTabLayoutBinding) ViewDataBinding.inflateInternal(inflater, com.fendezo.soda.android.R.layout.gallery_list_tab_layout, root, attachToRoot, component);
    }
}
