/*
 * Exposes the views of R.layout.fragment_edit_photo_portrait_ai_face as final typed fields, among
 * them the after and diff image views, two RecyclerViews, a banner and an AI loading view. Unlike
 * the eraser binding, inflate takes a parent ViewGroup and an attach flag and passes both to
 * ViewDataBinding.inflateInternal. FragmentEditPhotoPortraitAiFaceBindingImpl supplies every view
 * through the protected constructor. Each field is set once there, and no variables are declared.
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
import com.linecorp.sodacam.android.ep.common.loading.ai.EditAiLoading;
import com.linecorp.sodacam.android.ep.common.tooltip.EditTextTooltip;
import com.linecorp.sodacam.android.gallery.galleryend.widget.PinchImageView;
import com.fendezo.soda.android.R;

public abstract class FragmentEditPhotoPortraitAiFaceBinding extends ViewDataBinding {
  @NonNull
  public final PinchImageView afterView;

  @NonNull
  public final EPVipBannerView bannerVip;

  @NonNull
  public final View bottomActions;

  /**
   * This field fills slot 2 of the Impl's mapping, although the Impl's id table has no entry for
   * slot 2. The view is found by its binding tag instead, and the Impl clears that tag afterwards.
   */
  @NonNull
  public final ConstraintLayout containerProgress;

  @NonNull
  public final View bottomTitleDivider;

  @NonNull
  public final ImageView btnOriginal;

  @NonNull
  public final FrameLayout containerBanner;

  @NonNull
  public final ConstraintLayout containerControl;

  @NonNull
  public final EnhanceDiffView diffView;

  @NonNull
  public final RecyclerView editAiFaceCategoryRecyclerView;

  @NonNull
  public final RecyclerView editAiFaceListView;

  /**
   * Like containerProgress, this field fills a slot the id table does not list, slot 1, and its
   * tag is cleared by the Impl.
   */
  @NonNull
  public final ConstraintLayout containerPreview;

  @NonNull
  public final View progressView;

  @NonNull
  public final EditTextTooltip textTooltip;

  @NonNull
  public final EditAiLoading viewAiLoading;

  /**
   * Arguments follow the field declaration order exactly. The Impl's casts depend on this order,
   * and neighbours of the same type, such as the two RecyclerViews, would bind the wrong views if
   * swapped.
   */
  protected FragmentEditPhotoPortraitAiFaceBinding(Object _bindingComponent, View _root,
      int _localFieldCount, PinchImageView afterView, EPVipBannerView bannerVip,
      View bottomActions, ConstraintLayout containerProgress, View bottomTitleDivider,
      ImageView btnOriginal, FrameLayout containerBanner, ConstraintLayout containerControl,
      EnhanceDiffView diffView, RecyclerView editAiFaceCategoryRecyclerView,
      RecyclerView editAiFaceListView, ConstraintLayout containerPreview, View progressView,
      EditTextTooltip textTooltip, EditAiLoading viewAiLoading) {
    super(_bindingComponent, _root, _localFieldCount);
    this.afterView = afterView;
    this.bannerVip = bannerVip;
    this.bottomActions = bottomActions;
    this.containerProgress = containerProgress;
    this.bottomTitleDivider = bottomTitleDivider;
    this.btnOriginal = btnOriginal;
    this.containerBanner = containerBanner;
    this.containerControl = containerControl;
    this.diffView = diffView;
    this.editAiFaceCategoryRecyclerView = editAiFaceCategoryRecyclerView;
    this.editAiFaceListView = editAiFaceListView;
    this.containerPreview = containerPreview;
    this.progressView = progressView;
    this.textTooltip = textTooltip;
    this.viewAiLoading = viewAiLoading;
  }

  @NonNull
  public static FragmentEditPhotoPortraitAiFaceBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Forwards to the full overload with the default DataBindingComponent.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static FragmentEditPhotoPortraitAiFaceBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // With a parent and attachToRoot false, LayoutInflater uses the parent's layout params but
    // does not add the view; with true, the root is added to the parent at once.
    return (FragmentEditPhotoPortraitAiFaceBinding) ViewDataBinding.inflateInternal(inflater,
        R.layout.fragment_edit_photo_portrait_ai_face, root, attachToRoot, component);
  }
}
