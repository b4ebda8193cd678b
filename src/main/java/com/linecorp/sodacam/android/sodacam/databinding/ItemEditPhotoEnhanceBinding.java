/*
 * Abstract binding for item_edit_photo_enhance, exposing a thumbnail ImageView, four plain Views
 * and a name TextView as public final fields. The inflate overloads end in
 * ViewDataBinding.inflateInternal with the layout id, substituting a null parent, no attachment
 * and the default DataBindingComponent where the caller omits them. The bind overloads attach a
 * binding to a view already inflated from the layout, via ViewDataBinding.bind.
 */
package com.linecorp.sodacam.android.sodacam.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.fendezo.soda.android.R;

public abstract class ItemEditPhotoEnhanceBinding extends ViewDataBinding {
    @NonNull
    public final ImageView thumbnail;
    @NonNull
    public final View noneView;
    @NonNull
    public final View selectedView;
    @NonNull
    public final View iconProgress;
    @NonNull
    public final View iconRetry;
    @NonNull
    public final TextView txtName;

    /**
     * The subclass passes the views in this parameter order, reading each from a fixed slot of its
     * mapped array.
     */
    protected ItemEditPhotoEnhanceBinding(Object _bindingComponent, View _root, int _localFieldCount, ImageView thumbnail, View noneView, View selectedView, View iconProgress, View iconRetry, TextView txtName) {
        super(_bindingComponent, _root, _localFieldCount);
        this.thumbnail = thumbnail;
        this.noneView = noneView;
        this.selectedView = selectedView;
        this.iconProgress = iconProgress;
        this.iconRetry = iconRetry;
        this.txtName = txtName;
    }

    @NonNull
    public static ItemEditPhotoEnhanceBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    public static ItemEditPhotoEnhanceBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
        return (ItemEditPhotoEnhanceBinding) ViewDataBinding.inflateInternal(inflater, R.layout.item_edit_photo_enhance, root, attachToRoot, component);
    }

    @NonNull
    public static ItemEditPhotoEnhanceBinding inflate(@NonNull LayoutInflater inflater) {
        // Shortcut for a detached root: no parent, not attached, default component.
        return inflate(inflater, null, false, DataBindingUtil.getDefaultComponent());
    }

    public static ItemEditPhotoEnhanceBinding bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    public static ItemEditPhotoEnhanceBinding bind(@NonNull View view, @Nullable Object component) {
        // The layout id tells ViewDataBinding.bind which binding class to build for the view, and
        // the cast expects it to extend this type.
        return (ItemEditPhotoEnhanceBinding) ViewDataBinding.bind(component, view, R.layout.item_edit_photo_enhance);
    }
}
