/*
 * Declares the brush-size item binding, whose one exposed view is the iconBrushSize ImageView set
 * by a subclass through the protected constructor. The inflate overloads end in the four-argument
 * form, which inflates item_edit_photo_skin_retouch_brush_size with
 * ViewDataBinding.inflateInternal; the bind overloads wrap a view already built from that layout,
 * and forms without a component use DataBindingUtil.getDefaultComponent().
 */
package com.linecorp.sodacam.android.sodacam.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.fendezo.soda.android.R;

public abstract class ItemEditPhotoSkinRetouchBrushSizeBinding extends ViewDataBinding {
    @NonNull
    public final ImageView iconBrushSize;

    /**
     * A subclass passes the view it found by id; the Impl passes 0 local fields.
     */
    protected ItemEditPhotoSkinRetouchBrushSizeBinding(Object _bindingComponent, View _root, int _localFieldCount, ImageView iconBrushSize) {
        super(_bindingComponent, _root, _localFieldCount);
        this.iconBrushSize = iconBrushSize;
    }

    @NonNull
    public static ItemEditPhotoSkinRetouchBrushSizeBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    public static ItemEditPhotoSkinRetouchBrushSizeBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
        // The cast requires the layout id to resolve to this binding type.
        return (ItemEditPhotoSkinRetouchBrushSizeBinding) ViewDataBinding.inflateInternal(inflater, R.layout.item_edit_photo_skin_retouch_brush_size, root, attachToRoot, component);
    }

    @NonNull
    public static ItemEditPhotoSkinRetouchBrushSizeBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false, DataBindingUtil.getDefaultComponent());
    }

    public static ItemEditPhotoSkinRetouchBrushSizeBinding bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    public static ItemEditPhotoSkinRetouchBrushSizeBinding bind(@NonNull View view, @Nullable Object component) {
        // Binds an existing view rather than inflating; the view must come from this layout.
        return (ItemEditPhotoSkinRetouchBrushSizeBinding) ViewDataBinding.bind(component, view, R.layout.item_edit_photo_skin_retouch_brush_size);
    }
}
