/*
 * Holds typed references to the views of the photo tools enhance layout. A subclass constructor
 * stores them once in final fields when a static inflate method inflates that layout. The views
 * cover a VIP banner and a top bar with left and right text and three images. They also include
 * three containers with three guidelines, a fourth image, a pinch image view, a diff view, a
 * recycler list, bottom text, a tooltip and an AI loading view. Callers take the returned object
 * and work with these fields directly instead of finding views by id.
 */
package com.linecorp.sodacam.android.sodacam.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.linecorp.sodacam.android.edit.enhance.widget.EnhanceDiffView;
import com.linecorp.sodacam.android.ep.common.banner.EPVipBannerView;
import com.linecorp.sodacam.android.ep.common.loading.ai.EditAiLoading;
import com.linecorp.sodacam.android.ep.common.tooltip.EditTextTooltip;
import com.linecorp.sodacam.android.gallery.galleryend.widget.PinchImageView;
import com.fendezo.soda.android.R;

public abstract class FragmentEditPhotoToolsEnhanceBinding extends ViewDataBinding {
  public final EPVipBannerView bannerVip;

  public final View bottomTitleDivider;

  public final TextView btnBackground;

  public final ImageView btnClose;

  public final ImageView btnConfirm;

  public final ImageView btnOriginal;

  public final TextView btnPortrait;

  public final FrameLayout containerBanner;

  public final ConstraintLayout containerContent;

  public final ConstraintLayout containerControl;

  public final ConstraintLayout containerFeature;

  public final Guideline guideBottomBar;

  public final Guideline guideTab;

  public final Guideline guideTabVertical;

  public final ImageView iconVip;

  public final PinchImageView imageAfter;

  public final EnhanceDiffView imageBefore;

  public final RecyclerView listEnhance;

  public final TextView textTitle;

  public final EditTextTooltip textTooltip;

  public final EditAiLoading viewAiLoading;

  /**
   * Takes the twenty-one views in the same order as the field declarations and stores each
   * unchanged, so a subclass must pass them in that exact sequence. The local field count is
   * forwarded to the base class first, as Java requires the super call to come before any field
   * assignment.
   */
  protected FragmentEditPhotoToolsEnhanceBinding(Object _bindingComponent, View _root,
      int _localFieldCount, EPVipBannerView bannerVip, View bottomTitleDivider, TextView btnBackground,
      ImageView btnClose, ImageView btnConfirm, ImageView btnOriginal, TextView btnPortrait,
      FrameLayout containerBanner, ConstraintLayout containerContent,
      ConstraintLayout containerControl, ConstraintLayout containerFeature, Guideline guideBottomBar,
      Guideline guideTab, Guideline guideTabVertical, ImageView iconVip, PinchImageView imageAfter,
      EnhanceDiffView imageBefore, RecyclerView listEnhance, TextView textTitle,
      EditTextTooltip textTooltip, EditAiLoading viewAiLoading) {
    super(_bindingComponent, _root, _localFieldCount);
    this.bannerVip = bannerVip;
    this.bottomTitleDivider = bottomTitleDivider;
    this.btnBackground = btnBackground;
    this.btnClose = btnClose;
    this.btnConfirm = btnConfirm;
    this.btnOriginal = btnOriginal;
    this.btnPortrait = btnPortrait;
    this.containerBanner = containerBanner;
    this.containerContent = containerContent;
    this.containerControl = containerControl;
    this.containerFeature = containerFeature;
    this.guideBottomBar = guideBottomBar;
    this.guideTab = guideTab;
    this.guideTabVertical = guideTabVertical;
    this.iconVip = iconVip;
    this.imageAfter = imageAfter;
    this.imageBefore = imageBefore;
    this.listEnhance = listEnhance;
    this.textTitle = textTitle;
    this.textTooltip = textTooltip;
    this.viewAiLoading = viewAiLoading;
  }

  /**
   * Falls back to the default binding component from DataBindingUtil when the caller has none to
   * give.
   */
  public static FragmentEditPhotoToolsEnhanceBinding inflate(LayoutInflater inflater,
      ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  /**
   * Inflates the enhance layout resource through inflateInternal, typed to this class. When
   * attachToRoot is true, the new tree is added under root.
   */
  public static FragmentEditPhotoToolsEnhanceBinding inflate(LayoutInflater inflater,
      ViewGroup root, boolean attachToRoot, Object component) {
    return ViewDataBinding.<FragmentEditPhotoToolsEnhanceBinding>inflateInternal(inflater, R.layout.fragment_edit_photo_tools_enhance, root, attachToRoot, component);
  }
}
