/*
 * Holds typed references to the views of the photo style-content edit layout, plus the nested
 * binding of one included layout, and provides the static inflate entry points. A subclass
 * constructor receives every view already found in the inflated tree and assigns each one once to
 * a public final field. Unlike the other fields, stickerTooltipLayout is itself a ViewDataBinding,
 * so callers reach the included views through its own fields. Both inflate overloads end in
 * inflateInternal with this layout's resource id.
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
import androidx.fragment.app.FragmentContainerView;

import com.linecorp.sodacam.android.ep.common.banner.EPVipBannerView;
import com.linecorp.sodacam.android.ep.photo.style.EPStyleBottomView;
import com.linecorp.sodacam.android.infra.widget.SodaPowerSeekBar;
import com.linecorp.sodacam.android.view.widget.PercentProgressView;
import com.fendezo.soda.android.R;

public abstract class FragmentEditPhotoStyleContentBinding extends ViewDataBinding {
  @NonNull
  public final EPVipBannerView bannerVip;

  @NonNull
  public final View bottomTitleDivider;

  @NonNull
  public final ImageView btnOriginal;

  @NonNull
  public final TextView categoryTooltip;

  @NonNull
  public final ImageButton closeBtn;

  /**
   * The concrete constructor passes the root view, slot 0, into this parameter.
   */
  @NonNull
  public final ConstraintLayout constraintLayout3;

  @NonNull
  public final FrameLayout containerBanner;

  @NonNull
  public final ConstraintLayout containerControl;

  @NonNull
  public final ConstraintLayout containerFeature;

  @NonNull
  public final FragmentContainerView containerFragment;

  @NonNull
  public final RelativeLayout editAsyncProgressView;

  @NonNull
  public final EPStyleBottomView editStyleBottomView;

  @NonNull
  public final TextView editViewTooltip;

  @NonNull
  public final Guideline guideBottomBar;

  @NonNull
  public final Guideline guideMainMenu;

  @NonNull
  public final Space guidelineTop;

  @NonNull
  public final PercentProgressView progressView;

  @NonNull
  public final SodaPowerSeekBar seekBar;

  @NonNull
  public final ConstraintLayout seekBarGroup;

  @NonNull
  public final TextView seekBarLeft;

  @NonNull
  public final TextView seekBarRight;

  /**
   * A nested binding for the included layout rather than a View. Reach the included views through
   * its fields, and treat its pending bindings as part of this binding's state.
   */
  @NonNull
  public final EpStickerTooltipLayoutBinding stickerTooltipLayout;

  @NonNull
  public final TextView tooltipNameExplainTextView;

  @NonNull
  public final TextView tooltipNameTextView;

  @NonNull
  public final LinearLayout tooltipNameView;

  /**
   * The views must arrive in this exact parameter order; several neighbouring parameters share a
   * type, such as the three ConstraintLayouts and the TextViews near the end. Swapping them
   * compiles but binds the wrong view to a field.
   */
  protected FragmentEditPhotoStyleContentBinding(Object _bindingComponent, View _root,
      int _localFieldCount, EPVipBannerView bannerVip, View bottomTitleDivider,
      ImageView btnOriginal, TextView categoryTooltip, ImageButton closeBtn,
      ConstraintLayout constraintLayout3, FrameLayout containerBanner,
      ConstraintLayout containerControl, ConstraintLayout containerFeature,
      FragmentContainerView containerFragment, RelativeLayout editAsyncProgressView,
      EPStyleBottomView editStyleBottomView, TextView editViewTooltip, Guideline guideBottomBar,
      Guideline guideMainMenu, Space guidelineTop, PercentProgressView progressView,
      SodaPowerSeekBar seekBar, ConstraintLayout seekBarGroup, TextView seekBarLeft,
      TextView seekBarRight, EpStickerTooltipLayoutBinding stickerTooltipLayout,
      TextView tooltipNameExplainTextView, TextView tooltipNameTextView,
      LinearLayout tooltipNameView) {
    // Runs before any assignment so the base class holds the root view and a table sized by
    // _localFieldCount.
    super(_bindingComponent, _root, _localFieldCount);
    // Each parameter is stored as given, with no null check or copy.
    this.bannerVip = bannerVip;
    this.bottomTitleDivider = bottomTitleDivider;
    this.btnOriginal = btnOriginal;
    this.categoryTooltip = categoryTooltip;
    this.closeBtn = closeBtn;
    this.constraintLayout3 = constraintLayout3;
    this.containerBanner = containerBanner;
    this.containerControl = containerControl;
    this.containerFeature = containerFeature;
    this.containerFragment = containerFragment;
    this.editAsyncProgressView = editAsyncProgressView;
    this.editStyleBottomView = editStyleBottomView;
    this.editViewTooltip = editViewTooltip;
    this.guideBottomBar = guideBottomBar;
    this.guideMainMenu = guideMainMenu;
    this.guidelineTop = guidelineTop;
    this.progressView = progressView;
    this.seekBar = seekBar;
    this.seekBarGroup = seekBarGroup;
    this.seekBarLeft = seekBarLeft;
    this.seekBarRight = seekBarRight;
    this.stickerTooltipLayout = stickerTooltipLayout;
    this.tooltipNameExplainTextView = tooltipNameExplainTextView;
    this.tooltipNameTextView = tooltipNameTextView;
    this.tooltipNameView = tooltipNameView;
  }

  @NonNull
  public static FragmentEditPhotoStyleContentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Uses DataBindingUtil's default component, which is null unless one has been set.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static FragmentEditPhotoStyleContentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // Inflates the layout, attaching it to root only when attachToRoot is true, and returns the
    // binding the library creates for that layout id.
    return ViewDataBinding.inflateInternal(inflater, R.layout.fragment_edit_photo_style_content, root, attachToRoot, component);
  }
}
