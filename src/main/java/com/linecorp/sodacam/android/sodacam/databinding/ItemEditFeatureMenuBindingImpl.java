/*
 * Binds the feature menu item, passing two badge images, the icon and an auto-fit text view to the
 * abstract holder. The views are collected by id into a five-slot array. They are cast into the
 * superclass fields, and the root ConstraintLayout is kept privately. The only binding state is a
 * dirty mask, set by invalidateAll and cleared by executeBindings under the instance lock.
 */
package com.linecorp.sodacam.android.sodacam.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.linecorp.sodacam.android.infra.widget.autofit.AutoFitTextView;

public class ItemEditFeatureMenuBindingImpl extends ItemEditFeatureMenuBinding {
  private static final ViewDataBinding.IncludedLayouts sIncludes;
  
  private static final SparseIntArray sViewsWithIds;
  
  private long mDirtyFlags;
  
  private final ConstraintLayout rootLayout;
  
  static {
    sIncludes = null;
    // View ids mapped to their slots in the bindings array
    SparseIntArray sparseIntArray = new SparseIntArray();
    sViewsWithIds = sparseIntArray;
    sparseIntArray.put(com.facebook.R.id.icon, 1);
    sViewsWithIds.put(com.facebook.R.id.text, 2);
    sViewsWithIds.put(com.fendezo.soda.android.R.id.icon_new, 3);
    sViewsWithIds.put(com.fendezo.soda.android.R.id.icon_vip, 4);
  }
  
  public ItemEditFeatureMenuBindingImpl(DataBindingComponent bindingComponent, View root) {
    // Five slots: the root at 0, then icon 1, text 2, the new badge 3 and the VIP badge 4.
    this(bindingComponent, root, mapBindings(bindingComponent, root, 5, sIncludes, sViewsWithIds));
  }
  
  private ItemEditFeatureMenuBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
    // The superclass wants icon, iconNew, iconVip, text, so slots are read as 1, 3, 4, 2. The text
    // slot must hold an AutoFitTextView, or the cast fails.
    super(bindingComponent, root, 0, (ImageView)bindings[1], (ImageView)bindings[3], (ImageView)bindings[4], (AutoFitTextView)bindings[2]);
    this.mDirtyFlags = -1L;
    this.rootLayout = (ConstraintLayout)bindings[0];
    // The root tag is cleared once slot 0 has been filled from it.
    this.rootLayout.setTag(null);
    setRootTag(root);
    invalidateAll();
  }
  
  @Override
  protected void executeBindings() {
    synchronized (this) {
      this.mDirtyFlags = 0L;
    }
  }
  
  @Override
  public boolean hasPendingBindings() {
    synchronized (this) {
      // Zero means executeBindings has run since the last invalidateAll, so nothing is pending.
      if (this.mDirtyFlags == 0L) {
        return false;
      }
    }
    return true;
  }
  
  @Override
  public void invalidateAll() {
    synchronized (this) {
      this.mDirtyFlags = 1L;
    }
    requestRebind();
  }
  
  @Override
  protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
    return false;
  }
  
  @Override
  public boolean setVariable(int variableId, Object variable) {
    return true;
  }
}
