/*
 * Abstract binding type for the hd_skin_mode_splash layout, exposing seven views as public final
 * fields that callers read after inflating. The three-argument inflate fills in the default
 * DataBindingComponent and delegates to the four-argument one. That one asks
 * ViewDataBinding.inflateInternal to inflate the layout and build its binding. The concrete
 * subclass supplies the views through the protected constructor.
 */
package com.linecorp.sodacam.android.sodacam.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

/**
 * Binding for hd_skin_mode_splash: the views its users read.
 */
public abstract class HdSkinModeSplashBinding extends ViewDataBinding {
    @NonNull
    public final ImageView beforeAfterImgView;
    @NonNull
    public final View bottomSpace;
    @NonNull
    public final ImageView closeBtn;
    @NonNull
    public final View fadeView;
    @NonNull
    public final ImageView imageView;
    @NonNull
    public final ScrollView scrollView;
    @NonNull
    public final TextView subscribeBtn;

    /**
     * Only subclasses call this, passing views already found in the inflated tree;
     * _localFieldCount is handed to ViewDataBinding unchanged.
     */
    protected HdSkinModeSplashBinding(Object _bindingComponent, View _root, int _localFieldCount, ImageView beforeAfterImgView, View bottomSpace, ImageView closeBtn, View fadeView, ImageView imageView, ScrollView scrollView, TextView subscribeBtn) {
        super(_bindingComponent, _root, _localFieldCount);
        this.beforeAfterImgView = beforeAfterImgView;
        this.bottomSpace = bottomSpace;
        this.closeBtn = closeBtn;
        this.fadeView = fadeView;
        this.imageView = imageView;
        this.scrollView = scrollView;
        this.subscribeBtn = subscribeBtn;
    }

    @NonNull
    public static HdSkinModeSplashBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    /**
     * The layout id hd_skin_mode_splash decides which binding inflateInternal creates.
     */
    @NonNull
    public static HdSkinModeSplashBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
        // The cast holds only if the binding created for this layout id is a subclass of this
        // type.
        return (HdSkinModeSplashBinding) ViewDataBinding.inflateInternal(inflater, com.fendezo.soda.android.R.layout.hd_skin_mode_splash, root, attachToRoot, component);
    }
}
