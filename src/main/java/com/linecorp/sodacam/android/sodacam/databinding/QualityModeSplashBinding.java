/*
 * Exposes five views of the quality mode splash layout as final public fields: a scroll view, a
 * logo image, a spacer, a bottom icon and a bottom text view. The factory shown inflates the
 * layout. The three-argument overload adds the default component and delegates to the
 * four-argument one. That overload's library call creates the binding for the layout id, and the
 * result is cast back to this type.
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
 * Binding for quality_mode_splash: the views its users read.
 */
public abstract class QualityModeSplashBinding extends ViewDataBinding {
    @NonNull
    public final ImageView bottomIcon;
    @NonNull
    public final TextView bottomText;
    @NonNull
    public final ImageView logoImage;
    @NonNull
    public final ScrollView scrollView;
    @NonNull
    public final View spacer;

    /**
     * Stores each argument once. The subclass passes the mapped views in this parameter order, so
     * the two must change together.
     */
    protected QualityModeSplashBinding(Object _bindingComponent, View _root, int _localFieldCount, ImageView bottomIcon, TextView bottomText, ImageView logoImage, ScrollView scrollView, View spacer) {
        super(_bindingComponent, _root, _localFieldCount);
        this.bottomIcon = bottomIcon;
        this.bottomText = bottomText;
        this.logoImage = logoImage;
        this.scrollView = scrollView;
        this.spacer = spacer;
    }

    @NonNull
    public static QualityModeSplashBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        // Passes the default component, null unless DataBindingUtil.setDefaultComponent was
        // called.
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    /**
     * The layout id quality_mode_splash decides which binding inflateInternal creates.
     */
    @NonNull
    public static QualityModeSplashBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
        return (QualityModeSplashBinding) ViewDataBinding.inflateInternal(inflater, com.fendezo.soda.android.R.layout.quality_mode_splash, root, attachToRoot, component);
    }
}
