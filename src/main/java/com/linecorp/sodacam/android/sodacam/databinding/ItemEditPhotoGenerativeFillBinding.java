/*
 * Declares the views a generative-fill item binding exposes, a FrameLayout, an ImageView and a
 * TextView, set once by a subclass through the protected constructor. The inflate overloads all
 * end in the four-argument form, which passes the layout id to ViewDataBinding.inflateInternal,
 * while the bind overloads attach to a view that is already inflated; forms without a component
 * use DataBindingUtil.getDefaultComponent().
 */
package com.linecorp.sodacam.android.sodacam.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.fendezo.soda.android.R;

public abstract class ItemEditPhotoGenerativeFillBinding extends ViewDataBinding {
    @NonNull
    public final FrameLayout entireView;
    @NonNull
    public final ImageView iconView;
    @NonNull
    public final TextView titleView;

    /**
     * _localFieldCount is how many observable fields the subclass tracks; the Impl passes 0.
     */
    protected ItemEditPhotoGenerativeFillBinding(Object _bindingComponent, View _root, int _localFieldCount, FrameLayout entireView, ImageView iconView, TextView titleView) {
        super(_bindingComponent, _root, _localFieldCount);
        this.entireView = entireView;
        this.iconView = iconView;
        this.titleView = titleView;
    }

    @NonNull
    public static ItemEditPhotoGenerativeFillBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    public static ItemEditPhotoGenerativeFillBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
        // The result is cast to this type, so the layout id must belong to this binding.
        return (ItemEditPhotoGenerativeFillBinding) ViewDataBinding.inflateInternal(inflater, R.layout.item_edit_photo_generative_fill, root, attachToRoot, component);
    }

    @NonNull
    public static ItemEditPhotoGenerativeFillBinding inflate(@NonNull LayoutInflater inflater) {
        // With no parent and attachToRoot false, the returned root is left unattached.
        return inflate(inflater, null, false, DataBindingUtil.getDefaultComponent());
    }

    public static ItemEditPhotoGenerativeFillBinding bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    public static ItemEditPhotoGenerativeFillBinding bind(@NonNull View view, @Nullable Object component) {
        // Unlike inflate, nothing new is created here; the view must already come from this
        // layout.
        return (ItemEditPhotoGenerativeFillBinding) ViewDataBinding.bind(component, view, R.layout.item_edit_photo_generative_fill);
    }
}
