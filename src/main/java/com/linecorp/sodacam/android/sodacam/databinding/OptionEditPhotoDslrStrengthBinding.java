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

public final class OptionEditPhotoDslrStrengthBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final VCStrengthBar strengthBar;

  private OptionEditPhotoDslrStrengthBinding(@NonNull FrameLayout rootView, @NonNull VCStrengthBar strengthBar) {
    this.rootView = rootView;
    this.strengthBar = strengthBar;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static OptionEditPhotoDslrStrengthBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static OptionEditPhotoDslrStrengthBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.option_edit_photo_dslr_strength, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static OptionEditPhotoDslrStrengthBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.strength_bar;
      VCStrengthBar strengthBar = ViewBindings.findChildViewById(rootView, id);
      if (strengthBar == null) {
        break missingId;
      }
      return new OptionEditPhotoDslrStrengthBinding((FrameLayout) rootView, strengthBar);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
