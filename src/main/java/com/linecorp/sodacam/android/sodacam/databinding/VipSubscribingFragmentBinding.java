/*
 * Gives typed access to the VIP subscribing screen's views: a benefit button, a close button, a
 * cutout space, a next-payment text, and the included subscribe-bar layout as its own binding. It
 * also holds two loosely typed view model references through plain setters and getters. The
 * inflate overloads pass R.layout.vip_subscribing_fragment to ViewDataBinding.inflateInternal,
 * which builds the concrete binding and fills the final fields through the protected constructor.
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
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.fendezo.soda.android.R;

public abstract class VipSubscribingFragmentBinding extends ViewDataBinding {
  @NonNull
  public final TextView btnBenefit;

  @NonNull
  public final ImageView btnClose;

  @NonNull
  public final Space cutoutSpace;

  @NonNull
  public final TextView nextPaymentInfoText;

  /**
   * The last argument is the included layout's binding, not a view; it is stored in the field
   * declared at the end of the class.
   */
  protected VipSubscribingFragmentBinding(Object _bindingComponent, View _root,
      int _localFieldCount, TextView btnBenefit, ImageView btnClose, Space cutoutSpace,
      TextView nextPaymentInfoText, SubscribeBottomLayoutBinding subscribeBottomLayout) {
    super(_bindingComponent, _root, _localFieldCount);
    this.btnBenefit = btnBenefit;
    this.btnClose = btnClose;
    this.cutoutSpace = cutoutSpace;
    this.nextPaymentInfoText = nextPaymentInfoText;
    this.subscribeBottomLayout = subscribeBottomLayout;
  }

  /**
   * The layout's two view models (the screen's and the shared subscribe bar's), held for the
   * binding's expressions. They are typed loosely: their classes stand outside this layer.
   */
  @Nullable
  protected Object mVipSubscribingViewModel;

  @Nullable
  protected Object mSubscribeBottomViewModel;

  /**
   * Only stores the reference; the setter does not mark the binding dirty or request a rebind.
   */
  public void setVipSubscribingViewModel(@Nullable Object viewModel) {
    mVipSubscribingViewModel = viewModel;
  }

  @Nullable
  public Object getVipSubscribingViewModel() {
    return mVipSubscribingViewModel;
  }

  /**
   * Like the screen's setter, this only stores the reference and schedules nothing.
   */
  public void setSubscribeBottomViewModel(@Nullable Object viewModel) {
    mSubscribeBottomViewModel = viewModel;
  }

  @Nullable
  public Object getSubscribeBottomViewModel() {
    return mSubscribeBottomViewModel;
  }

  public static VipSubscribingFragmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Uses the library's default binding component when the caller has none.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  public static VipSubscribingFragmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // As with LayoutInflater, root supplies layout parameters, and attachToRoot decides whether
    // the new view is added to it.
    return ViewDataBinding.<VipSubscribingFragmentBinding>inflateInternal(inflater, R.layout.vip_subscribing_fragment, root, attachToRoot, component);
  }

  /**
   * Child binding for the included subscribe-bar layout; the concrete class forwards invalidation,
   * pending checks, lifecycle owner and bind passes to it.
   */
  @NonNull
  public final SubscribeBottomLayoutBinding subscribeBottomLayout;
}
