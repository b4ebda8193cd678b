/*
 * Holds typed references to the activity_studio layout's containers, loading image and root, plus
 * the binding of an included network-failure layout. Unlike inflate helpers that use no parent,
 * these take a parent ViewGroup and an attach flag and hand both straight to
 * ViewDataBinding.inflateInternal. The caller therefore decides whether the root is added to that
 * parent during inflation. The protected constructor stores whatever a subclass passes from its
 * mapped view array.
 */
package com.linecorp.sodacam.android.sodacam.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

public abstract class ActivityStudioBinding extends ViewDataBinding {
    public final FrameLayout fragmentCollectionContainer;

    public final FrameLayout fragmentContainer;

    public final ImageView imgStudioSyncLoading;
    /**
     * A nested binding, not a view: its root lives inside this layout, and the subclass observes
     * it as local field 0 so its changes mark this binding dirty.
     */
    public final LayoutNetworkFailBinding layoutNetworkFail;

    public final ConstraintLayout rootLayout;

    public final FrameLayout storeContainer;

    protected ActivityStudioBinding(Object bindingComponent, View view, int localFieldCount, FrameLayout frameLayout, FrameLayout frameLayout2, ImageView imageView, LayoutNetworkFailBinding layoutNetworkFailBinding, ConstraintLayout constraintLayout, FrameLayout frameLayout3) {
        super(bindingComponent, view, localFieldCount);
        this.fragmentCollectionContainer = frameLayout;
        this.fragmentContainer = frameLayout2;
        this.imgStudioSyncLoading = imageView;
        this.layoutNetworkFail = layoutNetworkFailBinding;
        this.rootLayout = constraintLayout;
        this.storeContainer = frameLayout3;
    }

    public static ActivityStudioBinding inflate(LayoutInflater layoutInflater, ViewGroup viewGroup, boolean attachToParent) {
        return inflateWithComponent(layoutInflater, viewGroup, attachToParent, DataBindingUtil.getDefaultComponent());
    }

    public static ActivityStudioBinding inflateWithComponent(LayoutInflater layoutInflater, ViewGroup viewGroup, boolean attachToParent, Object component) {
        return (ActivityStudioBinding) ViewDataBinding.inflateInternal(layoutInflater, com.fendezo.soda.android.R.layout.activity_studio, viewGroup, attachToParent, component);
    }
}
