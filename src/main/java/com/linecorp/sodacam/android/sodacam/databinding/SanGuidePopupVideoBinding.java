/*
 * Binds the layout san_guide_popup_video and exposes two of its views, an ImageView and an
 * AVFMediaPlayer, as final fields. inflate passes the default component to inflateWithComponent.
 * That method inflates R.layout.san_guide_popup_video through ViewDataBinding.inflateInternal and
 * casts the result to this type.
 */
package com.linecorp.sodacam.android.sodacam.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import com.linecorp.sodacam.android.splash.AVFMediaPlayer;

/**
 * Binding for san_guide_popup_video: the views its users read.
 */
public abstract class SanGuidePopupVideoBinding extends ViewDataBinding {
    public final ImageView imageView;

    public final AVFMediaPlayer player;

    /**
     * The class is abstract, so only a subclass calls this. It must pass the image view before the
     * player, matching the order of the parameters.
     */
    protected SanGuidePopupVideoBinding(Object bindingComponent, View view, int localFieldCount, ImageView imageView, AVFMediaPlayer player) {
        super(bindingComponent, view, localFieldCount);
        this.imageView = imageView;
        this.player = player;
    }

    public static SanGuidePopupVideoBinding inflate(LayoutInflater layoutInflater, ViewGroup viewGroup, boolean attachToParent) {
        return inflateWithComponent(layoutInflater, viewGroup, attachToParent, DataBindingUtil.getDefaultComponent());
    }

    public static SanGuidePopupVideoBinding inflateWithComponent(LayoutInflater layoutInflater, ViewGroup viewGroup, boolean attachToParent, Object component) {
        return (SanGuidePopupVideoBinding) ViewDataBinding.inflateInternal(layoutInflater, com.fendezo.soda.android.R.layout.san_guide_popup_video, viewGroup, attachToParent, component);
    }
}
