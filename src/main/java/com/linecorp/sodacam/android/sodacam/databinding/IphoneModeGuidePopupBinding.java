/*
 * Declares the typed holder for the guide popup layout: seven views exposed as final fields, plus
 * static inflate entry points. Both inflate overloads end in ViewDataBinding.inflateInternal. It
 * builds the binding for that layout id and the result is cast to this type, so callers never
 * touch the subclass directly.
 */
package com.linecorp.sodacam.android.sodacam.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

public abstract class IphoneModeGuidePopupBinding extends ViewDataBinding {
  public final ImageView btnClose;

  public final TextView btnUse;

  public final TextView desc;

  public final CardView layoutParent;

  public final ConstraintLayout layoutPopup;

  public final ImageView resPlaceholder;

  public final TextView title;

  /**
   * Only subclasses call this, passing views already located in the inflated layout. Each one is
   * stored as given, so a null argument leaves its field null.
   */
  protected IphoneModeGuidePopupBinding(Object bindingComponent, View root, int localFieldCount, ImageView btnClose, TextView btnUse, TextView desc, CardView layoutParent, ConstraintLayout layoutPopup, ImageView resPlaceholder, TextView title) {
    super(bindingComponent, root, localFieldCount);
    this.btnClose = btnClose;
    this.btnUse = btnUse;
    this.desc = desc;
    this.layoutParent = layoutParent;
    this.layoutPopup = layoutPopup;
    this.resPlaceholder = resPlaceholder;
    this.title = title;
  }

  /**
   * Supplies DataBindingUtil's default component, so this behaves exactly like the four-argument
   * overload with that component.
   */
  public static IphoneModeGuidePopupBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
    return inflate(inflater, parent, attachToParent, DataBindingUtil.getDefaultComponent());
  }

  /**
   * The cast assumes the binding built for this layout id is a subclass of this type; any other
   * result throws ClassCastException.
   */
  public static IphoneModeGuidePopupBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent, Object component) {
    return (IphoneModeGuidePopupBinding)ViewDataBinding.inflateInternal(inflater, com.fendezo.soda.android.R.layout.iphone_mode_guide_popup, parent, attachToParent, component);
  }
}
