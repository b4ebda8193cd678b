/*
 * Holds typed references to the six views of the fragment_studio_content_detail layout: a pager, a
 * back button, a bottom share view, a share fragment container, its root layout and a guideline.
 * Callers get an instance from the static inflate methods. These resolve the concrete class
 * through ViewDataBinding.inflateInternal, using either the default or a supplied binding
 * component. The protected constructor only stores the views it receives. No observed fields or
 * included layouts are declared here.
 */
package com.linecorp.sodacam.android.sodacam.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.viewpager2.widget.ViewPager2;

import com.linecorp.sodacam.android.share.ui.BottomShareView;
import com.fendezo.soda.android.R;

public abstract class FragmentStudioContentDetailBinding extends ViewDataBinding {
  @NonNull
  public final BottomShareView bottomShare;

  @NonNull
  public final ImageView btnBack;

  @NonNull
  public final ViewPager2 contentDetailViewPager;

  @NonNull
  public final FrameLayout shareFragmentContainer;

  @NonNull
  public final ConstraintLayout shareLayoutRoot;

  @NonNull
  public final Guideline topNavigationBottomGuideLine;

  /**
   * Each argument after _localFieldCount is stored once in a final field, so callers can rely on
   * it pointing at the same view afterwards.
   */
  protected FragmentStudioContentDetailBinding(Object _bindingComponent, View _root,
      int _localFieldCount, BottomShareView bottomShare, ImageView btnBack,
      ViewPager2 contentDetailViewPager, FrameLayout shareFragmentContainer,
      ConstraintLayout shareLayoutRoot, Guideline topNavigationBottomGuideLine) {
    super(_bindingComponent, _root, _localFieldCount);
    this.bottomShare = bottomShare;
    this.btnBack = btnBack;
    this.contentDetailViewPager = contentDetailViewPager;
    this.shareFragmentContainer = shareFragmentContainer;
    this.shareLayoutRoot = shareLayoutRoot;
    this.topNavigationBottomGuideLine = topNavigationBottomGuideLine;
  }

  /**
   * Delegates to the four-argument overload with DataBindingUtil's default component.
   */
  @NonNull
  public static FragmentStudioContentDetailBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  /**
   * The inflated view is added to root only when attachToRoot is true and root is not null, as
   * with LayoutInflater.
   */
  @NonNull
  public static FragmentStudioContentDetailBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<FragmentStudioContentDetailBinding>inflateInternal(inflater, R.layout.fragment_studio_content_detail, root, attachToRoot, component);
  }
}
