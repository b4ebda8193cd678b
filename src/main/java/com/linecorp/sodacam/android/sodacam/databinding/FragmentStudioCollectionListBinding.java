/*
 * Holds typed references to every view of the fragment_studio_collection_list layout, plus the
 * binding of its included network-fail layout, so callers reach each view without looking it up by
 * id. A caller gets an instance through one of the static inflate methods. The shorter overload
 * passes the default binding component to the longer one, which hands the layout resource to
 * ViewDataBinding.inflateInternal to pick the concrete class. The protected constructor only
 * stores the views it is given, so a subclass must find them and pass them in order. Every field
 * is final, so each stays tied to the same view for the binding's lifetime.
 */
package com.linecorp.sodacam.android.sodacam.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.Space;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.motion.widget.MotionLayout;
import androidx.constraintlayout.utils.widget.ImageFilterView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.linecorp.sodacam.android.view.widget.ItemClickRecyclerView;
import com.fendezo.soda.android.R;

public abstract class FragmentStudioCollectionListBinding extends ViewDataBinding {
  @NonNull
  public final View background;

  @NonNull
  public final ImageFilterView btnBack;

  @NonNull
  public final ItemClickRecyclerView collectionRecyclerView;

  @NonNull
  public final Space dummyView;

  @NonNull
  public final Guideline guideEnd;

  @NonNull
  public final Guideline guideStart;

  @NonNull
  public final ImageView imgStudioSyncLoading;

  @NonNull
  public final ImageView ivThumb;

  /**
   * This is a nested binding, not a view: the included layout's views are reached through its own
   * fields, and its change events mark the enclosing binding dirty.
   */
  @NonNull
  public final LayoutNetworkFailBinding layoutNetworkFail;

  /**
   * Root view of the inflated layout, typed as a MotionLayout.
   */
  @NonNull
  public final MotionLayout rootLayout;

  @NonNull
  public final ConstraintLayout layoutTitle;

  @NonNull
  public final ConstraintLayout layoutTop;

  @NonNull
  public final View spaceTop;

  @NonNull
  public final TextView tvCount;

  @NonNull
  public final TextView tvDesc;

  @NonNull
  public final TextView tvTitle;

  @NonNull
  public final AppCompatTextView tvTitleSmall;

  /**
   * _localFieldCount tells the base class how many observed slots to track. The remaining
   * arguments are views stored in declaration order. Several share a type, such as the two
   * Guidelines, the two ConstraintLayouts and the three TextViews, so swapped arguments would
   * compile but bind the wrong view.
   */
  protected FragmentStudioCollectionListBinding(Object _bindingComponent, View _root,
      int _localFieldCount, View background, ImageFilterView btnBack,
      ItemClickRecyclerView collectionRecyclerView, Space dummyView, Guideline guideEnd,
      Guideline guideStart, ImageView imgStudioSyncLoading, ImageView ivThumb,
      LayoutNetworkFailBinding layoutNetworkFail, MotionLayout rootLayout,
      ConstraintLayout layoutTitle, ConstraintLayout layoutTop, View spaceTop, TextView tvCount,
      TextView tvDesc, TextView tvTitle, AppCompatTextView tvTitleSmall) {
    super(_bindingComponent, _root, _localFieldCount);
    this.background = background;
    this.btnBack = btnBack;
    this.collectionRecyclerView = collectionRecyclerView;
    this.dummyView = dummyView;
    this.guideEnd = guideEnd;
    this.guideStart = guideStart;
    this.imgStudioSyncLoading = imgStudioSyncLoading;
    this.ivThumb = ivThumb;
    this.layoutNetworkFail = layoutNetworkFail;
    this.rootLayout = rootLayout;
    this.layoutTitle = layoutTitle;
    this.layoutTop = layoutTop;
    this.spaceTop = spaceTop;
    this.tvCount = tvCount;
    this.tvDesc = tvDesc;
    this.tvTitle = tvTitle;
    this.tvTitleSmall = tvTitleSmall;
  }

  /**
   * Uses DataBindingUtil's default component, so any binding adapters registered there apply to
   * this layout.
   */
  @NonNull
  public static FragmentStudioCollectionListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  /**
   * As with LayoutInflater, the inflated view is added to root only when attachToRoot is true and
   * root is not null; component may be null.
   */
  @NonNull
  public static FragmentStudioCollectionListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<FragmentStudioCollectionListBinding>inflateInternal(inflater, R.layout.fragment_studio_collection_list, root, attachToRoot, component);
  }
}
