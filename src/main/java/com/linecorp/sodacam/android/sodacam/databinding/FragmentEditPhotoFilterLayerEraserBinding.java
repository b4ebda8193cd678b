/*
 * Exposes the views of R.layout.fragment_edit_photo_filter_layer_eraser as final typed fields, so
 * fragment code can reach the brush seek bars, undo and redo buttons, containers and tooltip
 * without findViewById. An instance is created only through inflate, which passes the layout id to
 * ViewDataBinding.inflateInternal and casts the result.
 * FragmentEditPhotoFilterLayerEraserBindingImpl then takes each view from its mapping array and
 * hands it to the protected constructor. Every field is assigned once there and never changed, and
 * the class declares no variables, so it carries views but no bound data.
 */
package com.linecorp.sodacam.android.sodacam.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.linecorp.sodacam.android.ep.common.loading.EPRemoveEditLoading;
import com.linecorp.sodacam.android.ep.common.tooltip.EditTextTooltip;
import com.linecorp.sodacam.android.ep.common.widget.touchguide.EditPreviewTouchGuideView;
import com.linecorp.sodacam.android.infra.widget.SodaPowerSeekBar;
import com.fendezo.soda.android.R;
import com.fendezo.viewcomponent.xml.option.textlabel.VCTextLabel;

public abstract class FragmentEditPhotoFilterLayerEraserBinding extends ViewDataBinding {
  @NonNull
  public final View bottomActions;

  @NonNull
  public final View bottomTitleDivider;

  /**
   * One of three SodaPowerSeekBar handles; the Impl fills it from slot 9 of its mapping, the view
   * with id brush_no_name_seek_bar.
   */
  @NonNull
  public final SodaPowerSeekBar brushNoNameSeekBar;

  @NonNull
  public final VCTextLabel brushOpacityLabel;

  @NonNull
  public final SodaPowerSeekBar brushOpacitySeekBar;

  @NonNull
  public final VCTextLabel brushScaleLabel;

  @NonNull
  public final SodaPowerSeekBar brushScaleSeekBar;

  /**
   * The five ImageView fields share one type, so the compiler cannot catch a mix-up between them;
   * the Impl tells them apart only by slot (7, 5, 14, 6 and 4 in field order).
   */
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
  public final ConstraintLayout containerBrushControl;

  @NonNull
  public final ConstraintLayout containerBrushSeekbar;

  @NonNull
  public final ConstraintLayout containerFeature;

  @NonNull
  public final RecyclerView listMenu;

  @NonNull
  public final EPRemoveEditLoading standardLoading;

  @NonNull
  public final EditTextTooltip textTooltip;

  @NonNull
  public final EditPreviewTouchGuideView viewPreviewTouchGuide;

  /**
   * Parameters come in the same order as the fields, which is alphabetical rather than slot order.
   * Swapping two arguments of the same type would still compile but would bind the wrong view.
   */
  protected FragmentEditPhotoFilterLayerEraserBinding(Object _bindingComponent, View _root,
      int _localFieldCount, View bottomActions, View bottomTitleDivider,
      SodaPowerSeekBar brushNoNameSeekBar, VCTextLabel brushOpacityLabel,
      SodaPowerSeekBar brushOpacitySeekBar, VCTextLabel brushScaleLabel,
      SodaPowerSeekBar brushScaleSeekBar, ImageView btnBrushOriginal, ImageView btnBrushRedo,
      ImageView btnBrushSeekbarHide, ImageView btnBrushSeekbarShow, ImageView btnBrushUndo,
      ConstraintLayout containerBrushControl, ConstraintLayout containerBrushSeekbar,
      ConstraintLayout containerFeature, RecyclerView listMenu,
      EPRemoveEditLoading standardLoading, EditTextTooltip textTooltip,
      EditPreviewTouchGuideView viewPreviewTouchGuide) {
    // The Impl passes 0 as _localFieldCount because this binding observes no fields.
    super(_bindingComponent, _root, _localFieldCount);
    this.bottomActions = bottomActions;
    this.bottomTitleDivider = bottomTitleDivider;
    this.brushNoNameSeekBar = brushNoNameSeekBar;
    this.brushOpacityLabel = brushOpacityLabel;
    this.brushOpacitySeekBar = brushOpacitySeekBar;
    this.brushScaleLabel = brushScaleLabel;
    this.brushScaleSeekBar = brushScaleSeekBar;
    this.btnBrushOriginal = btnBrushOriginal;
    this.btnBrushRedo = btnBrushRedo;
    this.btnBrushSeekbarHide = btnBrushSeekbarHide;
    this.btnBrushSeekbarShow = btnBrushSeekbarShow;
    this.btnBrushUndo = btnBrushUndo;
    this.containerBrushControl = containerBrushControl;
    this.containerBrushSeekbar = containerBrushSeekbar;
    this.containerFeature = containerFeature;
    this.listMenu = listMenu;
    this.standardLoading = standardLoading;
    this.textTooltip = textTooltip;
    this.viewPreviewTouchGuide = viewPreviewTouchGuide;
  }

  /**
   * Uses the default DataBindingComponent and has no parent, so the caller must attach the
   * returned root view itself.
   */
  @NonNull
  public static FragmentEditPhotoFilterLayerEraserBinding inflate(
      @NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static FragmentEditPhotoFilterLayerEraserBinding inflate(
      @NonNull LayoutInflater inflater, @Nullable Object component) {
    // The cast assumes the binding built for this layout id is of this type, as
    // FragmentEditPhotoFilterLayerEraserBindingImpl is. With a null parent and attachToRoot false,
    // the root comes back detached from any view group.
    return (FragmentEditPhotoFilterLayerEraserBinding) ViewDataBinding.inflateInternal(inflater,
        R.layout.fragment_edit_photo_filter_layer_eraser, null, false, component);
  }
}
