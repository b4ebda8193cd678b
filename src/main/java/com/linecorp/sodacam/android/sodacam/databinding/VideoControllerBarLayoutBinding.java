/*
 * Declares the binding for the video controller bar, holding pause and mute buttons, a seek bar,
 * its time label and a capture view, all passed in by a subclass. Inflation goes through the data
 * binding library with the default component unless one is given. The bind overloads instead
 * attach a binding to a view that already exists.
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
import com.linecorp.sodacam.android.infra.widget.SodaPowerSeekBar;

public abstract class VideoControllerBarLayoutBinding extends ViewDataBinding {
    @NonNull
    public final ImageView pauseButton;
    @NonNull
    public final ImageView muteButton;
    @NonNull
    public final SodaPowerSeekBar videoProgressBar;
    @NonNull
    public final TextView videoProgressBarTime;
    @NonNull
    public final View captureBtn;

    protected VideoControllerBarLayoutBinding(Object _bindingComponent, View _root, int _localFieldCount, ImageView pauseButton, ImageView muteButton, SodaPowerSeekBar videoProgressBar, TextView videoProgressBarTime, View captureBtn) {
        super(_bindingComponent, _root, _localFieldCount);
        this.pauseButton = pauseButton;
        this.muteButton = muteButton;
        this.videoProgressBar = videoProgressBar;
        this.videoProgressBarTime = videoProgressBarTime;
        this.captureBtn = captureBtn;
    }

    @NonNull
    public static VideoControllerBarLayoutBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    public static VideoControllerBarLayoutBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
        // This four-argument overload does the work for the other inflate forms. The cast succeeds
        // only if the library resolves this layout id to a subclass of this type.
        return (VideoControllerBarLayoutBinding) ViewDataBinding.inflateInternal(inflater, R.layout.video_controller_bar_layout, root, attachToRoot, component);
    }

    @NonNull
    public static VideoControllerBarLayoutBinding inflate(@NonNull LayoutInflater inflater) {
        // With no parent and no attachment, the root gets no layout parameters from a container.
        return inflate(inflater, null, false, DataBindingUtil.getDefaultComponent());
    }

    public static VideoControllerBarLayoutBinding bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    public static VideoControllerBarLayoutBinding bind(@NonNull View view, @Nullable Object component) {
        // Builds the binding for a view already inflated from video_controller_bar_layout. The
        // layout id tells the library which binding class to create.
        return (VideoControllerBarLayoutBinding) ViewDataBinding.bind(component, view, R.layout.video_controller_bar_layout);
    }
}
