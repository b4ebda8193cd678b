/*
 * Declares the typed holder for the AI hair category item, exposing its root ConstraintLayout and
 * a text view. The root doubles as a field, so the subclass needs no separate copy. Callers
 * inflate through either static overload; both end in ViewDataBinding.inflateInternal with the
 * category layout id.
 */
package com.linecorp.sodacam.android.sodacam.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.fendezo.soda.android.R;

public abstract class ItemEditPhotoAiHairCategoryBinding extends ViewDataBinding {
  /**
   * Same object as the binding's root view; the subclass fills it from slot 0.
   */
  public final ConstraintLayout rootLayout;

  public final TextView text;

  protected ItemEditPhotoAiHairCategoryBinding(Object bindingComponent, View root, int localFieldCount, ConstraintLayout rootLayout, TextView text) {
    super(bindingComponent, root, localFieldCount);
    this.rootLayout = rootLayout;
    this.text = text;
  }

  public static ItemEditPhotoAiHairCategoryBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
    return inflate(inflater, parent, attachToParent, DataBindingUtil.getDefaultComponent());
  }

  /**
   * The cast fails with ClassCastException if the binding built for that layout id is not of this
   * type.
   */
  public static ItemEditPhotoAiHairCategoryBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent, Object component) {
    return (ItemEditPhotoAiHairCategoryBinding)ViewDataBinding.inflateInternal(inflater, R.layout.item_edit_photo_ai_hair_category, parent, attachToParent, component);
  }
}
