/*
 * Declares the public views of item_store_group_effect and the static inflate entry points that
 * create a binding for it. The three-argument inflate adds the default DataBindingComponent and
 * defers to the four-argument one, which inflates the layout through inflateInternal. The concrete
 * subclass then fills effectList, moreView and titleView from the inflated tree.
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
 * Binding for item_store_group_effect: the title, the more button and the effect list.
 */
public abstract class ItemStoreGroupEffectBinding extends ViewDataBinding {

    @NonNull
    public final RecyclerView effectList;

    @NonNull
    public final View moreView;

    @NonNull
    public final TextView titleView;

    protected ItemStoreGroupEffectBinding(Object _bindingComponent, View _root, int _localFieldCount, RecyclerView effectList, View moreView, TextView titleView) {
        // The local field count passed on is 0 from the subclass, since this layout observes no
        // fields.
        super(_bindingComponent, _root, _localFieldCount);
        this.effectList = effectList;
        this.moreView = moreView;
        this.titleView = titleView;
    }

    @NonNull
    public static ItemStoreGroupEffectBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    public static ItemStoreGroupEffectBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot,
            @Nullable Object component) {
        // With attachToRoot false, root only supplies layout parameters and the caller adds the
        // view.
        return ViewDataBinding.inflateInternal(inflater, R.layout.item_store_group_effect, root, attachToRoot, component);
    }
}
