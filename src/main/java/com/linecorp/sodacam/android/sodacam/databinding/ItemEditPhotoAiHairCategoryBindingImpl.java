/*
 * Binds the AI hair category item by finding its text view and passing it, with the root, to the
 * abstract holder. The root comes from slot 0 and is stored in the inherited public rootLayout
 * field, so no private root field exists here. Construction clears the root tag, registers the
 * binding on the root, and marks everything dirty. The dirty mask is the only binding state,
 * cleared by executeBindings.
 */
package com.linecorp.sodacam.android.sodacam.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

public class ItemEditPhotoAiHairCategoryBindingImpl extends ItemEditPhotoAiHairCategoryBinding {
  private static final ViewDataBinding.IncludedLayouts sIncludes;
  
  private static final SparseIntArray sViewsWithIds;
  
  private long mDirtyFlags;
  
  static {
    sIncludes = null;
    // View ids mapped to their slots in the bindings array
    SparseIntArray sparseIntArray = new SparseIntArray();
    sViewsWithIds = sparseIntArray;
    sparseIntArray.put(com.facebook.R.id.text, 1);
  }
  
  public ItemEditPhotoAiHairCategoryBindingImpl(DataBindingComponent bindingComponent, View root) {
    // Two slots: slot 0 is the root and slot 1 is the text view keyed in sViewsWithIds.
    this(bindingComponent, root, mapBindings(bindingComponent, root, 2, sIncludes, sViewsWithIds));
  }
  
  private ItemEditPhotoAiHairCategoryBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
    // Slot 0 must be a ConstraintLayout and slot 1 a TextView, or the casts throw.
    super(bindingComponent, root, 0, (ConstraintLayout)bindings[0], (TextView)bindings[1]);
    this.mDirtyFlags = -1L;
    // Works only because the superclass call above has already assigned rootLayout from slot 0.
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
