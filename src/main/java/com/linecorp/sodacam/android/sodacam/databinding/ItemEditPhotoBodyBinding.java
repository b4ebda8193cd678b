/*
 * Declares the typed holder for the body edit item. It exposes an icon, new and VIP badges, an
 * auto-fit label and a modified-state indicator. Callers inflate through the static overloads,
 * which resolve the body item layout through ViewDataBinding.inflateInternal and cast the result
 * to this type.
 */
package com.linecorp.sodacam.android.sodacam.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.linecorp.sodacam.android.infra.widget.autofit.AutoFitTextView;

public abstract class ItemEditPhotoBodyBinding extends ViewDataBinding {
  public final ImageView icon;

  public final ImageView iconNew;

  public final ImageView iconVip;

  public final AutoFitTextView text;

  /**
   * Plain View typing means only generic View methods such as visibility are available without a
   * cast.
   */
  public final View viewModified;

  protected ItemEditPhotoBodyBinding(Object bindingComponent, View root, int localFieldCount, ImageView icon, ImageView iconNew, ImageView iconVip, AutoFitTextView text, View viewModified) {
    super(bindingComponent, root, localFieldCount);
    this.icon = icon;
    this.iconNew = iconNew;
    this.iconVip = iconVip;
    this.text = text;
    this.viewModified = viewModified;
  }

  public static ItemEditPhotoBodyBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
    return inflate(inflater, parent, attachToParent, DataBindingUtil.getDefaultComponent());
  }

  /**
   * Throws ClassCastException if the binding built for that layout id does not extend this type.
   */
  public static ItemEditPhotoBodyBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent, Object component) {
    return (ItemEditPhotoBodyBinding)ViewDataBinding.inflateInternal(inflater, com.fendezo.soda.android.R.layout.item_edit_photo_body, parent, attachToParent, component);
  }
}
