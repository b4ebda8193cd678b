/*
 * Binds the color option item by finding its two image views and passing them to the abstract
 * holder. The root is a FrameLayout kept in its own field, and construction ends by marking the
 * binding dirty and requesting a rebind. With no variables, the only binding state is the dirty
 * flag, and executeBindings simply clears it.
 */
package com.linecorp.sodacam.android.sodacam.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

public class ItemColorOptionBindingImpl extends ItemColorOptionBinding {
  private static final ViewDataBinding.IncludedLayouts sIncludes;
  
  private static final SparseIntArray sViewsWithIds;
  
  private long mDirtyFlags;
  
  private final FrameLayout rootLayout;
  
  static {
    sIncludes = null;
    // View ids mapped to their slots in the bindings array
    SparseIntArray sparseIntArray = new SparseIntArray();
    sViewsWithIds = sparseIntArray;
    sparseIntArray.put(com.fendezo.soda.android.R.id.color_option_image, 1);
    sViewsWithIds.put(com.fendezo.soda.android.R.id.vip_badge, 2);
  }
  
  public ItemColorOptionBindingImpl(DataBindingComponent bindingComponent, View root) {
    // Three slots: 0 is the root, 1 the main image and 2 the badge, matching sViewsWithIds.
    this(bindingComponent, root, mapBindings(bindingComponent, root, 3, sIncludes, sViewsWithIds));
  }
  
  private ItemColorOptionBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
    // Slot 1 becomes colorOptionImage and slot 2 becomes vipBadge; a view of another type in
    // either slot throws ClassCastException here.
    super(bindingComponent, root, 0, (ImageView)bindings[1], (ImageView)bindings[2]);
    // All bits dirty until invalidateAll replaces the mask with 1.
    this.mDirtyFlags = -1L;
    this.rootLayout = (FrameLayout)bindings[0];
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
      if (this.mDirtyFlags == 0L) {
        return false;
      }
    }
    // Reached whenever the mask is nonzero, for example right after construction or after
    // invalidateAll.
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
    // Accepts any id and stores nothing, because the layout has no variables.
    return true;
  }
}
