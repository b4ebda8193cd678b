/*
 * Exposes the icon, auto-fitting text and modified-marker views of item_edit_photo_reshape3d as
 * typed, final fields, and inflates that layout into a binding. The three-argument inflate
 * forwards to the four-argument one with DataBindingUtil's default component. That overload calls
 * inflateInternal with the layout id and casts the result. The protected constructor receives
 * views that a concrete subclass has already found.
 */
package com.linecorp.sodacam.android.sodacam.databinding;

import android.annotation.SuppressLint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.linecorp.sodacam.android.infra.widget.autofit.AutoFitTextView;
import com.fendezo.soda.android.R;

@SuppressLint({"RestrictedApi"})
public abstract class ItemEditPhotoReshape3dBinding extends ViewDataBinding {
    @NonNull
    public final ImageView iconView;
    @NonNull
    public final AutoFitTextView textView;
    @NonNull
    public final View modifiedView;

    // A subclass must pass the views in this parameter order (icon, text, modified), whatever
    // order its id slots use.
    protected ItemEditPhotoReshape3dBinding(Object _bindingComponent, View _root, int _localFieldCount, ImageView iconView, AutoFitTextView textView, View modifiedView) {
        super(_bindingComponent, _root, _localFieldCount);
        this.iconView = iconView;
        this.textView = textView;
        this.modifiedView = modifiedView;
    }

    @NonNull
    public static ItemEditPhotoReshape3dBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    public static ItemEditPhotoReshape3dBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
        // Throws ClassCastException if the layout resolves to a binding of another type.
        return (ItemEditPhotoReshape3dBinding) inflateInternal(inflater, R.layout.item_edit_photo_reshape3d, root, attachToRoot, component);
    }
}
