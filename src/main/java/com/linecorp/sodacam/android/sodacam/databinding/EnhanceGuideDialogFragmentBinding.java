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
import com.linecorp.sodacam.android.splash.AVFMediaPlayer;

public final class EnhanceGuideDialogFragmentBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final ImageView defaultThumbnail;

  @NonNull
  public final AVFMediaPlayer videoView;

  @NonNull
  public final TextView titleText;

  @NonNull
  public final TextView subtitleText;

  @NonNull
  public final TextView subscribeButton;

  @NonNull
  public final View closeButton;

  private EnhanceGuideDialogFragmentBinding(@NonNull FrameLayout rootView, @NonNull ImageView defaultThumbnail, @NonNull AVFMediaPlayer videoView, @NonNull TextView titleText, @NonNull TextView subtitleText, @NonNull TextView subscribeButton, @NonNull View closeButton) {
    this.rootView = rootView;
    this.defaultThumbnail = defaultThumbnail;
    this.videoView = videoView;
    this.titleText = titleText;
    this.subtitleText = subtitleText;
    this.subscribeButton = subscribeButton;
    this.closeButton = closeButton;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static EnhanceGuideDialogFragmentBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static EnhanceGuideDialogFragmentBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.enhance_guide_dialog_fragment, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static EnhanceGuideDialogFragmentBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.default_thumbnail;
      ImageView defaultThumbnail = ViewBindings.findChildViewById(rootView, id);
      if (defaultThumbnail == null) {
        break missingId;
      }
      id = R.id.video_view;
      AVFMediaPlayer videoView = ViewBindings.findChildViewById(rootView, id);
      if (videoView == null) {
        break missingId;
      }
      id = R.id.title_text;
      TextView titleText = ViewBindings.findChildViewById(rootView, id);
      if (titleText == null) {
        break missingId;
      }
      id = R.id.subtitle_text;
      TextView subtitleText = ViewBindings.findChildViewById(rootView, id);
      if (subtitleText == null) {
        break missingId;
      }
      id = R.id.subscribe_button;
      TextView subscribeButton = ViewBindings.findChildViewById(rootView, id);
      if (subscribeButton == null) {
        break missingId;
      }
      id = R.id.close_button;
      View closeButton = ViewBindings.findChildViewById(rootView, id);
      if (closeButton == null) {
        break missingId;
      }
      return new EnhanceGuideDialogFragmentBinding((FrameLayout) rootView, defaultThumbnail, videoView, titleText, subtitleText, subscribeButton, closeButton);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
