/*
 * Binds the body edit item by locating five views by id and passing them to the abstract holder,
 * while the root ConstraintLayout stays in a private field. The constructor then marks the binding
 * dirty and requests a rebind. With no expressions, executeBindings only clears the dirty mask;
 * hasPendingBindings reads it and invalidateAll sets it, all under the instance lock.
 */
package com.linecorp.sodacam.android.sodacam.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.linecorp.sodacam.android.infra.widget.autofit.AutoFitTextView;

public class ItemEditPhotoBodyBindingImpl extends ItemEditPhotoBodyBinding {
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
    sViewsWithIds.put(com.fendezo.soda.android.R.id.icon_vip, 2);
    sViewsWithIds.put(com.fendezo.soda.android.R.id.icon_new, 3);
    sViewsWithIds.put(com.facebook.R.id.text, 4);
    sViewsWithIds.put(com.fendezo.soda.android.R.id.view_modified, 5);
  }
  
  public ItemEditPhotoBodyBindingImpl(DataBindingComponent bindingComponent, View root) {
    // Six slots: the root at 0, then icon 1, VIP badge 2, new badge 3, text 4 and the modified
    // view 5.
    this(bindingComponent, root, mapBindings(bindingComponent, root, 6, sIncludes, sViewsWithIds));
  }
  
  private ItemEditPhotoBodyBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
    // The superclass order is icon, iconNew, iconVip, so the new badge comes from slot 3 and the
    // VIP badge from slot 2, the reverse of their table order.
    super(bindingComponent, root, 0, (ImageView)bindings[1], (ImageView)bindings[3], (ImageView)bindings[2], (AutoFitTextView)bindings[4], (View)bindings[5]);
    this.mDirtyFlags = -1L;
    this.rootLayout = (ConstraintLayout)bindings[0];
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
    // Runs after the flag is set so the scheduled executeBindings finds pending work and clears
    // it.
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
