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
import com.fendezo.viewcomponent.xml.slider.strengthbar.VCStrengthBar;

public final class OptionEditPhotoDslrSliderBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final VCStrengthBar strengthBar;

  private OptionEditPhotoDslrSliderBinding(@NonNull FrameLayout rootView, @NonNull VCStrengthBar strengthBar) {
    this.rootView = rootView;
    this.strengthBar = strengthBar;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static OptionEditPhotoDslrSliderBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static OptionEditPhotoDslrSliderBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.option_edit_photo_dslr_slider, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static OptionEditPhotoDslrSliderBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.strength_bar;
      VCStrengthBar strengthBar = ViewBindings.findChildViewById(rootView, id);
      if (strengthBar == null) {
        break missingId;
      }
      return new OptionEditPhotoDslrSliderBinding((FrameLayout) rootView, strengthBar);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
