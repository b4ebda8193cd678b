/*
 * Declares the public views of item_store_group_filter and the inflate helpers that create its
 * binding. Both inflate overloads end in inflateInternal with this layout's id, the shorter one
 * supplying the default component. The subclass sets filterList, titleLabel and titleView, where
 * titleView is a LinearLayout rather than a TextView.
 */
package com.linecorp.sodacam.android.sodacam.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;
import com.fendezo.soda.android.R;

/**
 * Binding for item_store_group_filter: the clickable title row with its label, and the filter list.
 */
public abstract class ItemStoreGroupFilterBinding extends ViewDataBinding {

    @NonNull
    public final RecyclerView filterList;

    @NonNull
    public final TextView titleLabel;

    @NonNull
    public final LinearLayout titleView;

    protected ItemStoreGroupFilterBinding(Object _bindingComponent, View _root, int _localFieldCount, RecyclerView filterList, TextView titleLabel, LinearLayout titleView) {
        // Fields are set right after the parent constructor, so they are ready before the subclass
        // touches them.
        super(_bindingComponent, _root, _localFieldCount);
        this.filterList = filterList;
        this.titleLabel = titleLabel;
        this.titleView = titleView;
    }

    @NonNull
    public static ItemStoreGroupFilterBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        // getDefaultComponent may return null when none was set, which the component parameter
        // allows.
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    public static ItemStoreGroupFilterBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot,
            @Nullable Object component) {
        return ViewDataBinding.inflateInternal(inflater, R.layout.item_store_group_filter, root, attachToRoot, component);
    }
}
