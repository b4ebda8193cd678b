package com.linecorp.sodacam.android.sodacam.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.fendezo.soda.android.R;
import com.linecorp.sodacam.android.ep.common.widget.EditImageButton;

public final class ItemEditPhotoFaceangleBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final EditImageButton editButton;

  @NonNull
  public final View modifiedView;

  private ItemEditPhotoFaceangleBinding(@NonNull FrameLayout rootView, @NonNull EditImageButton editButton, @NonNull View modifiedView) {
    this.rootView = rootView;
    this.editButton = editButton;
    this.modifiedView = modifiedView;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemEditPhotoFaceangleBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemEditPhotoFaceangleBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.item_edit_photo_faceangle, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemEditPhotoFaceangleBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.edit_button;
      EditImageButton editButton = ViewBindings.findChildViewById(rootView, id);
      if (editButton == null) {
        break missingId;
      }
      id = R.id.modified_view;
      View modifiedView = ViewBindings.findChildViewById(rootView, id);
      if (modifiedView == null) {
        break missingId;
      }
      return new ItemEditPhotoFaceangleBinding((FrameLayout) rootView, editButton, modifiedView);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
