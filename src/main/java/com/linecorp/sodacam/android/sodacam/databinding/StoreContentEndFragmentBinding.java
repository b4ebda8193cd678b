/*
 * Declares the binding for the store content end screen, with a close button, a list, a usage area
 * and a frame for the network-failure state. The failure view arrives as its own binding, so its
 * views are reached through networkFail rather than by id here. The factories inflate through the
 * data binding library and cast the result.
 */
package com.linecorp.sodacam.android.sodacam.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Binding for store_content_end_fragment: the views its users read.
 */
public abstract class StoreContentEndFragmentBinding extends ViewDataBinding {
    public final ImageView closeButton;

    public final RecyclerView list;

    public final FrameLayout networkErrorLayoutFrame;

    /**
     * Built from the included layout inside networkErrorLayoutFrame. The subclass invalidates it,
     * checks it for pending work and runs its bindings along with its own.
     */
    public final LayoutNetworkFailBinding networkFail;

    /**
     * Declared as a plain View, so callers need a cast to use any type-specific methods.
     */
    public final View useLayout;

    public final TextView useTextView;

    protected StoreContentEndFragmentBinding(Object bindingComponent, View view, int localFieldCount, ImageView closeButton, RecyclerView list, FrameLayout networkErrorLayoutFrame, LayoutNetworkFailBinding networkFail, View useLayout, TextView useTextView) {
        super(bindingComponent, view, localFieldCount);
        this.closeButton = closeButton;
        this.list = list;
        this.networkErrorLayoutFrame = networkErrorLayoutFrame;
        this.networkFail = networkFail;
        this.useLayout = useLayout;
        this.useTextView = useTextView;
    }

    public static StoreContentEndFragmentBinding inflate(LayoutInflater layoutInflater, ViewGroup viewGroup, boolean attachToParent) {
        return inflateWithComponent(layoutInflater, viewGroup, attachToParent, DataBindingUtil.getDefaultComponent());
    }

    public static StoreContentEndFragmentBinding inflateWithComponent(LayoutInflater layoutInflater, ViewGroup viewGroup, boolean attachToParent, Object component) {
        return (StoreContentEndFragmentBinding) ViewDataBinding.inflateInternal(layoutInflater, com.fendezo.soda.android.R.layout.store_content_end_fragment, viewGroup, attachToParent, component);
    }
}
