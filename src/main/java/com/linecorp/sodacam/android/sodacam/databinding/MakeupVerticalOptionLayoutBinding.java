/*
 * Holds the RecyclerView of the makeup_vertical_option_layout layout and obtains a binding for a
 * view that is already inflated, rather than inflating a new one.
 */
package com.linecorp.sodacam.android.sodacam.databinding;

import android.view.View;

import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.fendezo.soda.android.R;

public abstract class MakeupVerticalOptionLayoutBinding extends ViewDataBinding {

    public final RecyclerView recyclerView;

    protected MakeupVerticalOptionLayoutBinding(Object _bindingComponent, View _root,
            int _localFieldCount, RecyclerView recyclerView) {
        super(_bindingComponent, _root, _localFieldCount);
        this.recyclerView = recyclerView;
    }

    public static MakeupVerticalOptionLayoutBinding bind(View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    public static MakeupVerticalOptionLayoutBinding bind(View view,
            Object component) {
        // ViewDataBinding.bind looks up the binding for the given view and layout id, and the
        // result is cast to this type; the one-argument form passes the default component.
        return (MakeupVerticalOptionLayoutBinding)ViewDataBinding.bind(component, view, R.layout.makeup_vertical_option_layout);
    }
}
