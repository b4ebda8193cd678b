package com.linecorp.sodacam.android.sodacam.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.SwitchCompat;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.fendezo.soda.android.R;

public final class OptionEditPhotoRetouchAutoBlemishBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final SwitchCompat applySwitch;

  private OptionEditPhotoRetouchAutoBlemishBinding(@NonNull FrameLayout rootView, @NonNull SwitchCompat applySwitch) {
    this.rootView = rootView;
    this.applySwitch = applySwitch;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static OptionEditPhotoRetouchAutoBlemishBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static OptionEditPhotoRetouchAutoBlemishBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.option_edit_photo_retouch_auto_blemish, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static OptionEditPhotoRetouchAutoBlemishBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.apply_switch;
      SwitchCompat applySwitch = ViewBindings.findChildViewById(rootView, id);
      if (applySwitch == null) {
        break missingId;
      }
      return new OptionEditPhotoRetouchAutoBlemishBinding((FrameLayout) rootView, applySwitch);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
