/*
 * Exposes the views of R.layout.fragment_edit_photo_portrait_ai_flash as final typed fields: image
 * and diff views, a seek bar, close and confirm buttons, title views, banners and two loading
 * views. Unlike the face and eraser bindings, the layout root is also a public field, rootLayout.
 * inflate forwards the parent and attach flag to ViewDataBinding.inflateInternal, and
 * FragmentEditPhotoPortraitAiFlashBindingImpl supplies every view through the protected
 * constructor. Fields are set once, and no variables are declared.
 */
package com.linecorp.sodacam.android.sodacam.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.linecorp.sodacam.android.edit.enhance.widget.EnhanceDiffView;
import com.linecorp.sodacam.android.ep.common.banner.EPVipBannerView;
import com.linecorp.sodacam.android.ep.common.loading.CommonEditLoading;
import com.linecorp.sodacam.android.ep.common.loading.ai.EditAiLoading;
import com.linecorp.sodacam.android.ep.common.tooltip.EditTextTooltip;
import com.linecorp.sodacam.android.gallery.galleryend.widget.PinchImageView;
import com.linecorp.sodacam.android.infra.widget.SodaPowerSeekBar;
import com.linecorp.sodacam.android.vip.widget.UnlockTooltipLayer;
import com.fendezo.soda.android.R;

public abstract class FragmentEditPhotoPortraitAiFlashBinding extends ViewDataBinding {
  @NonNull
  public final PinchImageView afterView;

  /**
   * UnlockTooltipLayer comes from slot 17 of the Impl's mapping, the view with id
   * banner_free_count.
   */
  @NonNull
  public final UnlockTooltipLayer bannerFreeCount;

  @NonNull
  public final EPVipBannerView bannerVip;

  @NonNull
  public final View bottomTitleDivider;

  @NonNull
  public final ImageView btnClose;

  @NonNull
  public final ImageView btnConfirm;

  @NonNull
  public final ImageView btnOriginal;

  @NonNull
  public final FrameLayout containerBanner;

  @NonNull
  public final ConstraintLayout containerControl;

  @NonNull
  public final ConstraintLayout containerFeature;

  @NonNull
  public final EnhanceDiffView diffView;

  /**
   * A Guideline is a ConstraintLayout helper that sibling views can be positioned against; it does
   * not draw anything itself.
   */
  @NonNull
  public final Guideline guideBottomBar;

  @NonNull
  public final ImageView iconTitleBadge;

  /**
   * Filled from slot 0, the root of the layout, so the Impl keeps no private root field of its
   * own.
   */
  @NonNull
  public final ConstraintLayout rootLayout;

  /**
   * This is the layout's only SodaPowerSeekBar; its id is matched through a different R class than
   * the other views.
   */
  @NonNull
  public final SodaPowerSeekBar seekBar;

  @NonNull
  public final TextView textSampleGuide;

  @NonNull
  public final TextView textTitle;

  @NonNull
  public final EditTextTooltip textTooltip;

  @NonNull
  public final EditAiLoading viewAiLoading;

  @NonNull
  public final CommonEditLoading viewLoading;

  /**
   * Parameters follow field order. The Impl's casts rely on that order, and the four ImageViews,
   * two TextViews and three ConstraintLayouts could be swapped without a compile error.
   */
  protected FragmentEditPhotoPortraitAiFlashBinding(Object _bindingComponent, View _root,
      int _localFieldCount, PinchImageView afterView, UnlockTooltipLayer bannerFreeCount,
      EPVipBannerView bannerVip, View bottomTitleDivider, ImageView btnClose, ImageView btnConfirm,
      ImageView btnOriginal, FrameLayout containerBanner, ConstraintLayout containerControl,
      ConstraintLayout containerFeature, EnhanceDiffView diffView, Guideline guideBottomBar,
      ImageView iconTitleBadge, ConstraintLayout rootLayout, SodaPowerSeekBar seekBar,
      TextView textSampleGuide, TextView textTitle, EditTextTooltip textTooltip,
      EditAiLoading viewAiLoading, CommonEditLoading viewLoading) {
    super(_bindingComponent, _root, _localFieldCount);
    this.afterView = afterView;
    this.bannerFreeCount = bannerFreeCount;
    this.bannerVip = bannerVip;
    this.bottomTitleDivider = bottomTitleDivider;
    this.btnClose = btnClose;
    this.btnConfirm = btnConfirm;
    this.btnOriginal = btnOriginal;
    this.containerBanner = containerBanner;
    this.containerControl = containerControl;
    this.containerFeature = containerFeature;
    this.diffView = diffView;
    this.guideBottomBar = guideBottomBar;
    this.iconTitleBadge = iconTitleBadge;
    this.rootLayout = rootLayout;
    this.seekBar = seekBar;
    this.textSampleGuide = textSampleGuide;
    this.textTitle = textTitle;
    this.textTooltip = textTooltip;
    this.viewAiLoading = viewAiLoading;
    this.viewLoading = viewLoading;
  }

  @NonNull
  public static FragmentEditPhotoPortraitAiFlashBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Forwards to the full overload with the default DataBindingComponent.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static FragmentEditPhotoPortraitAiFlashBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // The cast relies on the binding created for this layout id being of this type. attachToRoot
    // true adds the root to the given parent straight away.
    return (FragmentEditPhotoPortraitAiFlashBinding) ViewDataBinding.inflateInternal(inflater,
        R.layout.fragment_edit_photo_portrait_ai_flash, root, attachToRoot, component);
  }
}
