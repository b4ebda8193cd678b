/*
 * Holds typed references to the views of the fragment_edit_photo_portrait_ai_hair_brush layout:
 * undo/redo/original image buttons, two label-and-seek-bar pairs, eraser and restore menu buttons,
 * and their containers. Instances come from the static inflate methods through
 * ViewDataBinding.inflateInternal. The concrete subclass finds each view and passes it to the
 * protected constructor in a fixed order. All references are final and set once. The layout has no
 * binding variables, so the class serves only as view lookup.
 */
package com.linecorp.sodacam.android.sodacam.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.linecorp.sodacam.android.infra.widget.SodaPowerSeekBar;
import com.fendezo.soda.android.R;
import com.fendezo.viewcomponent.xml.button.menu.SnowMenuButton;
import com.fendezo.viewcomponent.xml.option.textlabel.VCTextLabel;

public abstract class FragmentEditPhotoPortraitAiHairBrushBinding extends ViewDataBinding {
  @NonNull
  public final View bottomActions;

  @NonNull
  public final View bottomTitleDivider;

  @NonNull
  public final VCTextLabel brushFeatherLabel;

  @NonNull
  public final SodaPowerSeekBar brushFeatherSeekBar;

  @NonNull
  public final ConstraintLayout brushModeLayout;

  @NonNull
  public final VCTextLabel brushScaleLabel;

  @NonNull
  public final SodaPowerSeekBar brushScaleSeekBar;

  @NonNull
  public final ImageView btnBrushOriginal;

  @NonNull
  public final ImageView btnBrushRedo;

  @NonNull
  public final ImageView btnBrushSeekbarHide;

  @NonNull
  public final ImageView btnBrushSeekbarShow;

  @NonNull
  public final ImageView btnBrushUndo;

  @NonNull
  public final SnowMenuButton btnEraser;

  @NonNull
  public final SnowMenuButton btnRestore;

  @NonNull
  public final ConstraintLayout containerBrushControl;

  @NonNull
  public final ConstraintLayout containerBrushSeekbar;

  /**
   * The subclass passes 0 for _localFieldCount, since nothing is observed. Five ImageViews, two
   * SodaPowerSeekBars, two VCTextLabels and two SnowMenuButtons sit next to each other in this
   * list. A reordered argument would compile but bind, for example, the scale seek bar to the
   * feather field.
   */
  protected FragmentEditPhotoPortraitAiHairBrushBinding(Object _bindingComponent, View _root,
      int _localFieldCount, View bottomActions, View bottomTitleDivider,
      VCTextLabel brushFeatherLabel, SodaPowerSeekBar brushFeatherSeekBar,
      ConstraintLayout brushModeLayout, VCTextLabel brushScaleLabel,
      SodaPowerSeekBar brushScaleSeekBar, ImageView btnBrushOriginal, ImageView btnBrushRedo,
      ImageView btnBrushSeekbarHide, ImageView btnBrushSeekbarShow, ImageView btnBrushUndo,
      SnowMenuButton btnEraser, SnowMenuButton btnRestore, ConstraintLayout containerBrushControl,
      ConstraintLayout containerBrushSeekbar) {
    super(_bindingComponent, _root, _localFieldCount);
    this.bottomActions = bottomActions;
    this.bottomTitleDivider = bottomTitleDivider;
    this.brushFeatherLabel = brushFeatherLabel;
    this.brushFeatherSeekBar = brushFeatherSeekBar;
    this.brushModeLayout = brushModeLayout;
    this.brushScaleLabel = brushScaleLabel;
    this.brushScaleSeekBar = brushScaleSeekBar;
    this.btnBrushOriginal = btnBrushOriginal;
    this.btnBrushRedo = btnBrushRedo;
    this.btnBrushSeekbarHide = btnBrushSeekbarHide;
    this.btnBrushSeekbarShow = btnBrushSeekbarShow;
    this.btnBrushUndo = btnBrushUndo;
    this.btnEraser = btnEraser;
    this.btnRestore = btnRestore;
    this.containerBrushControl = containerBrushControl;
    this.containerBrushSeekbar = containerBrushSeekbar;
  }

  @NonNull
  public static FragmentEditPhotoPortraitAiHairBrushBinding inflate(
      @NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
    // Uses the DataBindingComponent registered through DataBindingUtil.setDefaultComponent, which
    // is null if none was registered.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static FragmentEditPhotoPortraitAiHairBrushBinding inflate(
      @NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot,
      @Nullable Object component) {
    // With attachToRoot true, the tree is added to root. With false, root only supplies layout
    // params, and the caller adds getRoot() itself.
    return ViewDataBinding.<FragmentEditPhotoPortraitAiHairBrushBinding>inflateInternal(inflater, R.layout.fragment_edit_photo_portrait_ai_hair_brush, root, attachToRoot, component);
  }
}
