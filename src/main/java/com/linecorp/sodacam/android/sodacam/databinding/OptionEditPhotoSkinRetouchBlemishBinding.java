package com.linecorp.sodacam.android.sodacam.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.fendezo.soda.android.R;

public final class OptionEditPhotoSkinRetouchBlemishBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final RecyclerView brushSizeList;

  private OptionEditPhotoSkinRetouchBlemishBinding(@NonNull FrameLayout rootView, @NonNull RecyclerView brushSizeList) {
    this.rootView = rootView;
    this.brushSizeList = brushSizeList;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static OptionEditPhotoSkinRetouchBlemishBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static OptionEditPhotoSkinRetouchBlemishBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.option_edit_photo_skin_retouch_blemish, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static OptionEditPhotoSkinRetouchBlemishBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.brush_size_list;
      RecyclerView brushSizeList = ViewBindings.findChildViewById(rootView, id);
      if (brushSizeList == null) {
        break missingId;
      }
      return new OptionEditPhotoSkinRetouchBlemishBinding((FrameLayout) rootView, brushSizeList);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
