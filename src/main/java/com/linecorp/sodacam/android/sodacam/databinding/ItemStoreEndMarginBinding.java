/*
 * Abstract binding for item_store_end_margin exposing one view, rootLayout, set by a subclass
 * through the protected constructor; both inflate overloads inflate the layout through
 * ViewDataBinding.inflateInternal, the shorter one with DataBindingUtil.getDefaultComponent().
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
 * Binding for item_store_end_margin: the spacer root whose height the holder sets.
 */
public abstract class ItemStoreEndMarginBinding extends ViewDataBinding {

    @NonNull
    public final View rootLayout;

    protected ItemStoreEndMarginBinding(Object _bindingComponent, View _root, int _localFieldCount, View rootLayout) {
        super(_bindingComponent, _root, _localFieldCount);
        this.rootLayout = rootLayout;
    }

    @NonNull
    public static ItemStoreEndMarginBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    public static ItemStoreEndMarginBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot,
            @Nullable Object component) {
        // inflateInternal is generic, so the result takes this type without a cast; that only
        // holds at run time if the layout id maps to this binding.
        return ViewDataBinding.inflateInternal(inflater, R.layout.item_store_end_margin, root, attachToRoot, component);
    }
}
