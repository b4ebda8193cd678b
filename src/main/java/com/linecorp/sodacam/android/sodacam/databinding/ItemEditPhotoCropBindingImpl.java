/*
 * Binds the crop edit item, whose whole layout is the one EditImageButton found at slot 0 and
 * passed to the abstract holder. No views are looked up by id. Construction clears the button's
 * tag, registers the binding on the root and marks the binding dirty. The dirty mask is the only
 * binding state, cleared by executeBindings.
 */
package com.linecorp.sodacam.android.sodacam.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.linecorp.sodacam.android.ep.common.widget.EditImageButton;

public class ItemEditPhotoCropBindingImpl extends ItemEditPhotoCropBinding {
  private static final ViewDataBinding.IncludedLayouts sIncludes = null;
  
  /**
   * Null because no child views need lookup by id; only the root is mapped.
   */
  private static final SparseIntArray sViewsWithIds = null;
  
  private long mDirtyFlags;
  
  public ItemEditPhotoCropBindingImpl(DataBindingComponent bindingComponent, View root) {
    // One slot, holding just the root view.
    this(bindingComponent, root, mapBindings(bindingComponent, root, 1, sIncludes, sViewsWithIds));
  }
  
  private ItemEditPhotoCropBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
    // The root must be an EditImageButton, or this cast throws ClassCastException.
    super(bindingComponent, root, 0, (EditImageButton)bindings[0]);
    this.mDirtyFlags = -1L;
    // The button is the root, so clearing its tag here plays the part the root layout tag plays in
    // the other bindings.
    this.editImageButton.setTag(null);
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
