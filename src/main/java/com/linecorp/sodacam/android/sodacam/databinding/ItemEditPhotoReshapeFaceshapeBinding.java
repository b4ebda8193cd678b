/*
 * Exposes the icon and auto-fitting text of item_edit_photo_reshape_faceshape as typed, final
 * fields, and inflates that layout into a binding. The inflate overload without a component uses
 * DataBindingUtil's default component and delegates to the other overload. That overload calls
 * inflateInternal with the layout id and casts the result. The protected constructor takes the
 * views that a concrete subclass has located.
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
public abstract class ItemEditPhotoReshapeFaceshapeBinding extends ViewDataBinding {
    @NonNull
    public final ImageView iconView;
    @NonNull
    public final AutoFitTextView textView;

    // _localFieldCount is forwarded to ViewDataBinding for its observed-field table; the concrete
    // subclass passes 0.
    protected ItemEditPhotoReshapeFaceshapeBinding(Object _bindingComponent, View _root, int _localFieldCount, ImageView iconView, AutoFitTextView textView) {
        super(_bindingComponent, _root, _localFieldCount);
        this.iconView = iconView;
        this.textView = textView;
    }

    @NonNull
    public static ItemEditPhotoReshapeFaceshapeBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    public static ItemEditPhotoReshapeFaceshapeBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
        // A layout that resolves to a different binding type makes this cast fail with
        // ClassCastException.
        return (ItemEditPhotoReshapeFaceshapeBinding) inflateInternal(inflater, R.layout.item_edit_photo_reshape_faceshape, root, attachToRoot, component);
    }
}
