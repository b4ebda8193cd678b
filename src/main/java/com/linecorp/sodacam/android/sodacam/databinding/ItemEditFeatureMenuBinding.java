package com.linecorp.sodacam.android.sodacam.databinding;

import android.view.View;
import android.widget.ImageView;

import androidx.databinding.ViewDataBinding;

import com.linecorp.sodacam.android.infra.widget.autofit.AutoFitTextView;

/**
 * View holder for the feature menu item. text is typed as AutoFitTextView, so callers can use
 * its resize methods without a cast.
 */
public abstract class ItemEditFeatureMenuBinding extends ViewDataBinding {
  public final ImageView icon;

  public final ImageView iconNew;

  public final ImageView iconVip;

  public final AutoFitTextView text;

  protected ItemEditFeatureMenuBinding(Object bindingComponent, View root, int localFieldCount, ImageView icon, ImageView iconNew, ImageView iconVip, AutoFitTextView text) {
    super(bindingComponent, root, localFieldCount);
    this.icon = icon;
    this.iconNew = iconNew;
    this.iconVip = iconVip;
    this.text = text;
  }
}
