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

public final class ItemEditPhotoSkinRetouchBrushSizeBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final ImageView iconBrushSize;

  private ItemEditPhotoSkinRetouchBrushSizeBinding(@NonNull FrameLayout rootView, @NonNull ImageView iconBrushSize) {
    this.rootView = rootView;
    this.iconBrushSize = iconBrushSize;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemEditPhotoSkinRetouchBrushSizeBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemEditPhotoSkinRetouchBrushSizeBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.item_edit_photo_skin_retouch_brush_size, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemEditPhotoSkinRetouchBrushSizeBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.icon_brush_size;
      ImageView iconBrushSize = ViewBindings.findChildViewById(rootView, id);
      if (iconBrushSize == null) {
        break missingId;
      }
      return new ItemEditPhotoSkinRetouchBrushSizeBinding((FrameLayout) rootView, iconBrushSize);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
