/*
 * Declares typed references to the views of the portrait skin-tone edit layout, along with the
 * static entry points that inflate that layout. Every public final field is set exactly once by
 * the protected constructor. Subclasses call that constructor with views they have already found
 * in the inflated tree. After construction the fields never change, so callers can keep them for
 * as long as the binding lives. The two inflate overloads differ only in whether a component is
 * supplied, and both end in the library's inflateInternal with this layout's resource id.
 */
package com.linecorp.sodacam.android.sodacam.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Space;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.Barrier;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.linecorp.sodacam.android.ep.common.face.FaceTooltipLayout;
import com.linecorp.sodacam.android.ep.common.loading.CommonEditLoading;
import com.linecorp.sodacam.android.ep.common.tooltip.EditTextTooltip;
import com.linecorp.sodacam.android.ep.common.widget.touchguide.EditPreviewTouchGuideView;
import com.linecorp.sodacam.android.infra.widget.SodaPowerSeekBar;
import com.fendezo.soda.android.R;
import com.fendezo.viewcomponent.xml.option.textlabel.VCTextLabel;

public abstract class FragmentEditPhotoPortraitSkinToneBinding extends ViewDataBinding {
  @NonNull
  public final LinearLayout adjustBtn;

  @NonNull
  public final ConstraintLayout adjustLayout;

  @NonNull
  public final SodaPowerSeekBar adjustSeekBar;

  @NonNull
  public final TextView beautyManualTooltip;

  @NonNull
  public final View bottomActions;

  @NonNull
  public final View bottomTitleDivider;

  @NonNull
  public final ImageView btnOriginal;

  @NonNull
  public final ImageView btnRedo;

  @NonNull
  public final ImageView btnUndo;

  @NonNull
  public final ConstraintLayout containerControl;

  @NonNull
  public final ConstraintLayout containerFeature;

  @NonNull
  public final LinearLayout eraseBtn;

  @NonNull
  public final ImageView eraseBtnImage;

  @NonNull
  public final FaceTooltipLayout faceTooltipLayout;

  @NonNull
  public final ImageView fadingEdgeOverlay;

  @NonNull
  public final SodaPowerSeekBar glowSeekBar;

  @NonNull
  public final VCTextLabel glowTextLabel;

  @NonNull
  public final Space guidelineTop;

  @NonNull
  public final SodaPowerSeekBar lightnessSeekBar;

  @NonNull
  public final VCTextLabel lightnessTextLabel;

  @NonNull
  public final RecyclerView recyclerList;

  @NonNull
  public final LinearLayout restoreBtn;

  @NonNull
  public final ImageView restoreBtnImage;

  @NonNull
  public final ImageView sliderHideBtn;

  @NonNull
  public final ConstraintLayout sliderLayout;

  @NonNull
  public final Barrier sliderMiddleBarrier;

  @NonNull
  public final ImageView sliderShowBtn;

  @NonNull
  public final SodaPowerSeekBar strengthSeekBar;

  @NonNull
  public final VCTextLabel strengthTextLabel;

  @NonNull
  public final EditTextTooltip textTooltip;

  @NonNull
  public final TextView tooltipNameTextView;

  @NonNull
  public final SodaPowerSeekBar undertoneSeekBar;

  @NonNull
  public final VCTextLabel undertoneTextLabel;

  @NonNull
  public final CommonEditLoading viewLoading;

  @NonNull
  public final EditPreviewTouchGuideView viewPreviewTouchGuide;

  /**
   * Although declared last, this field is passed as the tenth view argument, between btnUndo and
   * containerControl. Subclasses must follow the parameter order, not the field order.
   */
  @NonNull
  public final ConstraintLayout rootLayout;

