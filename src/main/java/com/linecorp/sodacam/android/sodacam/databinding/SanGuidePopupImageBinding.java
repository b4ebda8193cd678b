/*
 * Binds the layout san_guide_popup_image, whose one exposed view is the BottomCropImageView field
 * imageView. inflate supplies the default component, and inflateWithComponent inflates
 * R.layout.san_guide_popup_image through ViewDataBinding.inflateInternal and casts the result to
 * this type.
 */
package com.linecorp.sodacam.android.sodacam.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import com.linecorp.sodacam.android.camera.widget.BottomCropImageView;

/**
 * Binding for san_guide_popup_image: the views its users read.
 */
public abstract class SanGuidePopupImageBinding extends ViewDataBinding {
    public final BottomCropImageView imageView;

    /**
     * In the subclass the view passed here is slot 0, the layout's root, so imageView is the same
     * view as getRoot().
     */
    protected SanGuidePopupImageBinding(Object bindingComponent, View view, int localFieldCount, BottomCropImageView imageView) {
        super(bindingComponent, view, localFieldCount);
        this.imageView = imageView;
    }

    public static SanGuidePopupImageBinding inflate(LayoutInflater layoutInflater, ViewGroup viewGroup, boolean attachToParent) {
        return inflateWithComponent(layoutInflater, viewGroup, attachToParent, DataBindingUtil.getDefaultComponent());
    }

    public static SanGuidePopupImageBinding inflateWithComponent(LayoutInflater layoutInflater, ViewGroup viewGroup, boolean attachToParent, Object component) {
        return (SanGuidePopupImageBinding) ViewDataBinding.inflateInternal(layoutInflater, com.fendezo.soda.android.R.layout.san_guide_popup_image, viewGroup, attachToParent, component);
    }
}
