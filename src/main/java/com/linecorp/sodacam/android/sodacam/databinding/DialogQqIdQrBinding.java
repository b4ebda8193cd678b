/*
 * Gives dialog_qq_id_qr a binding type that exposes no view fields. Both inflate overloads end in
 * inflateInternal with that layout id, and the three-argument overload passes DataBindingUtil's
 * default component, which is null unless one was set.
 */
package com.linecorp.sodacam.android.sodacam.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import com.fendezo.soda.android.R;

/**
 * Binding for dialog_qq_id_qr, which DataBinderMapperImpl maps; QQQrCodeDialogFragment inflates the layout itself, so no view is read through it.
 */
public abstract class DialogQqIdQrBinding extends ViewDataBinding {

    /**
     * The binding for this layout passes its count of observed fields as _localFieldCount.
     */
    protected DialogQqIdQrBinding(Object _bindingComponent, View _root, int _localFieldCount) {
        super(_bindingComponent, _root, _localFieldCount);
    }

    @NonNull
    public static DialogQqIdQrBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    public static DialogQqIdQrBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot,
            @Nullable Object component) {
        // Because inflateInternal is generic, the returned binding needs no cast here.
        return ViewDataBinding.inflateInternal(inflater, R.layout.dialog_qq_id_qr, root, attachToRoot, component);
    }
}
