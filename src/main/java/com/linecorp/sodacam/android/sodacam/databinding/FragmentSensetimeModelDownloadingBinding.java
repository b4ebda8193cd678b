/*
 * Base type for the fragment_sensetime_model_downloading binding, exposing eleven views of the
 * layout as final fields set by the constructor. Its static methods build the concrete binding in
 * two ways. The inflate overloads inflate the layout and funnel into
 * ViewDataBinding.inflateInternal with this layout id, while the bind overloads attach a binding
 * to a view that is already inflated. The overloads without a component pass
 * DataBindingUtil.getDefaultComponent(), and the one-argument inflate also passes a null parent
 * and attachToRoot false.
 */
package com.linecorp.sodacam.android.sodacam.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.fendezo.soda.android.R;
import com.linecorp.sodacam.android.view.widget.PercentProgressView;

public abstract class FragmentSensetimeModelDownloadingBinding extends ViewDataBinding {
    @NonNull
    public final FrameLayout areaRoot;
    @NonNull
    public final FrameLayout rootArea;
    @NonNull
    public final FrameLayout areaProgress;
    @NonNull
    public final PercentProgressView progress;
    @NonNull
    public final PercentProgressView progressView;
    @NonNull
    public final View btnCancel;
    @NonNull
    public final FrameLayout areaRetry;
    @NonNull
    public final TextView retryDescription;
    @NonNull
    public final View retryButton;
    @NonNull
    public final View btnClose;
    @NonNull
    public final View closeButton;

    /**
     * The parameter order must match the order in which the subclass passes views from slots 1
     * through 11 of its bindings array. Swapping two views of the same type, such as two
     * FrameLayouts, would still compile but bind the wrong view.
     */
    protected FragmentSensetimeModelDownloadingBinding(Object _bindingComponent, View _root, int _localFieldCount, FrameLayout areaRoot, FrameLayout rootArea, FrameLayout areaProgress, PercentProgressView progress, PercentProgressView progressView, View btnCancel, FrameLayout areaRetry, TextView retryDescription, View retryButton, View btnClose, View closeButton) {
        super(_bindingComponent, _root, _localFieldCount);
        this.areaRoot = areaRoot;
        this.rootArea = rootArea;
        this.areaProgress = areaProgress;
        this.progress = progress;
        this.progressView = progressView;
        this.btnCancel = btnCancel;
        this.areaRetry = areaRetry;
        this.retryDescription = retryDescription;
        this.retryButton = retryButton;
        this.btnClose = btnClose;
        this.closeButton = closeButton;
    }

    @NonNull
    public static FragmentSensetimeModelDownloadingBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    public static FragmentSensetimeModelDownloadingBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
        return (FragmentSensetimeModelDownloadingBinding) ViewDataBinding.inflateInternal(inflater, R.layout.fragment_sensetime_model_downloading, root, attachToRoot, component);
    }

    @NonNull
    public static FragmentSensetimeModelDownloadingBinding inflate(@NonNull LayoutInflater inflater) {
        // With a null parent the inflated root gets no layout params from a container and is not
        // attached anywhere, so the caller adds the returned root view itself.
        return inflate(inflater, null, false, DataBindingUtil.getDefaultComponent());
    }

    public static FragmentSensetimeModelDownloadingBinding bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    public static FragmentSensetimeModelDownloadingBinding bind(@NonNull View view, @Nullable Object component) {
        // The library looks up the binding for this layout id; the cast assumes it maps to a
        // subclass of this type.
        return (FragmentSensetimeModelDownloadingBinding) ViewDataBinding.bind(component, view, R.layout.fragment_sensetime_model_downloading);
    }
}
