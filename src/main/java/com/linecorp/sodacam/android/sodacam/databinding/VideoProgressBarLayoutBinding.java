/*
 * Holds the four controls of the video progress bar: a custom seek bar, mute and pause ImageViews
 * and a time TextView. The inflate methods build them from video_progress_bar_layout and return
 * the concrete subclass. Each field is final and is set once in the constructor.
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

import com.linecorp.sodacam.android.infra.widget.SodaPowerSeekBar;
import com.fendezo.soda.android.R;

public abstract class VideoProgressBarLayoutBinding extends ViewDataBinding {

    @NonNull
    public final SodaPowerSeekBar videoProgressBar;
    @NonNull
    public final ImageView videoProgressBarMuteBtn;
    @NonNull
    public final ImageView videoProgressBarPauseBtn;
    @NonNull
    public final TextView videoProgressBarTime;

    /**
     * The two ImageView parameters share a type, so passing mute and pause in the wrong order
     * would compile and leave each field pointing at the other button.
     */
    protected VideoProgressBarLayoutBinding(Object _bindingComponent, View _root, int _localFieldCount
        , SodaPowerSeekBar videoProgressBar
        , ImageView videoProgressBarMuteBtn
        , ImageView videoProgressBarPauseBtn
        , TextView videoProgressBarTime
    ) {
        super(_bindingComponent, _root, _localFieldCount);
        this.videoProgressBar = videoProgressBar;
        this.videoProgressBarMuteBtn = videoProgressBarMuteBtn;
        this.videoProgressBarPauseBtn = videoProgressBarPauseBtn;
        this.videoProgressBarTime = videoProgressBarTime;
    }

    @NonNull
    public static VideoProgressBarLayoutBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        // Falls back to the global default component, which may be null.
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());    }
    /**
     * inflateInternal inflates the layout and obtains the binding from the binding mapper, so the
     * cast assumes the mapper returns this class's implementation.
     */
    @NonNull
    public static VideoProgressBarLayoutBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {    return (VideoProgressBarLayoutBinding)ViewDataBinding.inflateInternal(inflater, R.layout.video_progress_bar_layout, root, attachToRoot, component);
    }
}
