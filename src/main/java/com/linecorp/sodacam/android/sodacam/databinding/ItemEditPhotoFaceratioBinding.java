/*
 * Abstract binding for item_edit_photo_faceratio, exposing an icon ImageView, a TextView and a
 * plain View as public final fields. All inflate overloads end in ViewDataBinding.inflateInternal
 * with the layout id; the shorter ones supply a null parent, no attachment or the default
 * DataBindingComponent. The bind overloads build the binding for a view that already exists, via
 * ViewDataBinding.bind.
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

public abstract class ItemEditPhotoFaceratioBinding extends ViewDataBinding {
    @NonNull
    public final ImageView iconView;
    @NonNull
    public final TextView textView;
    @NonNull
    public final View modifiedView;

    /**
     * Called only by subclasses, with the three views taken from the mapped view tree in this
     * order.
     */
    protected ItemEditPhotoFaceratioBinding(Object _bindingComponent, View _root, int _localFieldCount, ImageView iconView, TextView textView, View modifiedView) {
        super(_bindingComponent, _root, _localFieldCount);
        this.iconView = iconView;
        this.textView = textView;
        this.modifiedView = modifiedView;
    }

    @NonNull
    public static ItemEditPhotoFaceratioBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    public static ItemEditPhotoFaceratioBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
        return (ItemEditPhotoFaceratioBinding) ViewDataBinding.inflateInternal(inflater, R.layout.item_edit_photo_faceratio, root, attachToRoot, component);
    }

    @NonNull
    public static ItemEditPhotoFaceratioBinding inflate(@NonNull LayoutInflater inflater) {
        // Same as inflate with a null parent and attachToRoot false, so the root comes back
        // detached.
        return inflate(inflater, null, false, DataBindingUtil.getDefaultComponent());
    }

    public static ItemEditPhotoFaceratioBinding bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    /**
     * The layout id picks the binding class, and the cast expects one derived from this type.
     */
    public static ItemEditPhotoFaceratioBinding bind(@NonNull View view, @Nullable Object component) {
        return (ItemEditPhotoFaceratioBinding) ViewDataBinding.bind(component, view, R.layout.item_edit_photo_faceratio);
    }
}
