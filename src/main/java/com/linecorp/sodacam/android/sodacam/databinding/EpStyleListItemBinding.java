package com.linecorp.sodacam.android.sodacam.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.airbnb.lottie.LottieAnimationView;
import com.fendezo.soda.android.R;

public final class EpStyleListItemBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ConstraintLayout rootLayout;

  @NonNull
  public final View leftDivider;

  @NonNull
  public final View defaultItemView;

  @NonNull
  public final ImageView styleImage;

  @NonNull
  public final TextView styleText;

  @NonNull
  public final ImageView selectIcon;

  @NonNull
  public final View downloadingOverlay;

  @NonNull
  public final LottieAnimationView downloadingIcon;

  @NonNull
  public final View downloadFailedIcon;

  @NonNull
  public final View downloadIcon;

  @NonNull
  public final View updateIcon;

  @NonNull
  public final View favoriteIcon;

  @NonNull
  public final View newBadge;

  @NonNull
  public final View vipBadge;

  @NonNull
  public final View soundIcon;

  @NonNull
  public final TextView debugIdText;

  @NonNull
  public final View rightDivider;

  private EpStyleListItemBinding(@NonNull ConstraintLayout rootView, @NonNull ConstraintLayout rootLayout, @NonNull View leftDivider, @NonNull View defaultItemView, @NonNull ImageView styleImage, @NonNull TextView styleText, @NonNull ImageView selectIcon, @NonNull View downloadingOverlay, @NonNull LottieAnimationView downloadingIcon, @NonNull View downloadFailedIcon, @NonNull View downloadIcon, @NonNull View updateIcon, @NonNull View favoriteIcon, @NonNull View newBadge, @NonNull View vipBadge, @NonNull View soundIcon, @NonNull TextView debugIdText, @NonNull View rightDivider) {
    this.rootView = rootView;
    this.rootLayout = rootLayout;
    this.leftDivider = leftDivider;
    this.defaultItemView = defaultItemView;
    this.styleImage = styleImage;
    this.styleText = styleText;
    this.selectIcon = selectIcon;
    this.downloadingOverlay = downloadingOverlay;
    this.downloadingIcon = downloadingIcon;
    this.downloadFailedIcon = downloadFailedIcon;
    this.downloadIcon = downloadIcon;
    this.updateIcon = updateIcon;
    this.favoriteIcon = favoriteIcon;
    this.newBadge = newBadge;
    this.vipBadge = vipBadge;
    this.soundIcon = soundIcon;
    this.debugIdText = debugIdText;
    this.rightDivider = rightDivider;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static EpStyleListItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static EpStyleListItemBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.ep_style_list_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static EpStyleListItemBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.left_divider;
      View leftDivider = ViewBindings.findChildViewById(rootView, id);
      if (leftDivider == null) {
        break missingId;
      }
      id = R.id.default_item_view;
      View defaultItemView = ViewBindings.findChildViewById(rootView, id);
      if (defaultItemView == null) {
        break missingId;
      }
      id = R.id.style_image;
      ImageView styleImage = ViewBindings.findChildViewById(rootView, id);
      if (styleImage == null) {
        break missingId;
      }
      id = R.id.style_text;
      TextView styleText = ViewBindings.findChildViewById(rootView, id);
      if (styleText == null) {
        break missingId;
      }
      id = R.id.select_icon;
      ImageView selectIcon = ViewBindings.findChildViewById(rootView, id);
      if (selectIcon == null) {
        break missingId;
      }
      id = R.id.downloading_overlay;
      View downloadingOverlay = ViewBindings.findChildViewById(rootView, id);
      if (downloadingOverlay == null) {
        break missingId;
      }
      id = R.id.downloading_icon;
      LottieAnimationView downloadingIcon = ViewBindings.findChildViewById(rootView, id);
      if (downloadingIcon == null) {
        break missingId;
      }
      id = R.id.download_failed_icon;
      View downloadFailedIcon = ViewBindings.findChildViewById(rootView, id);
      if (downloadFailedIcon == null) {
        break missingId;
      }
      id = R.id.download_icon;
      View downloadIcon = ViewBindings.findChildViewById(rootView, id);
      if (downloadIcon == null) {
        break missingId;
      }
      id = R.id.update_icon;
      View updateIcon = ViewBindings.findChildViewById(rootView, id);
      if (updateIcon == null) {
        break missingId;
      }
      id = R.id.favorite_icon;
      View favoriteIcon = ViewBindings.findChildViewById(rootView, id);
      if (favoriteIcon == null) {
        break missingId;
      }
      id = R.id.new_badge;
      View newBadge = ViewBindings.findChildViewById(rootView, id);
      if (newBadge == null) {
        break missingId;
      }
      id = R.id.vip_badge;
      View vipBadge = ViewBindings.findChildViewById(rootView, id);
      if (vipBadge == null) {
        break missingId;
      }
      id = R.id.sound_icon;
      View soundIcon = ViewBindings.findChildViewById(rootView, id);
      if (soundIcon == null) {
        break missingId;
      }
      id = R.id.debug_id_text;
      TextView debugIdText = ViewBindings.findChildViewById(rootView, id);
      if (debugIdText == null) {
        break missingId;
      }
      id = R.id.right_divider;
      View rightDivider = ViewBindings.findChildViewById(rootView, id);
      if (rightDivider == null) {
        break missingId;
      }
      return new EpStyleListItemBinding((ConstraintLayout) rootView, (ConstraintLayout) rootView, leftDivider, defaultItemView, styleImage, styleText, selectIcon, downloadingOverlay, downloadingIcon, downloadFailedIcon, downloadIcon, updateIcon, favoriteIcon, newBadge, vipBadge, soundIcon, debugIdText, rightDivider);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
