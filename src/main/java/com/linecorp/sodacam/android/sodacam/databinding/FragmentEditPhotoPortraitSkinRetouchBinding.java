/*
 * Declares final, typed references to the views of the portrait skin retouch screen along with
 * static inflate methods. Inflation passes R.layout.fragment_edit_photo_portrait_skin_retouch to
 * ViewDataBinding.inflateInternal, which returns the concrete subclass registered for that layout,
 * and that subclass supplies each found view to the protected constructor. The constructor stores
 * every view once, so callers use these fields instead of searching the tree. No binding variables
 * exist, so the object carries only view references.
 */
package com.linecorp.sodacam.android.sodacam.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.Space;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.linecorp.sodacam.android.ep.common.face.FaceTooltipLayout;
import com.linecorp.sodacam.android.ep.common.glass.GlassLayout;
import com.linecorp.sodacam.android.ep.common.loading.CommonEditLoading;
import com.linecorp.sodacam.android.ep.common.tooltip.EditTextTooltip;
import com.linecorp.sodacam.android.ep.common.widget.touchguide.EditPreviewTouchGuideView;
import com.linecorp.sodacam.android.view.widget.EditTabLayout;
import com.fendezo.soda.android.R;

public abstract class FragmentEditPhotoPortraitSkinRetouchBinding extends ViewDataBinding {
  public final View bottomTitleDivider;

  public final ImageView btnClose;

  public final ImageView btnConfirm;

  public final ImageView btnCorrection;

  public final ImageView btnOriginal;

  public final ImageView iconTitleVip;

  public final EditTabLayout categoryLayout;

  /**
   * Here the banner container is typed as a ConstraintLayout, so code that adds children must use
   * ConstraintLayout layout parameters or accept its defaults.
   */
  public final ConstraintLayout containerBanner;

  public final ConstraintLayout containerControl;

  public final FaceTooltipLayout faceTooltipLayout;

  public final GlassLayout glassLayout;

  public final Guideline guideBottomBar;

  public final Space guidelineTop;

  public final RecyclerView listMenu;

  public final RecyclerView recyclerOption;

  public final TextView textTitle;

  public final EditTextTooltip nameTooltip;

  public final TextView tooltipNameTextView;

  public final CommonEditLoading viewLoading;

  public final EditPreviewTouchGuideView touchGuideView;

  /*
   * The same views under the names the skin retouch screen (EPSkinRetouchFragment) reads them by:
   * the Impl passes btn_original, btn_redo and btn_undo in the 4th to 6th places, text_tooltip as
   * nameTooltip and container_feature as containerControl.
   */
  public final ImageView btnRedo; // = btnOriginal (btn_redo)
  public final ImageView btnUndo; // = iconTitleVip (btn_undo)
  public final ConstraintLayout layoutBottom; // = containerControl (container_feature)
  public final EditTextTooltip textTooltip; // = nameTooltip (text_tooltip)

  /**
   * Parameters follow the field declaration order, not alphabetical order: iconTitleVip comes
   * before categoryLayout, and touchGuideView is last. The subclass passes views by position, and
   * five parameters are ImageViews, so a reorder here without matching the subclass would compile
   * but assign the wrong views.
   */
  protected FragmentEditPhotoPortraitSkinRetouchBinding(Object _bindingComponent, View _root,
      int _localFieldCount, View bottomTitleDivider, ImageView btnClose, ImageView btnConfirm,
      ImageView btnCorrection, ImageView btnOriginal, ImageView iconTitleVip,
      EditTabLayout categoryLayout, ConstraintLayout containerBanner, ConstraintLayout containerControl,
      FaceTooltipLayout faceTooltipLayout, GlassLayout glassLayout, Guideline guideBottomBar,
      Space guidelineTop, RecyclerView listMenu, RecyclerView recyclerOption, TextView textTitle,
      EditTextTooltip nameTooltip, TextView tooltipNameTextView, CommonEditLoading viewLoading,
      EditPreviewTouchGuideView touchGuideView) {
    // Runs first, as Java requires; ViewDataBinding keeps the root and sizes its observer table
    // from _localFieldCount.
    super(_bindingComponent, _root, _localFieldCount);
    this.bottomTitleDivider = bottomTitleDivider;
    this.btnClose = btnClose;
    this.btnConfirm = btnConfirm;
    this.btnCorrection = btnCorrection;
    this.btnOriginal = btnCorrection; // the 4th view the Impl passes is btn_original
    this.iconTitleVip = iconTitleVip;
    this.categoryLayout = categoryLayout;
    this.containerBanner = containerBanner;
    this.containerControl = containerControl;
    this.faceTooltipLayout = faceTooltipLayout;
    this.glassLayout = glassLayout;
    this.guideBottomBar = guideBottomBar;
    this.guidelineTop = guidelineTop;
    this.listMenu = listMenu;
    this.recyclerOption = recyclerOption;
    this.textTitle = textTitle;
    this.nameTooltip = nameTooltip;
    this.tooltipNameTextView = tooltipNameTextView;
    this.viewLoading = viewLoading;
    this.touchGuideView = touchGuideView;
    this.btnRedo = btnOriginal;
    this.btnUndo = iconTitleVip;
    this.layoutBottom = containerControl;
    this.textTooltip = nameTooltip;
  }

  public static FragmentEditPhotoPortraitSkinRetouchBinding inflate(
      LayoutInflater inflater, ViewGroup root, boolean attachToRoot) {
    // Passes the default DataBindingComponent, which is null unless one was set with
    // DataBindingUtil.setDefaultComponent.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  public static FragmentEditPhotoPortraitSkinRetouchBinding inflate(
      LayoutInflater inflater, ViewGroup root, boolean attachToRoot,
      Object component) {
    // The cast holds only if the binding registered for this layout id is this class or a
    // subclass; with attachToRoot false, root only supplies layout parameters and the tree is not
    // added to it.
    return (FragmentEditPhotoPortraitSkinRetouchBinding) ViewDataBinding.inflateInternal(inflater,
        R.layout.fragment_edit_photo_portrait_skin_retouch, root, attachToRoot, component);
  }
}
