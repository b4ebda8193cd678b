/*
 * Abstract binding for the store text item that holds its single TextView and inflates
 * item_store_end_text through ViewDataBinding.inflateInternal; the three-argument inflate supplies
 * the default DataBindingComponent.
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
 * Binding for item_store_end_text: the title text.
 */
public abstract class ItemStoreEndTextBinding extends ViewDataBinding {

    @NonNull
    public final TextView textView;

    /**
     * Passes the local field count to ViewDataBinding and keeps the view that the subclass cast
     * from its mapped array.
     */
    protected ItemStoreEndTextBinding(Object _bindingComponent, View _root, int _localFieldCount, TextView textView) {
        super(_bindingComponent, _root, _localFieldCount);
        this.textView = textView;
    }

    @NonNull
    public static ItemStoreEndTextBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    public static ItemStoreEndTextBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot,
            @Nullable Object component) {
        // With attachToRoot true the inflated view is added to root; with false, root only
        // supplies layout params.
        return ViewDataBinding.inflateInternal(inflater, R.layout.item_store_end_text, root, attachToRoot, component);
    }
}
