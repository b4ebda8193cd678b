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

public final class ItemEditPhotoEnhanceBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final ImageView thumbnail;

  @NonNull
  public final View noneView;

  @NonNull
  public final View selectedView;

  @NonNull
  public final View iconProgress;

  @NonNull
  public final View iconRetry;

  @NonNull
  public final TextView txtName;

  private ItemEditPhotoEnhanceBinding(@NonNull FrameLayout rootView, @NonNull ImageView thumbnail, @NonNull View noneView, @NonNull View selectedView, @NonNull View iconProgress, @NonNull View iconRetry, @NonNull TextView txtName) {
    this.rootView = rootView;
    this.thumbnail = thumbnail;
    this.noneView = noneView;
    this.selectedView = selectedView;
    this.iconProgress = iconProgress;
    this.iconRetry = iconRetry;
    this.txtName = txtName;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemEditPhotoEnhanceBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemEditPhotoEnhanceBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.item_edit_photo_enhance, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemEditPhotoEnhanceBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.thumbnail;
      ImageView thumbnail = ViewBindings.findChildViewById(rootView, id);
      if (thumbnail == null) {
        break missingId;
      }
      id = R.id.none_view;
      View noneView = ViewBindings.findChildViewById(rootView, id);
      if (noneView == null) {
        break missingId;
      }
      id = R.id.selected_view;
      View selectedView = ViewBindings.findChildViewById(rootView, id);
      if (selectedView == null) {
        break missingId;
      }
      id = R.id.icon_progress;
      View iconProgress = ViewBindings.findChildViewById(rootView, id);
      if (iconProgress == null) {
        break missingId;
      }
      id = R.id.icon_retry;
      View iconRetry = ViewBindings.findChildViewById(rootView, id);
      if (iconRetry == null) {
        break missingId;
      }
      id = R.id.txt_name;
      TextView txtName = ViewBindings.findChildViewById(rootView, id);
      if (txtName == null) {
        break missingId;
      }
      return new ItemEditPhotoEnhanceBinding((FrameLayout) rootView, thumbnail, noneView, selectedView, iconProgress, iconRetry, txtName);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
