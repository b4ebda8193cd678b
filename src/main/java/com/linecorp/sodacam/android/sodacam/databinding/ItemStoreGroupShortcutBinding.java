/*
 * Declares the public views of item_store_group_shortcut, a title, a ViewPager2 and a
 * StoreIndicator, and the inflate helpers that build its binding. The three-argument inflate fills
 * in the default DataBindingComponent and forwards to the four-argument one, which inflates
 * through inflateInternal. The concrete subclass supplies the three views from the inflated tree.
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
import androidx.viewpager2.widget.ViewPager2;
import com.fendezo.soda.android.R;
import com.linecorp.sodacam.android.home.ui.StoreIndicator;

/**
 * Binding for item_store_group_shortcut: the title, the shortcut pager and its indicator.
 */
public abstract class ItemStoreGroupShortcutBinding extends ViewDataBinding {

    @NonNull
    public final StoreIndicator indicator;

    @NonNull
    public final ViewPager2 pager;

    @NonNull
    public final TextView title;

    protected ItemStoreGroupShortcutBinding(Object _bindingComponent, View _root, int _localFieldCount, StoreIndicator indicator, ViewPager2 pager, TextView title) {
        super(_bindingComponent, _root, _localFieldCount);
        this.indicator = indicator;
        this.pager = pager;
        this.title = title;
    }

    @NonNull
    public static ItemStoreGroupShortcutBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        // getDefaultComponent may be null when none was set, which the component parameter allows.
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    public static ItemStoreGroupShortcutBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot,
            @Nullable Object component) {
        // inflateInternal is generic over ViewDataBinding, so the result takes the declared return
        // type without a cast.
        return ViewDataBinding.inflateInternal(inflater, R.layout.item_store_group_shortcut, root, attachToRoot, component);
    }
}
