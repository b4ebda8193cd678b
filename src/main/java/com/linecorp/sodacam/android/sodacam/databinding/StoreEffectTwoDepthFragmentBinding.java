/*
 * Exposes the views of the effect two-depth screen. The included network-failure layout is exposed
 * as its own binding object rather than a raw view, so its views are reached through
 * networkFailLayout. The static factories inflate the layout through the data binding library,
 * with either the default binding component or one the caller supplies, and return the concrete
 * binding resolved for the layout id.
 */
package com.linecorp.sodacam.android.sodacam.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.fendezo.soda.android.R;

public abstract class StoreEffectTwoDepthFragmentBinding extends ViewDataBinding {

    public final ImageView closeButton;

    public final FrameLayout contentEndContainer;

    public final RecyclerView effectList;

    /**
     * A nested binding, not a View. Its root sits inside containerLayout, and the parent
     * implementation invalidates it, checks it for pending work and runs its bindings together
     * with its own.
     */
    public final LayoutNetworkFailBinding networkFailLayout;

    /**
     * Holds the include; the implementation takes it from slot 1, the slot named as the include
     * host.
     */
    public final FrameLayout containerLayout;

    public final TextView titleView;

    public final RelativeLayout topLayout;

    /**
     * Fields are set once from the views the subclass located. The implementation passes
     * _localFieldCount 1, and that one observed field is the included binding.
     */
    protected StoreEffectTwoDepthFragmentBinding(Object _bindingComponent, View _root,
                                                 int _localFieldCount, ImageView closeButton, FrameLayout contentEndContainer,
                                                 RecyclerView effectList, LayoutNetworkFailBinding networkFailLayout,
                                                 FrameLayout containerLayout, TextView titleView, RelativeLayout topLayout) {
        super(_bindingComponent, _root, _localFieldCount);
        this.closeButton = closeButton;
        this.contentEndContainer = contentEndContainer;
        this.effectList = effectList;
        this.networkFailLayout = networkFailLayout;
        this.containerLayout = containerLayout;
        this.titleView = titleView;
        this.topLayout = topLayout;
    }

    /**
     * With attachToRoot true the inflated view is added to root. With false, root only supplies
     * layout parameters.
     */
    public static StoreEffectTwoDepthFragmentBinding inflate(LayoutInflater inflater,
                                                             ViewGroup root, boolean attachToRoot) {
        return inflateWithComponent(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    public static StoreEffectTwoDepthFragmentBinding inflateWithComponent(
            LayoutInflater inflater, ViewGroup root, boolean attachToRoot,
            Object component) {
        return inflateInternal(inflater, R.layout.store_effect_two_depth_fragment, root,
                attachToRoot, component);
    }
}
