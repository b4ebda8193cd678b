/*
 * Holds twenty-two view references from the photo filter editing layout as final fields: buttons,
 * tooltips, containers, layout anchors, a progress view and a seek bar. A subclass fills them
 * through the protected constructor, and the static inflate pair builds an instance from
 * R.layout.fragment_edit_photo_filter_content. Custom widget types are kept exact, so callers
 * reach their own methods without casting.
 */
package com.linecorp.sodacam.android.sodacam.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Space;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.linecorp.sodacam.android.ep.common.banner.EPVipBannerView;
import com.linecorp.sodacam.android.ep.common.tooltip.EditTextTooltip;
import com.linecorp.sodacam.android.ep.photo.filter.EPFilterBottomView;
import com.linecorp.sodacam.android.infra.widget.SodaPowerSeekBar;
import com.linecorp.sodacam.android.view.widget.PercentProgressView;
import com.fendezo.soda.android.R;

public abstract class FragmentEditPhotoFilterContentBinding extends ViewDataBinding {
  /**
   * Typed as EPVipBannerView rather than a plain View, so its own methods can be called directly.
   */
  @NonNull
  public final EPVipBannerView vipBannerView;

  /**
   * Brush, original, redo and undo are ImageViews, not Buttons, so only ImageView methods can be
   * used on them without a cast.
   */
  @NonNull
  public final ImageView brushButton;

  @NonNull
  public final ImageView originalButton;

  @NonNull
  public final ImageView redoButton;

  @NonNull
  public final ImageView undoButton;

  @NonNull
  public final TextView categoryTooltip;

  /**
   * The only ImageButton among the button fields.
   */
  @NonNull
  public final ImageButton closeButton;

  /**
   * A FrameLayout, so children added here stack on top of one another.
   */
  @NonNull
  public final FrameLayout bannerContainer;

  /**
   * Both containers are ConstraintLayouts, so any child added in code needs constraints to be
   * positioned.
   */
  @NonNull
  public final ConstraintLayout controlContainer;

  @NonNull
  public final ConstraintLayout featureContainer;

  @NonNull
  public final FrameLayout layerEraserModeContainer;

  @NonNull
  public final RelativeLayout asyncProgressView;

  @NonNull
  public final EPFilterBottomView filterBottomView;

  @NonNull
  public final TextView editViewTooltip;

  /**
   * A ConstraintLayout Guideline, which is not drawn and only serves as a constraint anchor.
   */
  @NonNull
  public final Guideline mainMenuGuideline;

  /**
   * Despite its name, this field is typed as a Space, an empty view, not a Guideline, so Guideline
   * methods cannot be called on it.
   */
  @NonNull
  public final Space topGuideline;

  @NonNull
  public final PercentProgressView progressView;

  /**
   * Typed as SodaPowerSeekBar, so its own API is available without casting.
   */
  @NonNull
  public final SodaPowerSeekBar seekBar;

  @NonNull
  public final EditTextTooltip textTooltip;

  @NonNull
  public final TextView tooltipNameExplainText;

  @NonNull
  public final TextView tooltipNameText;

  @NonNull
  public final LinearLayout tooltipNameView;

  /**
   * Parameters follow the alphabetical order of the layout ids, not the field names: banner_vip
   * comes first as vipBannerView and tooltip_name_view comes last. A caller must therefore match
   * each view by position.
   */
  protected FragmentEditPhotoFilterContentBinding(Object _bindingComponent, View _root,
      int _localFieldCount, EPVipBannerView vipBannerView, ImageView brushButton,
      ImageView originalButton, ImageView redoButton, ImageView undoButton,
      TextView categoryTooltip, ImageButton closeButton, FrameLayout bannerContainer,
      ConstraintLayout controlContainer, ConstraintLayout featureContainer,
      FrameLayout layerEraserModeContainer, RelativeLayout asyncProgressView,
      EPFilterBottomView filterBottomView, TextView editViewTooltip, Guideline mainMenuGuideline,
      Space topGuideline, PercentProgressView progressView, SodaPowerSeekBar seekBar,
      EditTextTooltip textTooltip, TextView tooltipNameExplainText, TextView tooltipNameText,
      LinearLayout tooltipNameView) {
    super(_bindingComponent, _root, _localFieldCount);
    this.vipBannerView = vipBannerView;
    this.brushButton = brushButton;
    this.originalButton = originalButton;
    this.redoButton = redoButton;
    this.undoButton = undoButton;
    this.categoryTooltip = categoryTooltip;
    this.closeButton = closeButton;
    this.bannerContainer = bannerContainer;
    this.controlContainer = controlContainer;
    this.featureContainer = featureContainer;
    this.layerEraserModeContainer = layerEraserModeContainer;
    this.asyncProgressView = asyncProgressView;
    this.filterBottomView = filterBottomView;
    this.editViewTooltip = editViewTooltip;
    this.mainMenuGuideline = mainMenuGuideline;
    this.topGuideline = topGuideline;
    this.progressView = progressView;
    this.seekBar = seekBar;
    this.textTooltip = textTooltip;
    this.tooltipNameExplainText = tooltipNameExplainText;
    this.tooltipNameText = tooltipNameText;
    this.tooltipNameView = tooltipNameView;
  }

  @NonNull
  public static FragmentEditPhotoFilterContentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Supplies DataBindingUtil's default component, which may be null, and delegates to the
    // four-argument form.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static FragmentEditPhotoFilterContentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // Adds the inflated view to root only when attachToRoot is true, then returns the binding for
    // it.
    return ViewDataBinding.<FragmentEditPhotoFilterContentBinding>inflateInternal(inflater, R.layout.fragment_edit_photo_filter_content, root, attachToRoot, component);
  }
}
