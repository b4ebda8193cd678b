/*
 * Declares the typed view fields and two nullable view-model variables for the
 * high_quality_subscription_layout resource, plus static inflate entry points. Subclasses supply
 * the variable setters, and inflate hands the layout id to ViewDataBinding.inflateInternal, which
 * inflates the views and returns the concrete binding for them.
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
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.linecorp.sodacam.android.camera.view.bottomlayout.qualitymode.HighQualitySubscriptionViewModel;
import com.linecorp.sodacam.android.vip.SubscribeBottomViewModel;
import com.fendezo.soda.android.R;

public abstract class HighQualitySubscriptionLayoutBinding extends ViewDataBinding {
  @NonNull
  public final TextView annualPrice;

  @NonNull
  public final TextView annualPricePrefix;

  @NonNull
  public final ImageView closeButton;

  @NonNull
  public final TextView highQualityTitle;

  @NonNull
  public final TextView subscribeButton;

  @NonNull
  public final ImageView picImage;

  @NonNull
  public final FrameLayout frameContainer;

  @NonNull
  public final TextView laterButton;

  @NonNull
  public final TextView vipSalePrice;

  /**
   * Both view models are written only through the subclass setters and stay null until those run,
   * so code reading them must null-check.
   */
  protected SubscribeBottomViewModel mSubscribeBottomViewModel;

  protected HighQualitySubscriptionViewModel mHighQualityViewModel;

  protected HighQualitySubscriptionLayoutBinding(Object _bindingComponent, View _root,
      int _localFieldCount, TextView annualPrice, TextView annualPricePrefix,
      ImageView closeButton, TextView highQualityTitle, TextView subscribeButton,
      ImageView picImage, FrameLayout frameContainer, TextView laterButton, TextView vipSalePrice) {
    // _localFieldCount tells the base class how many observable fields to track;
    // HighQualitySubscriptionLayoutBindingImpl passes 0.
    super(_bindingComponent, _root, _localFieldCount);
    this.annualPrice = annualPrice;
    this.annualPricePrefix = annualPricePrefix;
    this.closeButton = closeButton;
    this.highQualityTitle = highQualityTitle;
    this.subscribeButton = subscribeButton;
    this.picImage = picImage;
    this.frameContainer = frameContainer;
    this.laterButton = laterButton;
    this.vipSalePrice = vipSalePrice;
  }

  @Nullable
  public SubscribeBottomViewModel getSubscribeBottomViewModel() {
    return mSubscribeBottomViewModel;
  }

  @Nullable
  public HighQualitySubscriptionViewModel getHighQualityViewModel() {
    return mHighQualityViewModel;
  }

  /** The container the included subscribe_bottom_layout sits in (slot 4, frameContainer). */
  @NonNull
  public View getSubscriptionBottom() {
    return frameContainer;
  }

  public abstract void setSubscribeBottomViewModel(
      @Nullable SubscribeBottomViewModel subscribeBottomViewModel);

  public abstract void setHighQualityViewModel(
      @Nullable HighQualitySubscriptionViewModel highQualityViewModel);

  @NonNull
  public static HighQualitySubscriptionLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Supplies DataBindingUtil's default component, so callers without a custom component can use
    // this shorter overload.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static HighQualitySubscriptionLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // root provides the parent for layout parameters and, when attachToRoot is true, also receives
    // the inflated view as a child.
    return ViewDataBinding.<HighQualitySubscriptionLayoutBinding>inflateInternal(inflater, R.layout.high_quality_subscription_layout, root, attachToRoot, component);
  }
}
