/*
 * Holds the three views of the edit tooltip toast: the root ConstraintLayout, exposed as rootView,
 * an inner FrameLayout and a TextView. No inflate helpers are declared here, so instances come
 * from the concrete subclass.
 */
package com.linecorp.sodacam.android.sodacam.databinding;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.ViewDataBinding;

public abstract class ToastEditTooltipBinding extends ViewDataBinding {

    @NonNull
    public final FrameLayout innerLayout;
    @NonNull
    public final ConstraintLayout rootView;
    @NonNull
    public final TextView textview;

    protected ToastEditTooltipBinding(Object _bindingComponent, View _root, int _localFieldCount
        , FrameLayout innerLayout
        , ConstraintLayout rootView
        , TextView textview
    ) {
        super(_bindingComponent, _root, _localFieldCount);
        this.innerLayout = innerLayout;
        this.rootView = rootView;
        this.textview = textview;
    }
}
