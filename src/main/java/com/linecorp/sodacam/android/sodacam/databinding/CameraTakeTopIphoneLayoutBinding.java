/*
 * Exposes the three views of camera_take_top_iphone_layout as final fields: a RecyclerView content
 * list, the ConstraintLayout root and a loading view. The bind methods attach this type to a view
 * already inflated from that layout.
 */
package com.linecorp.sodacam.android.sodacam.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.fendezo.soda.android.R;

public abstract class CameraTakeTopIphoneLayoutBinding extends ViewDataBinding {
    protected CameraTakeTopIphoneLayoutBinding(Object _bindingComponent, View _root, int _localFieldCount,
        RecyclerView contentList, ConstraintLayout rootLayout, View loadingView
        ) {
        super(_bindingComponent, _root, _localFieldCount);
        this.contentList = contentList;
        this.rootLayout = rootLayout;
        this.loadingView = loadingView;
    }
    @NonNull
    public final RecyclerView contentList;
    @NonNull
    public final ConstraintLayout rootLayout;
    @NonNull
    public final View loadingView;

    public static CameraTakeTopIphoneLayoutBinding bind(@NonNull View view) {
        // Uses the default DataBindingComponent set through DataBindingUtil.
        return bind(view, DataBindingUtil.getDefaultComponent());
    }
    public static CameraTakeTopIphoneLayoutBinding bind(@NonNull View view, Object component) {
        // The cast assumes the view was inflated from camera_take_top_iphone_layout.
        return (CameraTakeTopIphoneLayoutBinding) ViewDataBinding.bind(component, view, R.layout.camera_take_top_iphone_layout);
    }
}
