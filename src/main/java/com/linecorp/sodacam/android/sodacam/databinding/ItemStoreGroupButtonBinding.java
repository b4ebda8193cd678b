/*
 * Abstract binding for the store group button item that holds its one TextView and inflates
 * item_store_group_button through ViewDataBinding.inflateInternal; the three-argument inflate
 * supplies the default DataBindingComponent.
 */
package com.linecorp.sodacam.android.sodacam.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import com.fendezo.soda.android.R;

/**
 * Binding for item_store_group_button: the button's text.
 */
public abstract class ItemStoreGroupButtonBinding extends ViewDataBinding {

    @NonNull
    public final TextView textView;

    /**
     * Keeps the TextView passed in by the generated subclass after ViewDataBinding stores the root
     * and local field count.
     */
    protected ItemStoreGroupButtonBinding(Object _bindingComponent, View _root, int _localFieldCount, TextView textView) {
        super(_bindingComponent, _root, _localFieldCount);
        this.textView = textView;
    }

    @NonNull
    public static ItemStoreGroupButtonBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    public static ItemStoreGroupButtonBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot,
            @Nullable Object component) {
        // With attachToRoot true the inflated view is added to root; with false, root only lends
        // its layout params.
        return ViewDataBinding.inflateInternal(inflater, R.layout.item_store_group_button, root, attachToRoot, component);
    }
}
