/*
 * Declares the eraser item's views, an ImageView icon, a TextView label and a plain iconNew view,
 * assigned once by a subclass through the protected constructor. Every inflate overload funnels
 * into the four-argument one, which inflates item_edit_photo_layer_eraser via
 * ViewDataBinding.inflateInternal; the bind overloads wrap a view already inflated from that
 * layout. Overloads without a component use DataBindingUtil.getDefaultComponent().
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

public abstract class ItemEditPhotoLayerEraserBinding extends ViewDataBinding {
    @NonNull
    public final ImageView iconView;
    @NonNull
    public final TextView textView;
    @NonNull
    public final View iconNew;

    /**
     * The fields are final, so the views can't be swapped after construction.
     */
    protected ItemEditPhotoLayerEraserBinding(Object _bindingComponent, View _root, int _localFieldCount, ImageView iconView, TextView textView, View iconNew) {
        super(_bindingComponent, _root, _localFieldCount);
        this.iconView = iconView;
        this.textView = textView;
        this.iconNew = iconNew;
    }

    @NonNull
    public static ItemEditPhotoLayerEraserBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        // The default component is fetched at call time, so one set on DataBindingUtil before
        // inflating takes effect.
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    public static ItemEditPhotoLayerEraserBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
        return (ItemEditPhotoLayerEraserBinding) ViewDataBinding.inflateInternal(inflater, R.layout.item_edit_photo_layer_eraser, root, attachToRoot, component);
    }

    @NonNull
    public static ItemEditPhotoLayerEraserBinding inflate(@NonNull LayoutInflater inflater) {
        // Inflates detached: null parent and attachToRoot false.
        return inflate(inflater, null, false, DataBindingUtil.getDefaultComponent());
    }

    public static ItemEditPhotoLayerEraserBinding bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    public static ItemEditPhotoLayerEraserBinding bind(@NonNull View view, @Nullable Object component) {
        // Returns the binding for an existing view instead of inflating a new one.
        return (ItemEditPhotoLayerEraserBinding) ViewDataBinding.bind(component, view, R.layout.item_edit_photo_layer_eraser);
    }
}
