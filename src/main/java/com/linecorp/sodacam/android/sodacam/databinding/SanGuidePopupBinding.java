/*
 * Holds seven views of the layout san_guide_popup as final fields, from the root ConstraintLayout
 * popupLayout to the ViewPager2 viewPager. inflate picks DataBindingUtil.getDefaultComponent() and
 * delegates to inflateWithComponent. That method inflates R.layout.san_guide_popup through
 * ViewDataBinding.inflateInternal and casts the result. A concrete subclass's constructor fills
 * every field during that call.
 */
package com.linecorp.sodacam.android.sodacam.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.viewpager2.widget.ViewPager2;

/**
 * Binding for san_guide_popup: the views its users read.
 */
public abstract class SanGuidePopupBinding extends ViewDataBinding {
    public final ImageView closeButton;

    public final View hiddenUseButton;

    public final TextView neverAgainButton;

    public final ImageView placeholderImage;

    /**
     * In the subclass this comes from slot 0 of the binding array, which is the root view itself.
     */
    public final ConstraintLayout popupLayout;

    public final TextView useButton;

    public final ViewPager2 viewPager;

    /**
     * Only a subclass can call this, since the class is abstract. The parameter order fixes which
     * looked-up view lands in which field, and that order differs from the views' slot order in
     * the binding array.
     */
    protected SanGuidePopupBinding(Object bindingComponent, View view, int localFieldCount, ImageView closeButton, View hiddenUseButton, TextView neverAgainButton, ImageView placeholderImage, ConstraintLayout popupLayout, TextView useButton, ViewPager2 viewPager) {
        super(bindingComponent, view, localFieldCount);
        this.closeButton = closeButton;
        this.hiddenUseButton = hiddenUseButton;
        this.neverAgainButton = neverAgainButton;
        this.placeholderImage = placeholderImage;
        this.popupLayout = popupLayout;
        this.useButton = useButton;
        this.viewPager = viewPager;
    }

    public static SanGuidePopupBinding inflate(LayoutInflater layoutInflater, ViewGroup viewGroup, boolean attachToParent) {
        return inflateWithComponent(layoutInflater, viewGroup, attachToParent, DataBindingUtil.getDefaultComponent());
    }

    public static SanGuidePopupBinding inflateWithComponent(LayoutInflater layoutInflater, ViewGroup viewGroup, boolean attachToParent, Object component) {
        return (SanGuidePopupBinding) ViewDataBinding.inflateInternal(layoutInflater, com.fendezo.soda.android.R.layout.san_guide_popup, viewGroup, attachToParent, component);
    }
}
