/*
 * Abstract binding for enhance_guide_dialog_fragment that exposes six views with ids as final
 * fields: a default thumbnail image, an AVFMediaPlayer video view, title and subtitle labels, a
 * subscribe label and a close view. The generated subclass passes them in that order through the
 * protected constructor. Inflate overloads build the binding from the layout id through
 * inflateInternal, and bind overloads wrap an inflated root through ViewDataBinding.bind, each
 * short form using the default component.
 */
package com.linecorp.sodacam.android.sodacam.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.fendezo.soda.android.R;
import com.linecorp.sodacam.android.splash.AVFMediaPlayer;

public abstract class EnhanceGuideDialogFragmentBinding extends ViewDataBinding {
    @NonNull
    public final ImageView defaultThumbnail;
    /**
     * Typed as AVFMediaPlayer, so the layout's view with this id must be that class or the
     * subclass's cast fails.
     */
    @NonNull
    public final AVFMediaPlayer videoView;
    @NonNull
    public final TextView titleText;
    @NonNull
    public final TextView subtitleText;
    @NonNull
    public final TextView subscribeButton;
    /**
     * Kept as a plain View, so callers can use only View methods on it without casting.
     */
    @NonNull
    public final View closeButton;

    /**
     * Three arguments share the TextView type, so swapping them would still compile but bind the
     * wrong labels.
     */
    protected EnhanceGuideDialogFragmentBinding(Object _bindingComponent, View _root, int _localFieldCount, ImageView defaultThumbnail, AVFMediaPlayer videoView, TextView titleText, TextView subtitleText, TextView subscribeButton, View closeButton) {
        super(_bindingComponent, _root, _localFieldCount);
        this.defaultThumbnail = defaultThumbnail;
        this.videoView = videoView;
        this.titleText = titleText;
        this.subtitleText = subtitleText;
        this.subscribeButton = subscribeButton;
        this.closeButton = closeButton;
    }

    @NonNull
    public static EnhanceGuideDialogFragmentBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    public static EnhanceGuideDialogFragmentBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
        return (EnhanceGuideDialogFragmentBinding) ViewDataBinding.inflateInternal(inflater, R.layout.enhance_guide_dialog_fragment, root, attachToRoot, component);
    }

    @NonNull
    public static EnhanceGuideDialogFragmentBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false, DataBindingUtil.getDefaultComponent());
    }

    public static EnhanceGuideDialogFragmentBinding bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    public static EnhanceGuideDialogFragmentBinding bind(@NonNull View view, @Nullable Object component) {
        return (EnhanceGuideDialogFragmentBinding) ViewDataBinding.bind(component, view, R.layout.enhance_guide_dialog_fragment);
    }
}
