package com.linecorp.sodacam.android.sodacam.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.fendezo.soda.android.R;

public final class ItemVideoEditRetouchFaceBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final ImageView faceImageView;

  @NonNull
  public final ImageView selectedImageView;

  private ItemVideoEditRetouchFaceBinding(@NonNull FrameLayout rootView, @NonNull ImageView faceImageView, @NonNull ImageView selectedImageView) {
    this.rootView = rootView;
    this.faceImageView = faceImageView;
    this.selectedImageView = selectedImageView;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemVideoEditRetouchFaceBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemVideoEditRetouchFaceBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.item_video_edit_retouch_face, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemVideoEditRetouchFaceBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.face_image_view;
      ImageView faceImageView = ViewBindings.findChildViewById(rootView, id);
      if (faceImageView == null) {
        break missingId;
      }
      id = R.id.selected_image_view;
      ImageView selectedImageView = ViewBindings.findChildViewById(rootView, id);
      if (selectedImageView == null) {
        break missingId;
      }
      return new ItemVideoEditRetouchFaceBinding((FrameLayout) rootView, faceImageView, selectedImageView);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
