/*
 * Holds typed references to the views of the fragment_edit_photo_portrait_ai_hair layout. One
 * field holds a nested binding for an included popup layout rather than a View. Instances come
 * from the static inflate methods, which pass the layout resource to
 * ViewDataBinding.inflateInternal. The subclass built there finds each view, plus the included
 * binding, and passes them to the protected constructor in a fixed order. All references are final
 * and set exactly once.
 */
package com.linecorp.sodacam.android.sodacam.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.linecorp.sodacam.android.edit.enhance.widget.EnhanceDiffView;
import com.linecorp.sodacam.android.ep.common.banner.EPVipBannerView;
import com.linecorp.sodacam.android.ep.common.tooltip.EditTextTooltip;
import com.linecorp.sodacam.android.ep.common.widget.touchguide.EditPreviewTouchGuideView;
import com.linecorp.sodacam.android.gallery.galleryend.widget.PinchImageView;
import com.linecorp.sodacam.android.infra.widget.SodaPowerSeekBar;
import com.fendezo.soda.android.R;

public abstract class FragmentEditPhotoPortraitAiHairBinding extends ViewDataBinding {
  @NonNull
  public final PinchImageView afterView;

  /**
   * This field is a nested binding object, not a View. Reach the popup's own views through its
   * fields. The subclass forwards its lifecycle owner, invalidation and pending-binding checks to
   * it.
   */
  @NonNull
  public final EditAiLoadingPopupBinding editAiLoadingPopup;

  @NonNull
  public final EPVipBannerView bannerVip;

  @NonNull
  public final View bottomActions;

  @NonNull
  public final ConstraintLayout bottomLayout;

  @NonNull
  public final View bottomTitleDivider;

  @NonNull
  public final ImageView btnBrush;

  @NonNull
  public final ImageView btnOriginal;

  @NonNull
  public final FrameLayout containerBanner;

  @NonNull
  public final FrameLayout containerBrushMode;

  @NonNull
  public final ConstraintLayout containerControl;

  @NonNull
  public final EnhanceDiffView diffView;

  @NonNull
  public final RecyclerView editAiHairCategoryRecyclerView;

  @NonNull
  public final RecyclerView editAiHairListView;

  @NonNull
  public final SodaPowerSeekBar powerSeekBar;

  /**
   * The subclass fills this from slot 1 and keeps the outermost layout, slot 0, in its own private
   * field. So this view is not the one getRoot() returns.
   */
  @NonNull
  public final ConstraintLayout containerLayout;

  @NonNull
  public final View progressView;

  @NonNull
  public final EditTextTooltip textTooltip;

  @NonNull
  public final EditPreviewTouchGuideView viewPreviewTouchGuide;

  /**
   * The subclass passes 1 for _localFieldCount, which reserves local field 0 for
   * editAiLoadingPopup. Some neighbouring parameters share a type: two RecyclerViews, two
   * FrameLayouts, two ImageViews and several plain Views. Mixing up their order would compile but
   * would attach the wrong view.
   */
  protected FragmentEditPhotoPortraitAiHairBinding(Object _bindingComponent, View _root,
      int _localFieldCount, PinchImageView afterView, EditAiLoadingPopupBinding editAiLoadingPopup,
      EPVipBannerView bannerVip, View bottomActions, ConstraintLayout bottomLayout,
      View bottomTitleDivider, ImageView btnBrush, ImageView btnOriginal,
      FrameLayout containerBanner, FrameLayout containerBrushMode,
      ConstraintLayout containerControl, EnhanceDiffView diffView,
      RecyclerView editAiHairCategoryRecyclerView, RecyclerView editAiHairListView,
      SodaPowerSeekBar powerSeekBar, ConstraintLayout containerLayout, View progressView,
      EditTextTooltip textTooltip, EditPreviewTouchGuideView viewPreviewTouchGuide) {
    super(_bindingComponent, _root, _localFieldCount);
    this.afterView = afterView;
    this.editAiLoadingPopup = editAiLoadingPopup;
    this.bannerVip = bannerVip;
    this.bottomActions = bottomActions;
    this.bottomLayout = bottomLayout;
    this.bottomTitleDivider = bottomTitleDivider;
    this.btnBrush = btnBrush;
    this.btnOriginal = btnOriginal;
    this.containerBanner = containerBanner;
    this.containerBrushMode = containerBrushMode;
    this.containerControl = containerControl;
    this.diffView = diffView;
    this.editAiHairCategoryRecyclerView = editAiHairCategoryRecyclerView;
    this.editAiHairListView = editAiHairListView;
    this.powerSeekBar = powerSeekBar;
    this.containerLayout = containerLayout;
    this.progressView = progressView;
    this.textTooltip = textTooltip;
    this.viewPreviewTouchGuide = viewPreviewTouchGuide;
  }

  @NonNull
  public static FragmentEditPhotoPortraitAiHairBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Uses the DataBindingComponent registered through DataBindingUtil.setDefaultComponent, which
    // is null if none was registered.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static FragmentEditPhotoPortraitAiHairBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // With attachToRoot false, root only supplies layout params, and the caller must add getRoot()
    // to a parent itself.
    return ViewDataBinding.<FragmentEditPhotoPortraitAiHairBinding>inflateInternal(inflater, R.layout.fragment_edit_photo_portrait_ai_hair, root, attachToRoot, component);
  }
}
