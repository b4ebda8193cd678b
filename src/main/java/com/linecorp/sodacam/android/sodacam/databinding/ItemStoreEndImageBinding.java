/*
 * Gives callers the preview image and label text of the store end image layout and inflates
 * R.layout.item_store_end_image through data binding. Either overload returns the subclass
 * instance that inflateInternal builds, cast to this type.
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

public abstract class ItemStoreEndImageBinding extends ViewDataBinding {
    @NonNull
    public final AppCompatImageView imagePreview;
    @NonNull
    public final TextView labelView;

    /**
     * The subclass hands in slot 1 as the preview image and slot 2 as the label, and it passes 0
     * local fields because it observes nothing.
     */
    protected ItemStoreEndImageBinding(Object _bindingComponent, View _root, int _localFieldCount, AppCompatImageView imagePreview, TextView labelView) {
        super(_bindingComponent, _root, _localFieldCount);
        this.imagePreview = imagePreview;
        this.labelView = labelView;
    }

    @NonNull
    public static ItemStoreEndImageBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        return ItemStoreEndImageBinding.inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    public static ItemStoreEndImageBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
        return (ItemStoreEndImageBinding)ViewDataBinding.inflateInternal(inflater, R.layout.item_store_end_image, root, attachToRoot, component);
    }
}
