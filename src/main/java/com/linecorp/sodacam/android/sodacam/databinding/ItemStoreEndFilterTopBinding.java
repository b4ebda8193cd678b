/*
 * Exposes the preview image, name text and subtitle text of the filter end-screen header layout,
 * and inflates R.layout.item_store_end_filter_top. The three-argument inflate supplies the default
 * binding component, and the four-argument one casts the result of
 * ViewDataBinding.inflateInternal. The views are fixed at construction and read directly by
 * callers.
 */
package com.linecorp.sodacam.android.sodacam.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.fendezo.soda.android.R;

public abstract class ItemStoreEndFilterTopBinding extends ViewDataBinding {
    @NonNull
    public final AppCompatImageView imagePreview;
    @NonNull
    public final TextView nameView;
    @NonNull
    public final TextView subtitleView;

    /**
     * Each parameter goes unchanged into its final field, and the subclass passes the views from
     * slots 1, 2 and 3 in this same order.
     */
    protected ItemStoreEndFilterTopBinding(Object _bindingComponent, View _root, int _localFieldCount, AppCompatImageView imagePreview, TextView nameView, TextView subtitleView) {
        super(_bindingComponent, _root, _localFieldCount);
        this.imagePreview = imagePreview;
        this.nameView = nameView;
        this.subtitleView = subtitleView;
    }

    @NonNull
    public static ItemStoreEndFilterTopBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        return ItemStoreEndFilterTopBinding.inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    public static ItemStoreEndFilterTopBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
        return (ItemStoreEndFilterTopBinding)ViewDataBinding.inflateInternal(inflater, R.layout.item_store_end_filter_top, root, attachToRoot, component);
    }
}
