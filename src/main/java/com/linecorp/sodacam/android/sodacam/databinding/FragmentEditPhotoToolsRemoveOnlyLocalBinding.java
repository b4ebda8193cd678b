/*
 * Declares non-null references to the views of the local-only remove layout, plus static methods
 * that inflate it. It carries the same undo, redo, original, seek bar, glass, touch guide and
 * loading views as FragmentEditPhotoToolsRemoveBinding. It has no AI or standard buttons, generate
 * button, icons, inpaint tooltip or AI loading view. A subclass finds the views after inflation
 * and passes them to the protected constructor, which stores each in a final field.
 */
package com.linecorp.sodacam.android.sodacam.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.linecorp.sodacam.android.ep.common.glass.GlassLayout;
import com.linecorp.sodacam.android.ep.common.loading.CommonEditLoading;
import com.linecorp.sodacam.android.ep.common.loading.EPRemoveEditLoading;
import com.linecorp.sodacam.android.ep.common.tooltip.EditTextTooltip;
import com.linecorp.sodacam.android.ep.common.widget.touchguide.EditPreviewTouchGuideView;
import com.linecorp.sodacam.android.infra.widget.SodaPowerSeekBar;
import com.fendezo.soda.android.R;

public abstract class FragmentEditPhotoToolsRemoveOnlyLocalBinding extends ViewDataBinding {
  /**
   * Every field is final and set once from the constructor. The non-null promise holds only if the
   * layout contains the matching view.
   */
  @NonNull
  public final View bottomTitleDivider;

  @NonNull
  public final ImageView undoButton;

  @NonNull
  public final ImageView redoButton;

  @NonNull
  public final ImageView originalButton;

  @NonNull
  public final ImageView closeButton;

  @NonNull
  public final ImageView confirmButton;

  @NonNull
  public final FrameLayout bannerContainer;

  @NonNull
  public final ConstraintLayout controlContainer;

  @NonNull
  public final ConstraintLayout featureContainer;

  @NonNull
  public final GlassLayout glassLayout;

  @NonNull
  public final Guideline guideBottomBar;

  @NonNull
  public final SodaPowerSeekBar seekBar;

  @NonNull
  public final EPRemoveEditLoading standardLoading;

  @NonNull
  public final TextView titleText;

  @NonNull
  public final EditTextTooltip tooltipText;

  @NonNull
  public final CommonEditLoading viewLoading;

  @NonNull
  public final EditPreviewTouchGuideView viewPreviewTouchGuide;

  /**
   * Subclasses must pass views in this order, which differs from the remove binding's order:
   * undoButton, redoButton and originalButton come right after bottomTitleDivider. Reusing the
   * other order would swap ImageViews without any error.
   */
  protected FragmentEditPhotoToolsRemoveOnlyLocalBinding(Object _bindingComponent, View _root,
      int _localFieldCount, View bottomTitleDivider, ImageView undoButton, ImageView redoButton,
      ImageView originalButton, ImageView closeButton, ImageView confirmButton,
      FrameLayout bannerContainer, ConstraintLayout controlContainer,
      ConstraintLayout featureContainer, GlassLayout glassLayout, Guideline guideBottomBar,
      SodaPowerSeekBar seekBar, EPRemoveEditLoading standardLoading, TextView titleText,
      EditTextTooltip tooltipText, CommonEditLoading viewLoading,
      EditPreviewTouchGuideView viewPreviewTouchGuide) {
    super(_bindingComponent, _root, _localFieldCount);
    this.bottomTitleDivider = bottomTitleDivider;
    this.undoButton = undoButton;
    this.redoButton = redoButton;
    this.originalButton = originalButton;
    this.closeButton = closeButton;
    this.confirmButton = confirmButton;
    this.bannerContainer = bannerContainer;
    this.controlContainer = controlContainer;
    this.featureContainer = featureContainer;
    this.glassLayout = glassLayout;
    this.guideBottomBar = guideBottomBar;
    this.seekBar = seekBar;
    this.standardLoading = standardLoading;
    this.titleText = titleText;
    this.tooltipText = tooltipText;
    this.viewLoading = viewLoading;
    this.viewPreviewTouchGuide = viewPreviewTouchGuide;
  }

  @NonNull
  public static FragmentEditPhotoToolsRemoveOnlyLocalBinding inflate(
      @NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
    // Uses DataBindingUtil's default component, which is null unless one was set for the process.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static FragmentEditPhotoToolsRemoveOnlyLocalBinding inflate(
      @NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot,
      @Nullable Object component) {
    // Inflates fragment_edit_photo_tools_remove_only_local and returns its binding. attachToRoot
    // true adds the tree to root, while false uses root only for layout parameters.
    return ViewDataBinding.inflateInternal(inflater, R.layout.fragment_edit_photo_tools_remove_only_local, root, attachToRoot, component);
  }
}
