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
import com.linecorp.sodacam.android.camera.widget.PinchZoomTextureView;
import com.linecorp.sodacam.android.ep.common.loading.CommonEditLoading;
import com.linecorp.sodacam.android.ep.common.tooltip.EditTextTooltip;
import com.linecorp.sodacam.android.ep.common.touchprevent.EditTouchPreventView;

public final class FragmentEditPhotoBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final PinchZoomTextureView textureView;

  @NonNull
  public final RecyclerView tabMenuRecyclerView;

  @NonNull
  public final View btnBack;

  @NonNull
  public final View btnFitScreen;

  @NonNull
  public final View btnSave;

  @NonNull
  public final EditTextTooltip tooltipView;

  @NonNull
  public final FrameLayout confirmContainer;

  @NonNull
  public final CommonEditLoading loadingView;

  @NonNull
  public final EditTouchPreventView preventView;

  private FragmentEditPhotoBinding(@NonNull FrameLayout rootView, @NonNull PinchZoomTextureView textureView, @NonNull RecyclerView tabMenuRecyclerView, @NonNull View btnBack, @NonNull View btnFitScreen, @NonNull View btnSave, @NonNull EditTextTooltip tooltipView, @NonNull FrameLayout confirmContainer, @NonNull CommonEditLoading loadingView, @NonNull EditTouchPreventView preventView) {
    this.rootView = rootView;
    this.textureView = textureView;
    this.tabMenuRecyclerView = tabMenuRecyclerView;
    this.btnBack = btnBack;
    this.btnFitScreen = btnFitScreen;
    this.btnSave = btnSave;
    this.tooltipView = tooltipView;
    this.confirmContainer = confirmContainer;
    this.loadingView = loadingView;
    this.preventView = preventView;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentEditPhotoBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentEditPhotoBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.fragment_edit_photo, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentEditPhotoBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.texture_view;
      PinchZoomTextureView textureView = ViewBindings.findChildViewById(rootView, id);
      if (textureView == null) {
        break missingId;
      }
      id = R.id.tab_menu_recycler_view;
      RecyclerView tabMenuRecyclerView = ViewBindings.findChildViewById(rootView, id);
      if (tabMenuRecyclerView == null) {
        break missingId;
      }
      id = R.id.btn_back;
      View btnBack = ViewBindings.findChildViewById(rootView, id);
      if (btnBack == null) {
        break missingId;
      }
      id = R.id.btn_fit_screen;
      View btnFitScreen = ViewBindings.findChildViewById(rootView, id);
      if (btnFitScreen == null) {
        break missingId;
      }
      id = R.id.btn_save;
      View btnSave = ViewBindings.findChildViewById(rootView, id);
      if (btnSave == null) {
        break missingId;
      }
      id = R.id.tooltip_view;
      EditTextTooltip tooltipView = ViewBindings.findChildViewById(rootView, id);
      if (tooltipView == null) {
        break missingId;
      }
      id = R.id.confirm_container;
      FrameLayout confirmContainer = ViewBindings.findChildViewById(rootView, id);
      if (confirmContainer == null) {
        break missingId;
      }
      id = R.id.loading_view;
      CommonEditLoading loadingView = ViewBindings.findChildViewById(rootView, id);
      if (loadingView == null) {
        break missingId;
      }
      id = R.id.prevent_view;
      EditTouchPreventView preventView = ViewBindings.findChildViewById(rootView, id);
      if (preventView == null) {
        break missingId;
      }
      return new FragmentEditPhotoBinding((FrameLayout) rootView, textureView, tabMenuRecyclerView, btnBack, btnFitScreen, btnSave, tooltipView, confirmContainer, loadingView, preventView);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
