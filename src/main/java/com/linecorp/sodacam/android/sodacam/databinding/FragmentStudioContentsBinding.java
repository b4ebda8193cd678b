/*
 * Holds typed references to the fragment_studio_contents layout: a list inside a swipe-to-refresh
 * container, an empty-state text and the nested binding of the included network-fail layout. The
 * static inflate methods create an instance through ViewDataBinding.inflateInternal, using the
 * default binding component unless one is given. The protected constructor stores the views a
 * subclass looks up and passes in.
 */
package com.linecorp.sodacam.android.sodacam.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.linecorp.sodacam.android.view.widget.ItemClickRecyclerView;
import com.fendezo.soda.android.R;

public abstract class FragmentStudioContentsBinding extends ViewDataBinding {
  @NonNull
  public final ItemClickRecyclerView contentsRecyclerView;

  /**
   * This is a binding, not a view: the included layout's views are reached through its own fields.
   */
  @NonNull
  public final LayoutNetworkFailBinding layoutNetworkFail;

  @NonNull
  public final TextView likeTemplateEmptyMessage;

  @NonNull
  public final SwipeRefreshLayout refreshLayout;

  /**
   * _localFieldCount goes straight to ViewDataBinding; the remaining arguments are stored in
   * declaration order.
   */
  protected FragmentStudioContentsBinding(Object _bindingComponent, View _root,
      int _localFieldCount, ItemClickRecyclerView contentsRecyclerView,
      LayoutNetworkFailBinding layoutNetworkFail, TextView likeTemplateEmptyMessage,
      SwipeRefreshLayout refreshLayout) {
    super(_bindingComponent, _root, _localFieldCount);
    this.contentsRecyclerView = contentsRecyclerView;
    this.layoutNetworkFail = layoutNetworkFail;
    this.likeTemplateEmptyMessage = likeTemplateEmptyMessage;
    this.refreshLayout = refreshLayout;
  }

  /**
   * Supplies DataBindingUtil's default component to the four-argument overload.
   */
  @NonNull
  public static FragmentStudioContentsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static FragmentStudioContentsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<FragmentStudioContentsBinding>inflateInternal(inflater, R.layout.fragment_studio_contents, root, attachToRoot, component);
  }
}
