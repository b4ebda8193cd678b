/*
 * Exposes the single list of the store shortcut page layout. The static factories inflate that
 * layout through the data binding library, with the default or a supplied binding component, and
 * return the concrete binding resolved for the layout id.
 */
package com.linecorp.sodacam.android.sodacam.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.fendezo.soda.android.R;

public abstract class StoreShortcutPageBinding extends ViewDataBinding {

    public final RecyclerView listView;

    /**
     * listView is assigned once from the view the subclass found. The implementation passes
     * _localFieldCount 0.
     */
    protected StoreShortcutPageBinding(Object _bindingComponent, View _root,
                                       int _localFieldCount, RecyclerView listView) {
        super(_bindingComponent, _root, _localFieldCount);
        this.listView = listView;
    }

    /**
     * With attachToRoot true the inflated view is added to root. With false, root only supplies
     * layout parameters.
     */
    public static StoreShortcutPageBinding inflate(LayoutInflater inflater,
                                                   ViewGroup root, boolean attachToRoot) {
        return inflateWithComponent(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    public static StoreShortcutPageBinding inflateWithComponent(
            LayoutInflater inflater, ViewGroup root, boolean attachToRoot,
            Object component) {
        return inflateInternal(inflater, R.layout.store_shortcut_page, root,
                attachToRoot, component);
    }
}
