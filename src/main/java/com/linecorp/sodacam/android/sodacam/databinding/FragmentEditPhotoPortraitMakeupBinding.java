/*
 * Declares typed, final references to the makeup editing screen's views and static factories that
 * inflate its layout into a binding. A subclass constructor supplies every view, already cast, and
 * this class stores each one once after the base class is set up. Callers choose between the
 * default binding component and an explicit one; both paths go through the same layout resource.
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

import com.linecorp.sodacam.android.ep.common.face.FaceGuideLayout;
import com.linecorp.sodacam.android.ep.common.loading.CommonEditLoading;
import com.linecorp.sodacam.android.ep.common.tooltip.EditTextTooltip;
import com.linecorp.sodacam.android.ep.photo.portrait.feature.makeup.EPMakeUpBottomView;
import com.linecorp.sodacam.android.infra.widget.SodaPowerSeekBar;
import com.fendezo.soda.android.R;

/**
 * Each public field is assigned exactly once in the constructor and never changes, so a held
 * binding always refers to the same view instances.
 */
public abstract class FragmentEditPhotoPortraitMakeupBinding extends ViewDataBinding {
  public final View bottomTitleDivider;

  public final ImageView btnOriginal;

  public final FrameLayout containerBanner;

  public final ConstraintLayout containerControl;

  public final ConstraintLayout containerFeature;

  public final EPMakeUpBottomView editMakeupBottomView;

  public final EditTextTooltip editTextTooltip;

  public final TextView editViewTooltip;

  public final FaceGuideLayout faceGuideLayout;

  public final Guideline guideBottomBar;

  public final SodaPowerSeekBar seekBar;

  public final TextView tooltipBanner;

  public final View tooltipTouchView;

  public final CommonEditLoading viewLoading;

  /**
   * Parameter order fixes the order in which a subclass must pass its views; a subclass that swaps
   * two same-typed arguments, such as the two ConstraintLayouts, would compile but store each view
   * in the wrong field.
   */
  protected FragmentEditPhotoPortraitMakeupBinding(Object _bindingComponent, View _root,
      int _localFieldCount, View bottomTitleDivider, ImageView btnOriginal,
      FrameLayout containerBanner, ConstraintLayout containerControl,
      ConstraintLayout containerFeature, EPMakeUpBottomView editMakeupBottomView,
      EditTextTooltip editTextTooltip, TextView editViewTooltip, FaceGuideLayout faceGuideLayout,
      Guideline guideBottomBar, SodaPowerSeekBar seekBar, TextView tooltipBanner,
      View tooltipTouchView, CommonEditLoading viewLoading) {
    // The base class is initialized first with the component, root and local field count before
    // any view field is stored.
    super(_bindingComponent, _root, _localFieldCount);
    this.bottomTitleDivider = bottomTitleDivider;
    this.btnOriginal = btnOriginal;
    this.containerBanner = containerBanner;
    this.containerControl = containerControl;
    this.containerFeature = containerFeature;
    this.editMakeupBottomView = editMakeupBottomView;
    this.editTextTooltip = editTextTooltip;
    this.editViewTooltip = editViewTooltip;
    this.faceGuideLayout = faceGuideLayout;
    this.guideBottomBar = guideBottomBar;
    this.seekBar = seekBar;
    this.tooltipBanner = tooltipBanner;
    this.tooltipTouchView = tooltipTouchView;
    this.viewLoading = viewLoading;
  }

  /**
   * Uses DataBindingUtil's default component, so callers that never registered one share this path
   * with the four-argument overload.
   */
  public static FragmentEditPhotoPortraitMakeupBinding inflate(LayoutInflater inflater,
      ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  public static FragmentEditPhotoPortraitMakeupBinding inflate(LayoutInflater inflater,
      ViewGroup root, boolean attachToRoot, Object component) {
    // inflateInternal inflates R.layout.fragment_edit_photo_portrait_makeup into root, attaching
    // only when attachToRoot is true, and the result is cast to this type.
    return ViewDataBinding.<FragmentEditPhotoPortraitMakeupBinding>inflateInternal(inflater, R.layout.fragment_edit_photo_portrait_makeup, root, attachToRoot, component);
  }
}
