/*
 * Holds non-null references to the views of the face-angle portrait editing layout. These include
 * the free-count unlock banner and its container, the face guide overlay, the seek bar, the menu
 * list, the tooltip text and the loading view. The inflate pair is how callers create it: the
 * short overload supplies the default binding component, and the long one inflates
 * fragment_edit_photo_portrait_faceangle through inflateInternal. The concrete subclass resolves
 * the views and passes them to the protected constructor in declaration order.
 */
package com.linecorp.sodacam.android.sodacam.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.Space;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.linecorp.sodacam.android.ep.common.face.FaceGuideLayout;
import com.linecorp.sodacam.android.ep.common.loading.CommonEditLoading;
import com.linecorp.sodacam.android.infra.widget.SodaPowerSeekBar;
import com.linecorp.sodacam.android.vip.widget.UnlockTooltipLayer;
import com.fendezo.soda.android.R;

public abstract class FragmentEditPhotoPortraitFaceangleBinding extends ViewDataBinding {
  @NonNull
  public final UnlockTooltipLayer bannerFreeCount;

  /**
   * bottomActions and bottomTitleDivider are both plain Views. Nothing in their type tells them
   * apart, so only the constructor order keeps them on the right fields.
   */
  @NonNull
  public final View bottomActions;

  @NonNull
  public final View bottomTitleDivider;

  @NonNull
  public final ImageView btnOriginal;

  @NonNull
  public final FrameLayout containerBanner;

  @NonNull
  public final ConstraintLayout containerControl;

  @NonNull
  public final ConstraintLayout containerFeature;

  @NonNull
  public final FaceGuideLayout faceGuideLayout;

  @NonNull
  public final Guideline guideBottomBar;

  /**
   * guidelineTop is a Space, unlike guideBottomBar, which is a Guideline.
   */
  @NonNull
  public final Space guidelineTop;

  @NonNull
  public final RecyclerView listMenu;

  @NonNull
  public final SodaPowerSeekBar seekBar;

  @NonNull
  public final TextView tooltipNameTextView;

  @NonNull
  public final CommonEditLoading viewLoading;

  /**
   * Assigns fourteen views after the parent constructor has recorded the component, the root and
   * the local field count.
   */
  protected FragmentEditPhotoPortraitFaceangleBinding(Object _bindingComponent, View _root,
      int _localFieldCount, UnlockTooltipLayer bannerFreeCount, View bottomActions,
      View bottomTitleDivider, ImageView btnOriginal, FrameLayout containerBanner,
      ConstraintLayout containerControl, ConstraintLayout containerFeature,
      FaceGuideLayout faceGuideLayout, Guideline guideBottomBar, Space guidelineTop,
      RecyclerView listMenu, SodaPowerSeekBar seekBar, TextView tooltipNameTextView,
      CommonEditLoading viewLoading) {
    super(_bindingComponent, _root, _localFieldCount);
    this.bannerFreeCount = bannerFreeCount;
    this.bottomActions = bottomActions;
    this.bottomTitleDivider = bottomTitleDivider;
    this.btnOriginal = btnOriginal;
    this.containerBanner = containerBanner;
    this.containerControl = containerControl;
    this.containerFeature = containerFeature;
    this.faceGuideLayout = faceGuideLayout;
    this.guideBottomBar = guideBottomBar;
    this.guidelineTop = guidelineTop;
    this.listMenu = listMenu;
    this.seekBar = seekBar;
    this.tooltipNameTextView = tooltipNameTextView;
    this.viewLoading = viewLoading;
  }

  /**
   * Delegates, using DataBindingUtil's default component.
   */
  @NonNull
  public static FragmentEditPhotoPortraitFaceangleBinding inflate(
      @NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  /**
   * component may be null; the inflated root is added to root only when attachToRoot is true.
   */
  @NonNull
  public static FragmentEditPhotoPortraitFaceangleBinding inflate(
      @NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot,
      @Nullable Object component) {
    return ViewDataBinding.<FragmentEditPhotoPortraitFaceangleBinding>inflateInternal(inflater, R.layout.fragment_edit_photo_portrait_faceangle, root, attachToRoot, component);
  }
}
