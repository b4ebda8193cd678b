/*
 * Declares the public views of item_store_group_top_chart, a title TextView and a RecyclerView for
 * the chart, plus inflate helpers. The three-argument inflate supplies the default
 * DataBindingComponent and forwards to the four-argument one, which calls inflateInternal with
 * this layout's id. The subclass sets the two fields.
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
import androidx.recyclerview.widget.RecyclerView;
import com.fendezo.soda.android.R;

/**
 * Binding for item_store_group_top_chart: the title and the ranked list.
 */
public abstract class ItemStoreGroupTopChartBinding extends ViewDataBinding {

    @NonNull
    public final TextView titleView;

    @NonNull
    public final RecyclerView topChartList;

    protected ItemStoreGroupTopChartBinding(Object _bindingComponent, View _root, int _localFieldCount, TextView titleView, RecyclerView topChartList) {
        // Local field count is 0 from the subclass; nothing here is observed.
        super(_bindingComponent, _root, _localFieldCount);
        this.titleView = titleView;
        this.topChartList = topChartList;
    }

    @NonNull
    public static ItemStoreGroupTopChartBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    public static ItemStoreGroupTopChartBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot,
            @Nullable Object component) {
        // With attachToRoot false, root only lends layout parameters and the caller must add the
        // view.
        return ViewDataBinding.inflateInternal(inflater, R.layout.item_store_group_top_chart, root, attachToRoot, component);
    }
}
