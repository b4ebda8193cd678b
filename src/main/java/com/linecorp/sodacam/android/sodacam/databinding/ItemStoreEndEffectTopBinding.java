/*
 * Exposes the title and subtitle text views of the effect end-screen header layout and inflates
 * R.layout.item_store_end_effect_top through data binding. The overload without a component uses
 * the default one, and both return the cast result of inflateInternal.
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

public abstract class ItemStoreEndEffectTopBinding extends ViewDataBinding {
    @NonNull
    public final TextView subtitleView;
    @NonNull
    public final TextView titleView;

    /**
     * Subtitle comes before title in this signature, so the subclass passes slot 2 first and slot
     * 1 second.
     */
    protected ItemStoreEndEffectTopBinding(Object _bindingComponent, View _root, int _localFieldCount, TextView subtitleView, TextView titleView) {
        super(_bindingComponent, _root, _localFieldCount);
        this.subtitleView = subtitleView;
        this.titleView = titleView;
    }

    @NonNull
    public static ItemStoreEndEffectTopBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        return ItemStoreEndEffectTopBinding.inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    public static ItemStoreEndEffectTopBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
        return (ItemStoreEndEffectTopBinding)ViewDataBinding.inflateInternal(inflater, R.layout.item_store_end_effect_top, root, attachToRoot, component);
    }
}
