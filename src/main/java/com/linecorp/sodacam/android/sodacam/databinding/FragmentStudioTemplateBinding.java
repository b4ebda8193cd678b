/*
 * Holds typed references to the eighteen views of the fragment_studio_template layout. These
 * include a pager with its container and dot indicator, a transition image layer, like, share and
 * create controls, title and count texts, and a resource-download loading overlay with a cancel
 * button. Callers get an instance from the static inflate methods. These pass the layout resource
 * and the default or a supplied binding component to ViewDataBinding.inflateInternal, which
 * chooses the concrete class. The protected constructor stores the views in the order its subclass
 * passes them. Several parameters share a type, such as the five ImageViews, so an order mismatch
 * compiles but binds the wrong view. There are no variables or included layouts.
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
import androidx.viewpager2.widget.ViewPager2;

import com.linecorp.sodacam.android.infra.widget.autofit.AutoFitTextView;
import com.linecorp.sodacam.android.studio.template.widget.DotIndicator;
import com.linecorp.sodacam.android.view.widget.RatioImageView;
import com.fendezo.soda.android.R;

public abstract class FragmentStudioTemplateBinding extends ViewDataBinding {
  @NonNull
  public final ImageView btnCancelResourceDownload;

  @NonNull
  public final TextView btnCreate;

  @NonNull
  public final ImageView btnLike;

  @NonNull
  public final ImageView btnShare;

  /**
   * DotIndicator is a project widget with a fixed field type, so the layout must declare that
   * class for the subclass's cast to succeed.
   */
  @NonNull
  public final DotIndicator dotIndicator;

  @NonNull
  public final ImageView imgResourceDownloadLoading;

  @NonNull
  public final ConstraintLayout layoutBottomFeature;

  @NonNull
  public final FrameLayout layoutResourceDownloadLoading;

  @NonNull
  public final ConstraintLayout layoutTransition;

  @NonNull
  public final ImageView loadingVideoPlayer;

  @NonNull
  public final Guideline topNavigationBottomGuideLine;

  @NonNull
  public final RatioImageView transitionImageView;

  @NonNull
  public final TextView txtLikeNum;

  /**
   * The title and nickname share the AutoFitTextView type, while the count and like texts are
   * plain TextViews.
   */
  @NonNull
  public final AutoFitTextView txtTemplateNickName;

  @NonNull
  public final TextView txtTemplateTakeCameraNum;

  @NonNull
  public final AutoFitTextView txtTemplateTitle;

  @NonNull
  public final ViewPager2 viewpager;

  @NonNull
  public final FrameLayout viewpagerContainer;

  /**
   * _localFieldCount is handed straight to ViewDataBinding; the subclass passes 0 because nothing
   * here is observed.
   */
  protected FragmentStudioTemplateBinding(Object _bindingComponent, View _root,
      int _localFieldCount, ImageView btnCancelResourceDownload, TextView btnCreate, ImageView btnLike,
      ImageView btnShare, DotIndicator dotIndicator, ImageView imgResourceDownloadLoading,
      ConstraintLayout layoutBottomFeature, FrameLayout layoutResourceDownloadLoading,
      ConstraintLayout layoutTransition, ImageView loadingVideoPlayer,
      Guideline topNavigationBottomGuideLine, RatioImageView transitionImageView, TextView txtLikeNum,
      AutoFitTextView txtTemplateNickName, TextView txtTemplateTakeCameraNum,
      AutoFitTextView txtTemplateTitle, ViewPager2 viewpager, FrameLayout viewpagerContainer) {
    super(_bindingComponent, _root, _localFieldCount);
    this.btnCancelResourceDownload = btnCancelResourceDownload;
    this.btnCreate = btnCreate;
    this.btnLike = btnLike;
    this.btnShare = btnShare;
    this.dotIndicator = dotIndicator;
    this.imgResourceDownloadLoading = imgResourceDownloadLoading;
    this.layoutBottomFeature = layoutBottomFeature;
    this.layoutResourceDownloadLoading = layoutResourceDownloadLoading;
    this.layoutTransition = layoutTransition;
    this.loadingVideoPlayer = loadingVideoPlayer;
    this.topNavigationBottomGuideLine = topNavigationBottomGuideLine;
    this.transitionImageView = transitionImageView;
    this.txtLikeNum = txtLikeNum;
    this.txtTemplateNickName = txtTemplateNickName;
    this.txtTemplateTakeCameraNum = txtTemplateTakeCameraNum;
    this.txtTemplateTitle = txtTemplateTitle;
    this.viewpager = viewpager;
    this.viewpagerContainer = viewpagerContainer;
  }

  /**
   * Shorthand that supplies DataBindingUtil's default component.
   */
  @NonNull
  public static FragmentStudioTemplateBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  /**
   * root may be null, in which case the view is not attached whatever attachToRoot says, as with
   * LayoutInflater.
   */
  @NonNull
  public static FragmentStudioTemplateBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<FragmentStudioTemplateBinding>inflateInternal(inflater, R.layout.fragment_studio_template, root, attachToRoot, component);
  }
}
