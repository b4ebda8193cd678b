/*
 * Exposes the views of the main store screen, including the binding of an included network-failure
 * layout, which is reached through networkFailLayout. The static factories inflate the layout with
 * either the default or a supplied binding component, and return the concrete binding the data
 * binding library resolves for it.
 */
package com.linecorp.sodacam.android.sodacam.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.fendezo.soda.android.R;

public abstract class StoreFragmentBinding extends ViewDataBinding {

    public final FrameLayout containerView;

    /**
     * A nested binding rather than a View. The implementation forwards invalidation, lifecycle and
     * execution to it.
     */
    public final LayoutNetworkFailBinding networkFailLayout;

    /**
     * The root of the layout itself; the implementation takes it from slot 0.
     */
    public final ConstraintLayout rootLayout;

    public final RecyclerView listView;

    /**
     * Holds the include; it is the slot 1 view named as the include host.
     */
    public final FrameLayout frameContainer;

    public final FrameLayout storeContentContainer;

    protected StoreFragmentBinding(Object _bindingComponent, View _root, int _localFieldCount,
                                   FrameLayout containerView, LayoutNetworkFailBinding networkFailLayout,
                                   ConstraintLayout rootLayout, RecyclerView listView, FrameLayout frameContainer,
                                   FrameLayout storeContentContainer) {
        super(_bindingComponent, _root, _localFieldCount);
        this.containerView = containerView;
        this.networkFailLayout = networkFailLayout;
        this.rootLayout = rootLayout;
        this.listView = listView;
        this.frameContainer = frameContainer;
        this.storeContentContainer = storeContentContainer;
    }

    /**
     * With attachToRoot true the inflated view is added to root. With false, root only supplies
     * layout parameters.
     */
    public static StoreFragmentBinding inflate(LayoutInflater inflater,
                                               ViewGroup root, boolean attachToRoot) {
        return inflateWithComponent(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    public static StoreFragmentBinding inflateWithComponent(
            LayoutInflater inflater, ViewGroup root, boolean attachToRoot,
            Object component) {
        return inflateInternal(inflater, R.layout.store_fragment, root,
                attachToRoot, component);
    }
}
