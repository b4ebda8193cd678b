/*
 * Declares final, typed references to the views of the portrait reshape editing layout, plus the
 * static inflate entry points that produce them. Inflation goes through
 * ViewDataBinding.inflateInternal with R.layout.fragment_edit_photo_portrait_reshape, which builds
 * the concrete subclass registered for that layout. That subclass walks the inflated tree, finds
 * each view by id and hands it to the protected constructor, which stores it exactly once. Callers
 * then reach the views through these fields instead of looking them up by id. The class declares
 * no binding variables, so its only state is these references and what ViewDataBinding itself
 * keeps.
 */
package com.linecorp.sodacam.android.sodacam.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Space;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Group;
import androidx.constraintlayout.widget.Guideline;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.linecorp.sodacam.android.ep.common.face.FaceGuideLayout;
import com.linecorp.sodacam.android.ep.common.loading.CommonEditLoading;
import com.linecorp.sodacam.android.ep.common.widget.partial_option_toggle.PartialOptionToggleView;
import com.linecorp.sodacam.android.infra.widget.SodaPowerSeekBar;
import com.linecorp.sodacam.android.view.widget.EditTabLayout;
import com.fendezo.soda.android.R;

public abstract class FragmentEditPhotoPortraitReshapeBinding extends ViewDataBinding {
  public final View bottomTitleDivider;

  public final ImageView btnClose;

  public final ImageView btnConfirm;

  public final ImageView btnCorrection;

  public final ImageView btnOriginal;

  public final EditTabLayout categoryLayout;

  public final FrameLayout containerBanner;

  public final ConstraintLayout containerControl;

  public final ConstraintLayout containerFeature;

  public final FaceGuideLayout faceGuideLayout;

  /**
   * A ConstraintLayout Group applies its visibility and elevation to every view it references, so
   * changing it shows or hides all of those views together.
   */
  public final Group groupCorrection;

  /**
   * A ConstraintLayout Guideline only positions other views and is never drawn.
   */
  public final Guideline guideBottomBar;

  /**
   * Unlike guideBottomBar, this top marker is a Space, which takes up room in the layout but draws
   * nothing.
   */
  public final Space guidelineTop;

  public final ImageView iconCorrectionVip;

  public final RecyclerView listMenu;

  public final TextView notifyToggleTooltip;

  public final FrameLayout reshapeManagementFragmentContainer;

  public final TextView reshapePresetBtn;

  public final ConstraintLayout reshapePresetLayout;

  public final RecyclerView reshapePresetListView;

  public final ImageView reshapePresetSaveBtn;

  public final ImageView reshapePresetTutorialFakeBtn;

  public final ConstraintLayout reshapePresetTutorialLayout;

  public final LinearLayout reshapeTooltip;

  public final TextView reshapeTooltipText;

  public final SodaPowerSeekBar seekBar;

  public final TextView textTitle;

  public final PartialOptionToggleView togglePartial;

  public final TextView tooltipNameTextView;

  public final View tooltipTouchView;

  public final CommonEditLoading viewLoading;

  /**
   * Parameter order is the contract with the subclass, which passes views by position. Several
   * parameters share a type, such as the seven ImageViews, so reordering or inserting one without
   * changing the subclass call would still compile but store views in the wrong fields.
   * _localFieldCount is the number of observable fields ViewDataBinding should watch.
   */
  protected FragmentEditPhotoPortraitReshapeBinding(Object _bindingComponent, View _root,
      int _localFieldCount, View bottomTitleDivider, ImageView btnClose, ImageView btnConfirm,
      ImageView btnCorrection, ImageView btnOriginal, EditTabLayout categoryLayout,
      FrameLayout containerBanner, ConstraintLayout containerControl,
      ConstraintLayout containerFeature, FaceGuideLayout faceGuideLayout, Group groupCorrection,
      Guideline guideBottomBar, Space guidelineTop, ImageView iconCorrectionVip,
      RecyclerView listMenu, TextView notifyToggleTooltip,
      FrameLayout reshapeManagementFragmentContainer, TextView reshapePresetBtn,
      ConstraintLayout reshapePresetLayout, RecyclerView reshapePresetListView,
      ImageView reshapePresetSaveBtn, ImageView reshapePresetTutorialFakeBtn,
      ConstraintLayout reshapePresetTutorialLayout, LinearLayout reshapeTooltip,
      TextView reshapeTooltipText, SodaPowerSeekBar seekBar, TextView textTitle,
      PartialOptionToggleView togglePartial, TextView tooltipNameTextView, View tooltipTouchView,
      CommonEditLoading viewLoading) {
    // Must come first, as Java requires; ViewDataBinding keeps the root view and sizes its table
    // of field observers from _localFieldCount.
    super(_bindingComponent, _root, _localFieldCount);
    this.bottomTitleDivider = bottomTitleDivider;
    this.btnClose = btnClose;
    this.btnConfirm = btnConfirm;
    this.btnCorrection = btnCorrection;
    this.btnOriginal = btnOriginal;
    this.categoryLayout = categoryLayout;
    this.containerBanner = containerBanner;
    this.containerControl = containerControl;
    this.containerFeature = containerFeature;
    this.faceGuideLayout = faceGuideLayout;
    this.groupCorrection = groupCorrection;
    this.guideBottomBar = guideBottomBar;
    this.guidelineTop = guidelineTop;
    this.iconCorrectionVip = iconCorrectionVip;
    this.listMenu = listMenu;
    this.notifyToggleTooltip = notifyToggleTooltip;
    this.reshapeManagementFragmentContainer = reshapeManagementFragmentContainer;
    this.reshapePresetBtn = reshapePresetBtn;
    this.reshapePresetLayout = reshapePresetLayout;
    this.reshapePresetListView = reshapePresetListView;
    this.reshapePresetSaveBtn = reshapePresetSaveBtn;
    this.reshapePresetTutorialFakeBtn = reshapePresetTutorialFakeBtn;
    this.reshapePresetTutorialLayout = reshapePresetTutorialLayout;
    this.reshapeTooltip = reshapeTooltip;
    this.reshapeTooltipText = reshapeTooltipText;
    this.seekBar = seekBar;
    this.textTitle = textTitle;
    this.togglePartial = togglePartial;
    this.tooltipNameTextView = tooltipNameTextView;
    this.tooltipTouchView = tooltipTouchView;
    this.viewLoading = viewLoading;
  }

  /**
   * Uses the process-wide default DataBindingComponent, which stays null unless one was set
   * through DataBindingUtil.setDefaultComponent.
   */
  public static FragmentEditPhotoPortraitReshapeBinding inflate(LayoutInflater inflater,
      ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  /**
   * When attachToRoot is true the inflated tree is added to root; when false, root only supplies
   * layout parameters. The cast succeeds only if the binding registered for this layout id is this
   * class or one of its subclasses.
   */
  public static FragmentEditPhotoPortraitReshapeBinding inflate(LayoutInflater inflater,
      ViewGroup root, boolean attachToRoot, Object component) {
    return (FragmentEditPhotoPortraitReshapeBinding) ViewDataBinding.inflateInternal(inflater,
        R.layout.fragment_edit_photo_portrait_reshape, root, attachToRoot, component);
  }
}
