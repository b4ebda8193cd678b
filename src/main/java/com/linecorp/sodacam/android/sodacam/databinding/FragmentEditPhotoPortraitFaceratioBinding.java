/*
 * Holds non-null references to the views of the face-ratio portrait editing layout. These are the
 * close, confirm and original buttons, the VIP title icon, the title and tooltip texts, the face
 * guide overlay, the seek bar, the menu list, the banner container and the loading view. Instances
 * come from the concrete subclass, which resolves the views by slot and passes them to the
 * protected constructor in declaration order. All fields are final and set once during
 * construction.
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
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.linecorp.sodacam.android.ep.common.face.FaceGuideLayout;
import com.linecorp.sodacam.android.ep.common.loading.CommonEditLoading;
import com.linecorp.sodacam.android.infra.widget.SodaPowerSeekBar;
import com.fendezo.soda.android.R;

public abstract class FragmentEditPhotoPortraitFaceratioBinding extends ViewDataBinding {
  @NonNull
  public final View bottomTitleDivider;

  /**
   * btnClose, btnConfirm, btnOriginal and iconTitleVip are all ImageViews. The constructor's
   * parameter order is the only thing that keeps them apart.
   */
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
  public final FaceGuideLayout faceGuideLayout;

  @NonNull
  public final Guideline guideBottomBar;

  /**
   * A Space, while guideBottomBar is a Guideline.
   */
  @NonNull
  public final Space guidelineTop;

  @NonNull
  public final ImageView iconTitleVip;

  @NonNull
  public final RecyclerView listMenu;

  @NonNull
  public final SodaPowerSeekBar seekBar;

  @NonNull
  public final TextView textTitle;

  @NonNull
  public final TextView tooltipNameTextView;

  @NonNull
  public final CommonEditLoading viewLoading;

  protected FragmentEditPhotoPortraitFaceratioBinding(Object _bindingComponent, View _root,
      int _localFieldCount, View bottomTitleDivider, ImageView btnClose, ImageView btnConfirm,
      ImageView btnOriginal, FrameLayout containerBanner, ConstraintLayout containerControl,
      ConstraintLayout containerFeature, FaceGuideLayout faceGuideLayout,
      Guideline guideBottomBar, Space guidelineTop, ImageView iconTitleVip, RecyclerView listMenu,
      SodaPowerSeekBar seekBar, TextView textTitle, TextView tooltipNameTextView,
      CommonEditLoading viewLoading) {
    super(_bindingComponent, _root, _localFieldCount);
    this.bottomTitleDivider = bottomTitleDivider;
    this.btnClose = btnClose;
    this.btnConfirm = btnConfirm;
    this.btnOriginal = btnOriginal;
    this.containerBanner = containerBanner;
    this.containerControl = containerControl;
    this.containerFeature = containerFeature;
    this.faceGuideLayout = faceGuideLayout;
    this.guideBottomBar = guideBottomBar;
    this.guidelineTop = guidelineTop;
    this.iconTitleVip = iconTitleVip;
    this.listMenu = listMenu;
    this.seekBar = seekBar;
    this.textTitle = textTitle;
    this.tooltipNameTextView = tooltipNameTextView;
    this.viewLoading = viewLoading;
  }

  /** Inflates fragment_edit_photo_portrait_faceratio with DataBindingUtil's default component. */
  @NonNull
  public static FragmentEditPhotoPortraitFaceratioBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, androidx.databinding.DataBindingUtil.getDefaultComponent());
  }

  /** Inflates the layout; the data binding library builds the Impl registered for it. */
  @NonNull
  public static FragmentEditPhotoPortraitFaceratioBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return (FragmentEditPhotoPortraitFaceratioBinding) ViewDataBinding.inflateInternal(inflater,
        R.layout.fragment_edit_photo_portrait_faceratio, root, attachToRoot, component);
  }
}
