/*
 * Holds the two image views of the color option item, a main image and a badge, filled in through
 * the protected constructor; it declares no inflate helpers of its own.
 */
package com.linecorp.sodacam.android.sodacam.databinding;

import android.view.View;
import android.widget.ImageView;

import androidx.databinding.ViewDataBinding;

public abstract class ItemColorOptionBinding extends ViewDataBinding {
  public final ImageView colorOptionImage;

  public final ImageView vipBadge;

  protected ItemColorOptionBinding(Object bindingComponent, View root, int localFieldCount, ImageView colorOptionImage, ImageView vipBadge) {
    super(bindingComponent, root, localFieldCount);
    this.colorOptionImage = colorOptionImage;
    this.vipBadge = vipBadge;
  }
}
