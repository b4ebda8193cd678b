/*
 * Declares the typed holder for the AI hair item: a thumbnail, a placeholder image, a selection
 * overlay, a name label and several status indicators. Among these are a retry icon, a Lottie
 * downloading animation, and new and VIP badges. Callers inflate it through the static overloads,
 * which resolve the item layout through ViewDataBinding.inflateInternal. The result is cast to
 * this type, leaving callers to toggle the exposed views directly.
 */
package com.linecorp.sodacam.android.sodacam.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.airbnb.lottie.LottieAnimationView;
import com.linecorp.sodacam.android.infra.widget.autofit.AutoFitTextView;

public abstract class ItemEditPhotoAiHairBinding extends ViewDataBinding {
  public final LottieAnimationView downloadingIcon;

  public final ImageView imgThumbnail;

  public final ImageView newBadge;

  public final ImageView noneView;

  public final ImageView retryIcon;

  /**
   * Typed as a plain View, so only generic View methods are available without a cast.
   */
  public final View selectedView;

  public final AutoFitTextView txtName;

  public final ImageView vipBadge;

  /**
   * Subclasses pass already located views; each is stored as given, so a null leaves its field
   * null.
   */
  protected ItemEditPhotoAiHairBinding(Object bindingComponent, View root, int localFieldCount, LottieAnimationView downloadingIcon, ImageView imgThumbnail, ImageView newBadge, ImageView noneView, ImageView retryIcon, View selectedView, AutoFitTextView txtName, ImageView vipBadge) {
    super(bindingComponent, root, localFieldCount);
    this.downloadingIcon = downloadingIcon;
    this.imgThumbnail = imgThumbnail;
    this.newBadge = newBadge;
    this.noneView = noneView;
    this.retryIcon = retryIcon;
    this.selectedView = selectedView;
    this.txtName = txtName;
    this.vipBadge = vipBadge;
  }

  public static ItemEditPhotoAiHairBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
    return inflate(inflater, parent, attachToParent, DataBindingUtil.getDefaultComponent());
  }

  /**
   * Throws ClassCastException if the binding built for this layout id is not a subclass of this
   * type.
   */
  public static ItemEditPhotoAiHairBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent, Object component) {
    return (ItemEditPhotoAiHairBinding)ViewDataBinding.inflateInternal(inflater, com.fendezo.soda.android.R.layout.item_edit_photo_ai_hair, parent, attachToParent, component);
  }
}
