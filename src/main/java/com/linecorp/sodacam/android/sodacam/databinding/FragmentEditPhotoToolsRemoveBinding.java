/*
 * Declares non-null references to the views of the remove tool layout, plus static methods that
 * inflate it. A subclass finds the views in the inflated tree and passes them to the protected
 * constructor, which stores each one in a final field. After inflation, callers use the fields
 * directly, for example seekBar, undoButton or the three loading views.
 */
package com.linecorp.sodacam.android.sodacam.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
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
import com.linecorp.sodacam.android.ep.common.loading.ai.EditAiLoading;
import com.linecorp.sodacam.android.ep.common.tooltip.EditTextTooltip;
import com.linecorp.sodacam.android.ep.common.widget.touchguide.EditPreviewTouchGuideView;
import com.linecorp.sodacam.android.infra.widget.SodaPowerSeekBar;
import com.fendezo.soda.android.R;

public abstract class FragmentEditPhotoToolsRemoveBinding extends ViewDataBinding {
  /**
   * Fields are assigned by name in the constructor, so their declaration order here need not
   * follow the parameter list; only the parameter order matters to subclasses.
   */
  @NonNull
  public final LinearLayout aiButton;

  @NonNull
  public final LinearLayout standardButton;

  @NonNull
  public final View bottomTitleDivider;

  @NonNull
  public final ImageView closeButton;

  @NonNull
  public final ImageView confirmButton;

  @NonNull
  public final TextView generateButton;

  @NonNull
  public final ImageView originalButton;

  @NonNull
  public final ImageView redoButton;

  @NonNull
  public final ImageView undoButton;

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
  public final ImageView iconAiNew;

  @NonNull
  public final ImageView iconVip;

  @NonNull
  public final LinearLayout inpaintTooltip;

  @NonNull
  public final ImageView inpaintTooltipArrow;

  @NonNull
  public final TextView inpaintTooltipText;

  @NonNull
  public final SodaPowerSeekBar seekBar;

  /**
   * standardLoading, viewAiLoading and viewLoading are three separate views of different types,
   * each with its own field.
   */
  @NonNull
  public final EPRemoveEditLoading standardLoading;

  @NonNull
  public final TextView titleText;

  @NonNull
  public final EditTextTooltip tooltipText;

  @NonNull
  public final EditAiLoading viewAiLoading;

  @NonNull
  public final CommonEditLoading viewLoading;

  @NonNull
  public final EditPreviewTouchGuideView viewPreviewTouchGuide;

  /**
   * The parameter order starts with bottomTitleDivider, then aiButton, and subclasses must pass
   * views in exactly this sequence. Two views of the same type in swapped positions, such as
   * undoButton and redoButton or aiButton and standardButton, would be stored without any error.
   */
  protected FragmentEditPhotoToolsRemoveBinding(Object _bindingComponent, View _root,
      int _localFieldCount, View bottomTitleDivider, LinearLayout aiButton, ImageView closeButton,
      ImageView confirmButton, TextView generateButton, ImageView originalButton,
      ImageView redoButton, LinearLayout standardButton, ImageView undoButton,
      FrameLayout bannerContainer, ConstraintLayout controlContainer,
      ConstraintLayout featureContainer, GlassLayout glassLayout, Guideline guideBottomBar,
      ImageView iconAiNew, ImageView iconVip, LinearLayout inpaintTooltip,
      ImageView inpaintTooltipArrow, TextView inpaintTooltipText, SodaPowerSeekBar seekBar,
      EPRemoveEditLoading standardLoading, TextView titleText, EditTextTooltip tooltipText,
      EditAiLoading viewAiLoading, CommonEditLoading viewLoading,
      EditPreviewTouchGuideView viewPreviewTouchGuide) {
    super(_bindingComponent, _root, _localFieldCount);
    this.aiButton = aiButton;
    this.bottomTitleDivider = bottomTitleDivider;
    this.closeButton = closeButton;
    this.confirmButton = confirmButton;
    this.generateButton = generateButton;
    this.originalButton = originalButton;
    this.redoButton = redoButton;
    this.standardButton = standardButton;
    this.undoButton = undoButton;
    this.bannerContainer = bannerContainer;
    this.controlContainer = controlContainer;
    this.featureContainer = featureContainer;
    this.glassLayout = glassLayout;
    this.guideBottomBar = guideBottomBar;
    this.iconAiNew = iconAiNew;
    this.iconVip = iconVip;
    this.inpaintTooltip = inpaintTooltip;
    this.inpaintTooltipArrow = inpaintTooltipArrow;
    this.inpaintTooltipText = inpaintTooltipText;
    this.seekBar = seekBar;
    this.standardLoading = standardLoading;
    this.titleText = titleText;
    this.tooltipText = tooltipText;
    this.viewAiLoading = viewAiLoading;
    this.viewLoading = viewLoading;
    this.viewPreviewTouchGuide = viewPreviewTouchGuide;
  }

  @NonNull
  public static FragmentEditPhotoToolsRemoveBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Falls back to DataBindingUtil's default component, which is null unless one was set for the
    // process.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static FragmentEditPhotoToolsRemoveBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // Inflates fragment_edit_photo_tools_remove and returns the binding created for it. With
    // attachToRoot true the tree is added to root; with false, root only supplies layout
    // parameters. A null root means no parent layout parameters apply.
    return ViewDataBinding.inflateInternal(inflater, R.layout.fragment_edit_photo_tools_remove, root, attachToRoot, component);
  }
}