  /**
   * The view parameters are in alphabetical order except rootLayout, which sits before
   * containerControl. A caller that swaps two views of the same type compiles but binds each field
   * to the wrong view. _localFieldCount tells the base class how many observable fields subclasses
   * will register.
   */
  protected FragmentEditPhotoPortraitSkinToneBinding(Object _bindingComponent, View _root,
      int _localFieldCount, LinearLayout adjustBtn, ConstraintLayout adjustLayout,
      SodaPowerSeekBar adjustSeekBar, TextView beautyManualTooltip, View bottomActions,
      View bottomTitleDivider, ImageView btnOriginal, ImageView btnRedo, ImageView btnUndo,
      ConstraintLayout rootLayout, ConstraintLayout containerControl,
      ConstraintLayout containerFeature, LinearLayout eraseBtn, ImageView eraseBtnImage,
      FaceTooltipLayout faceTooltipLayout, ImageView fadingEdgeOverlay, SodaPowerSeekBar glowSeekBar,
      VCTextLabel glowTextLabel, Space guidelineTop, SodaPowerSeekBar lightnessSeekBar,
      VCTextLabel lightnessTextLabel, RecyclerView recyclerList, LinearLayout restoreBtn,
      ImageView restoreBtnImage, ImageView sliderHideBtn, ConstraintLayout sliderLayout,
      Barrier sliderMiddleBarrier, ImageView sliderShowBtn, SodaPowerSeekBar strengthSeekBar,
      VCTextLabel strengthTextLabel, EditTextTooltip textTooltip, TextView tooltipNameTextView,
      SodaPowerSeekBar undertoneSeekBar, VCTextLabel undertoneTextLabel,
      CommonEditLoading viewLoading, EditPreviewTouchGuideView viewPreviewTouchGuide) {
    // Must come first: the base class records the root view and sizes its table of observed fields
    // from _localFieldCount before any field here is assigned.
    super(_bindingComponent, _root, _localFieldCount);
    // These are plain assignments with no null checks or copying, so a null argument is stored as
    // it is.
    this.adjustBtn = adjustBtn;
    this.adjustLayout = adjustLayout;
    this.adjustSeekBar = adjustSeekBar;
    this.beautyManualTooltip = beautyManualTooltip;
    this.bottomActions = bottomActions;
    this.bottomTitleDivider = bottomTitleDivider;
    this.btnOriginal = btnOriginal;
    this.btnRedo = btnRedo;
    this.btnUndo = btnUndo;
    this.containerControl = containerControl;
    this.containerFeature = containerFeature;
    this.eraseBtn = eraseBtn;
    this.eraseBtnImage = eraseBtnImage;
    this.faceTooltipLayout = faceTooltipLayout;
    this.fadingEdgeOverlay = fadingEdgeOverlay;
    this.glowSeekBar = glowSeekBar;
    this.glowTextLabel = glowTextLabel;
    this.guidelineTop = guidelineTop;
    this.lightnessSeekBar = lightnessSeekBar;
    this.lightnessTextLabel = lightnessTextLabel;
    this.recyclerList = recyclerList;
    this.restoreBtn = restoreBtn;
    this.restoreBtnImage = restoreBtnImage;
    this.sliderHideBtn = sliderHideBtn;
    this.sliderLayout = sliderLayout;
    this.sliderMiddleBarrier = sliderMiddleBarrier;
    this.sliderShowBtn = sliderShowBtn;
    this.strengthSeekBar = strengthSeekBar;
    this.strengthTextLabel = strengthTextLabel;
    this.textTooltip = textTooltip;
    this.tooltipNameTextView = tooltipNameTextView;
    this.undertoneSeekBar = undertoneSeekBar;
    this.undertoneTextLabel = undertoneTextLabel;
    this.viewLoading = viewLoading;
    this.viewPreviewTouchGuide = viewPreviewTouchGuide;
    this.rootLayout = rootLayout;
  }

  /**
   * Passes DataBindingUtil's process-wide default component, which is null unless the app has set
   * one.
   */
  @NonNull
  public static FragmentEditPhotoPortraitSkinToneBinding inflate(
      @NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static FragmentEditPhotoPortraitSkinToneBinding inflate(
      @NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot,
      @Nullable Object component) {
    // inflateInternal inflates the layout, attaches it to root only when attachToRoot is true, and
    // returns the binding that the data-binding library creates for this layout id, cast to this
    // type.
    return ViewDataBinding.inflateInternal(inflater, R.layout.fragment_edit_photo_portrait_skin_tone, root, attachToRoot, component);
  }
}
