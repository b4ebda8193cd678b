/*
 * Wraps fragment_quality_model_resource_downloading, exposing only its ProgressBar, and creates
 * the binding by inflation through the data-binding library. The root view is reached only through
 * getRoot().
 */
package com.linecorp.sodacam.android.sodacam.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

/**
 * Binding for fragment_quality_model_resource_downloading: the views its users read.
 */
public abstract class FragmentQualityModelResourceDownloadingBinding extends ViewDataBinding {
    @NonNull
    public final ProgressBar progressView;

    /**
     * _localFieldCount goes to ViewDataBinding unchanged; the subclass passes 0 because nothing is
     * observed.
     */
    protected FragmentQualityModelResourceDownloadingBinding(Object _bindingComponent, View _root, int _localFieldCount, ProgressBar progressView) {
        super(_bindingComponent, _root, _localFieldCount);
        this.progressView = progressView;
    }

    @NonNull
    public static FragmentQualityModelResourceDownloadingBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        // Delegates with the default component, which is null unless
        // DataBindingUtil.setDefaultComponent was called.
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    /**
     * The layout id fragment_quality_model_resource_downloading decides which binding inflateInternal creates.
     */
    @NonNull
    public static FragmentQualityModelResourceDownloadingBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
        // attachToRoot true adds the inflated view to root; false uses root only for layout params
        // and returns the view detached.
        return (FragmentQualityModelResourceDownloadingBinding) ViewDataBinding.inflateInternal(inflater, com.fendezo.soda.android.R.layout.fragment_quality_model_resource_downloading, root, attachToRoot, component);
    }
}
