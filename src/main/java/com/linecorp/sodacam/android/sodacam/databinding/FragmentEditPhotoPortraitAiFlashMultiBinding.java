/*
 * Holds typed references to the views of the fragment_edit_photo_portrait_ai_flash_multi layout,
 * so fragment code can reach each view without calling findViewById. Callers get an instance from
 * the static inflate methods, which pass the layout resource to ViewDataBinding.inflateInternal.
 * The concrete subclass created there finds the views and passes them to the protected constructor
 * in a fixed order. Every reference is final and set exactly once. The layout declares no binding
 * variables, so the class serves only as a view lookup.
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
import androidx.recyclerview.widget.RecyclerView;

import com.linecorp.sodacam.android.edit.enhance.widget.EnhanceDiffView;
import com.linecorp.sodacam.android.ep.common.banner.EPVipBannerView;
import com.linecorp.sodacam.android.ep.common.loading.CommonEditLoading;
import com.linecorp.sodacam.android.ep.common.loading.ai.EditAiLoading;
import com.linecorp.sodacam.android.ep.common.tooltip.EditTextTooltip;
import com.linecorp.sodacam.android.gallery.galleryend.widget.PinchImageView;
import com.linecorp.sodacam.android.infra.widget.SodaPowerSeekBar;
import com.linecorp.sodacam.android.vip.widget.UnlockTooltipLayer;
import com.fendezo.soda.android.R;

public abstract class FragmentEditPhotoPortraitAiFlashMultiBinding extends ViewDataBinding {
  @NonNull
  public final PinchImageView afterView;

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

  @NonNull
  public final RecyclerView editAiFlashListView;

  @NonNull
  public final Guideline guideBottomBar;

  @NonNull
  public final ImageView iconTitleBadge;

  /**
   * The subclass fills this from slot 0 of its lookup array, which holds the inflated root, so it
   * is the same view that getRoot() returns.
   */
  @NonNull
  public final ConstraintLayout rootLayout;

  @NonNull
  public final SodaPowerSeekBar seekBar;

  @NonNull
  public final TextView textTitle;

  @NonNull
  public final EditTextTooltip textTooltip;

  @NonNull
  public final EditAiLoading viewAiLoading;

  @NonNull
  public final CommonEditLoading viewLoading;

  /**
   * The subclass passes 0 for _localFieldCount, so the base class tracks no observables. Several
   * parameters share a type: three ImageViews and two ConstraintLayouts come in sequence. Swapping
   * two of them would still compile but would bind the wrong view, so the argument order must
   * match the subclass's casts exactly.
   */
  protected FragmentEditPhotoPortraitAiFlashMultiBinding(Object _bindingComponent, View _root,
      int _localFieldCount, PinchImageView afterView, UnlockTooltipLayer bannerFreeCount,
      EPVipBannerView bannerVip, View bottomTitleDivider, ImageView btnClose, ImageView btnConfirm,
      ImageView btnOriginal, FrameLayout containerBanner, ConstraintLayout containerControl,
      ConstraintLayout containerFeature, EnhanceDiffView diffView,
      RecyclerView editAiFlashListView, Guideline guideBottomBar, ImageView iconTitleBadge,
      ConstraintLayout rootLayout, SodaPowerSeekBar seekBar, TextView textTitle,
      EditTextTooltip textTooltip, EditAiLoading viewAiLoading, CommonEditLoading viewLoading) {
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
    this.editAiFlashListView = editAiFlashListView;
    this.guideBottomBar = guideBottomBar;
    this.iconTitleBadge = iconTitleBadge;
    this.rootLayout = rootLayout;
    this.seekBar = seekBar;
    this.textTitle = textTitle;
    this.textTooltip = textTooltip;
    this.viewAiLoading = viewAiLoading;
    this.viewLoading = viewLoading;
  }

  /**
   * Uses whatever DataBindingComponent is registered through DataBindingUtil.setDefaultComponent.
   * If none was registered, that is null.
   */
  @NonNull
  public static FragmentEditPhotoPortraitAiFlashMultiBinding inflate(
      @NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  /**
   * Follows LayoutInflater semantics. With attachToRoot true, the inflated tree is added to root.
   * With false, root only supplies layout params, and the caller adds getRoot() itself.
   */
  @NonNull
  public static FragmentEditPhotoPortraitAiFlashMultiBinding inflate(
      @NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot,
      @Nullable Object component) {
    return ViewDataBinding.<FragmentEditPhotoPortraitAiFlashMultiBinding>inflateInternal(inflater, R.layout.fragment_edit_photo_portrait_ai_flash_multi, root, attachToRoot, component);
  }
}
