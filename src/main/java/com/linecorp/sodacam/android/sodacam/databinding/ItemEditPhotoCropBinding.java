/*
 * Declares the typed holder for the crop edit item, whose single view is an EditImageButton.
 * Callers inflate through the static overloads, which resolve the crop layout through
 * ViewDataBinding.inflateInternal and cast the result to this type.
 */
package com.linecorp.sodacam.android.sodacam.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.linecorp.sodacam.android.ep.common.widget.EditImageButton;
import com.fendezo.soda.android.R;

public abstract class ItemEditPhotoCropBinding extends ViewDataBinding {
  /**
   * This button is the binding's root view itself, not a child inside it.
   */
  public final EditImageButton editImageButton;

  protected ItemEditPhotoCropBinding(Object bindingComponent, View root, int localFieldCount, EditImageButton editImageButton) {
    super(bindingComponent, root, localFieldCount);
    this.editImageButton = editImageButton;
  }

  public static ItemEditPhotoCropBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
    return inflate(inflater, parent, attachToParent, DataBindingUtil.getDefaultComponent());
  }

  /**
   * Throws ClassCastException if the binding built for that layout id is not of this type.
   */
  public static ItemEditPhotoCropBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent, Object component) {
    return (ItemEditPhotoCropBinding)ViewDataBinding.inflateInternal(inflater, R.layout.item_edit_photo_crop, parent, attachToParent, component);
  }
}
