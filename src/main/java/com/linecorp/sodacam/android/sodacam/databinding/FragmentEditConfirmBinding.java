package com.linecorp.sodacam.android.sodacam.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.compose.ui.platform.ComposeView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.fendezo.soda.android.R;
import com.linecorp.sodacam.android.share.ui.BottomShareView;

public final class FragmentEditConfirmBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final ComposeView composeView;

  @NonNull
  public final FrameLayout interAdContainer;

  @NonNull
  public final View bgShareView;

  @NonNull
  public final BottomShareView bottomShare;

  private FragmentEditConfirmBinding(@NonNull FrameLayout rootView, @NonNull ComposeView composeView, @NonNull FrameLayout interAdContainer, @NonNull View bgShareView, @NonNull BottomShareView bottomShare) {
    this.rootView = rootView;
    this.composeView = composeView;
    this.interAdContainer = interAdContainer;
    this.bgShareView = bgShareView;
    this.bottomShare = bottomShare;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentEditConfirmBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentEditConfirmBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.fragment_edit_confirm, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentEditConfirmBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.compose_view;
      ComposeView composeView = ViewBindings.findChildViewById(rootView, id);
      if (composeView == null) {
        break missingId;
      }
      id = R.id.inter_ad_container;
      FrameLayout interAdContainer = ViewBindings.findChildViewById(rootView, id);
      if (interAdContainer == null) {
        break missingId;
      }
      id = R.id.bg_share_view;
      View bgShareView = ViewBindings.findChildViewById(rootView, id);
      if (bgShareView == null) {
        break missingId;
      }
      id = R.id.bottom_share;
      BottomShareView bottomShare = ViewBindings.findChildViewById(rootView, id);
      if (bottomShare == null) {
        break missingId;
      }
      return new FragmentEditConfirmBinding((FrameLayout) rootView, composeView, interAdContainer, bgShareView, bottomShare);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
