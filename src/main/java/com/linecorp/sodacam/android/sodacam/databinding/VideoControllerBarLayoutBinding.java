package com.linecorp.sodacam.android.sodacam.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.fendezo.soda.android.R;
import com.linecorp.sodacam.android.infra.widget.SodaPowerSeekBar;

public final class VideoControllerBarLayoutBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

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

  private VideoControllerBarLayoutBinding(@NonNull FrameLayout rootView, @NonNull ImageView pauseButton, @NonNull ImageView muteButton, @NonNull SodaPowerSeekBar videoProgressBar, @NonNull TextView videoProgressBarTime, @NonNull View captureBtn) {
    this.rootView = rootView;
    this.pauseButton = pauseButton;
    this.muteButton = muteButton;
    this.videoProgressBar = videoProgressBar;
    this.videoProgressBarTime = videoProgressBarTime;
    this.captureBtn = captureBtn;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static VideoControllerBarLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static VideoControllerBarLayoutBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.video_controller_bar_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static VideoControllerBarLayoutBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.pause_button;
      ImageView pauseButton = ViewBindings.findChildViewById(rootView, id);
      if (pauseButton == null) {
        break missingId;
      }
      id = R.id.mute_button;
      ImageView muteButton = ViewBindings.findChildViewById(rootView, id);
      if (muteButton == null) {
        break missingId;
      }
      id = R.id.video_progress_bar;
      SodaPowerSeekBar videoProgressBar = ViewBindings.findChildViewById(rootView, id);
      if (videoProgressBar == null) {
        break missingId;
      }
      id = R.id.video_progress_bar_time;
      TextView videoProgressBarTime = ViewBindings.findChildViewById(rootView, id);
      if (videoProgressBarTime == null) {
        break missingId;
      }
      id = R.id.capture_btn;
      View captureBtn = ViewBindings.findChildViewById(rootView, id);
      if (captureBtn == null) {
        break missingId;
      }
      return new VideoControllerBarLayoutBinding((FrameLayout) rootView, pauseButton, muteButton, videoProgressBar, videoProgressBarTime, captureBtn);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
