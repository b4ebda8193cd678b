/*
 * Declares typed view handles for the activity_edit_photo layout and the entry points that inflate
 * it. Both inflate helpers resolve a binding component and pass it, with the layout id, to
 * ViewDataBinding.inflateInternal with a null parent and attach set to false, so the caller must
 * add the returned root to a window or parent itself. Field values arrive only through the
 * protected constructor, which a subclass fills from its mapped view array.
 */
package com.linecorp.sodacam.android.sodacam.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.ViewStubProxy;
import androidx.fragment.app.FragmentContainerView;

public abstract class ActivityEditPhotoBinding extends ViewDataBinding {

    public final ConstraintLayout rootLayout;

    public final FrameLayout containerAd;

    public final FragmentContainerView containerFragment;
    /**
     * Wraps a ViewStub, so the debug view inside it exists only after the stub is inflated; until
     * then getBinding on this proxy returns null.
     */
    public final ViewStubProxy debugNclickViewstub;

    public final Guideline guideAppbarTop;

    protected ActivityEditPhotoBinding(Object bindingComponent, View view, int localFieldCount, ConstraintLayout constraintLayout, FrameLayout frameLayout, FragmentContainerView fragmentContainerView, ViewStubProxy viewStubProxy, Guideline guideline) {
        super(bindingComponent, view, localFieldCount);
        this.rootLayout = constraintLayout;
        this.containerAd = frameLayout;
        this.containerFragment = fragmentContainerView;
        this.debugNclickViewstub = viewStubProxy;
        this.guideAppbarTop = guideline;
    }

    public static ActivityEditPhotoBinding inflate(LayoutInflater layoutInflater) {
        return inflateWithComponent(layoutInflater, DataBindingUtil.getDefaultComponent());
    }

    public static ActivityEditPhotoBinding inflateWithComponent(LayoutInflater layoutInflater, Object component) {
        return (ActivityEditPhotoBinding) ViewDataBinding.inflateInternal(layoutInflater, com.fendezo.soda.android.R.layout.activity_edit_photo, null, false, component);
    }
}
