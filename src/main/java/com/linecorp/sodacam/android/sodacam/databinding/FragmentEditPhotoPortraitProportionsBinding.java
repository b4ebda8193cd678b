/*
 * Declares typed, final references to the proportions editing screen's views, including undo and
 * redo buttons, a segmented control, a menu list and a seek bar, plus static factories that
 * inflate the layout. A subclass constructor passes every view already cast, and this class stores
 * each one after the base class is initialized. Both inflate overloads reach the same layout
 * resource; one of them fills in the default binding component.
 */
package com.linecorp.sodacam.android.sodacam.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.linecorp.sodacam.android.ep.common.tooltip.EditTextTooltip;
import com.linecorp.sodacam.android.ep.common.widget.touchguide.EditPreviewTouchGuideView;
import com.linecorp.sodacam.android.infra.widget.SodaPowerSeekBar;
import com.fendezo.soda.android.R;
import com.fendezo.viewcomponent.xml.menu.segmentedcontrol.VCSegmentedControl;

/**
 * All view fields are public and final, assigned once in the constructor, so they stay fixed for
 * the binding's lifetime.
 */
public abstract class FragmentEditPhotoPortraitProportionsBinding extends ViewDataBinding {
  public final View bottomTitleDivider;

  public final ImageView btnClose;

  public final ImageView btnConfirm;

  public final ImageView btnOriginal;

  public final ImageView btnRedo;

  public final ImageView btnUndo;

  public final ConstraintLayout containerControl;

  public final ConstraintLayout containerFeature;

  public final Guideline guideBottomBar;

  public final ImageView guidePopupBtn;

  public final RecyclerView listMenu;

  public final SodaPowerSeekBar seekBar;

  public final VCSegmentedControl segmentLonglegMode;

  public final TextView textTitle;

  public final EditTextTooltip textTooltip;

  public final EditPreviewTouchGuideView viewPreviewTouchGuide;

  /**
   * A subclass must pass views in exactly this order; six ImageView parameters sit next to each
   * other, so a mix-up among them would still compile while wiring, for example, undo to redo.
   */
  protected FragmentEditPhotoPortraitProportionsBinding(Object _bindingComponent, View _root,
      int _localFieldCount, View bottomTitleDivider, ImageView btnClose, ImageView btnConfirm,
      ImageView btnOriginal, ImageView btnRedo, ImageView btnUndo, ConstraintLayout containerControl,
      ConstraintLayout containerFeature, Guideline guideBottomBar, ImageView guidePopupBtn,
      RecyclerView listMenu, SodaPowerSeekBar seekBar, VCSegmentedControl segmentLonglegMode,
      TextView textTitle, EditTextTooltip textTooltip, EditPreviewTouchGuideView viewPreviewTouchGuide) {
    // The base binding is initialized before any view field is assigned.
    super(_bindingComponent, _root, _localFieldCount);
    this.bottomTitleDivider = bottomTitleDivider;
    this.btnClose = btnClose;
    this.btnConfirm = btnConfirm;
    this.btnOriginal = btnOriginal;
    this.btnRedo = btnRedo;
    this.btnUndo = btnUndo;
    this.containerControl = containerControl;
    this.containerFeature = containerFeature;
    this.guideBottomBar = guideBottomBar;
    this.guidePopupBtn = guidePopupBtn;
    this.listMenu = listMenu;
    this.seekBar = seekBar;
    this.segmentLonglegMode = segmentLonglegMode;
    this.textTitle = textTitle;
    this.textTooltip = textTooltip;
    this.viewPreviewTouchGuide = viewPreviewTouchGuide;
  }

  public static FragmentEditPhotoPortraitProportionsBinding inflate(
      LayoutInflater inflater, ViewGroup root, boolean attachToRoot) {
    // Substitutes DataBindingUtil's default component, then delegates to the four-argument
    // overload.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  public static FragmentEditPhotoPortraitProportionsBinding inflate(
      LayoutInflater inflater, ViewGroup root, boolean attachToRoot,
      Object component) {
    // inflateInternal inflates R.layout.fragment_edit_photo_portrait_proportions, attaching to
    // root only when attachToRoot is true, and the result is cast to this binding type.
    return ViewDataBinding.<FragmentEditPhotoPortraitProportionsBinding>inflateInternal(inflater, R.layout.fragment_edit_photo_portrait_proportions, root, attachToRoot, component);
  }
}
