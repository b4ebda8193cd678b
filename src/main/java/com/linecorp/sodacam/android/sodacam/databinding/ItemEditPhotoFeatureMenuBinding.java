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

public final class ItemEditPhotoFeatureMenuBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final EditImageButton editButton;

  @NonNull
  public final View iconDefaultNew;

  @NonNull
  public final View iconFree;

  @NonNull
  public final View iconVip;

  private ItemEditPhotoFeatureMenuBinding(@NonNull FrameLayout rootView, @NonNull EditImageButton editButton, @NonNull View iconDefaultNew, @NonNull View iconFree, @NonNull View iconVip) {
    this.rootView = rootView;
    this.editButton = editButton;
    this.iconDefaultNew = iconDefaultNew;
    this.iconFree = iconFree;
    this.iconVip = iconVip;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemEditPhotoFeatureMenuBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemEditPhotoFeatureMenuBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.item_edit_photo_feature_menu, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemEditPhotoFeatureMenuBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.edit_button;
      EditImageButton editButton = ViewBindings.findChildViewById(rootView, id);
      if (editButton == null) {
        break missingId;
      }
      id = R.id.icon_default_new;
      View iconDefaultNew = ViewBindings.findChildViewById(rootView, id);
      if (iconDefaultNew == null) {
        break missingId;
      }
      id = R.id.icon_free;
      View iconFree = ViewBindings.findChildViewById(rootView, id);
      if (iconFree == null) {
        break missingId;
      }
      id = R.id.icon_vip;
      View iconVip = ViewBindings.findChildViewById(rootView, id);
      if (iconVip == null) {
        break missingId;
      }
      return new ItemEditPhotoFeatureMenuBinding((FrameLayout) rootView, editButton, iconDefaultNew, iconFree, iconVip);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
