/*
 * Binds the guide popup layout by finding its views once and passing them to the abstract holder.
 * The constructor gathers the views into an array indexed by the id-to-slot table, casts them into
 * the superclass fields, then marks the binding dirty and requests a rebind. The layout has no
 * variables or expressions, so binding work reduces to one dirty flag. invalidateAll sets it,
 * executeBindings clears it and hasPendingBindings reads it, all under the instance lock.
 */
package com.linecorp.sodacam.android.sodacam.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

public class IphoneModeGuidePopupBindingImpl extends IphoneModeGuidePopupBinding {
  private static final ViewDataBinding.IncludedLayouts sIncludes;
  
  private static final SparseIntArray sViewsWithIds;
  
  /**
   * Dirty mask: zero means nothing is pending, and any other value means a rebind is due.
   */
  private long mDirtyFlags;
  
  private final ConstraintLayout rootLayout;
  
  static {
    sIncludes = null;
    // View ids mapped to their slots in the bindings array
    SparseIntArray sparseIntArray = new SparseIntArray();
    sViewsWithIds = sparseIntArray;
    sparseIntArray.put(com.fendezo.soda.android.R.id.layout_parent, 1);
    sViewsWithIds.put(com.fendezo.soda.android.R.id.layout_popup, 2);
    sViewsWithIds.put(com.fendezo.soda.android.R.id.res_placeholder, 3);
    sViewsWithIds.put(com.facebook.R.id.title, 4);
    sViewsWithIds.put(com.fendezo.soda.android.R.id.desc, 5);
    sViewsWithIds.put(com.fendezo.soda.android.R.id.btn_use, 6);
    sViewsWithIds.put(com.fendezo.soda.android.R.id.btn_close, 7);
  }
  
  public IphoneModeGuidePopupBindingImpl(DataBindingComponent bindingComponent, View root) {
    // Eight slots: slot 0 is the root, and slots 1 to 7 are the views keyed in sViewsWithIds. No
    // included layouts are mapped.
    this(bindingComponent, root, mapBindings(bindingComponent, root, 8, sIncludes, sViewsWithIds));
  }
  
  private IphoneModeGuidePopupBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
    // Arguments follow the superclass parameter order, not slot order; btnClose is passed first
    // but is read from slot 7.
    super(bindingComponent, root, 0, (ImageView)bindings[7], (TextView)bindings[6], (TextView)bindings[5], (CardView)bindings[1], (ConstraintLayout)bindings[2], (ImageView)bindings[3], (TextView)bindings[4]);
    // All bits set until invalidateAll below narrows the mask to 1; either value makes
    // hasPendingBindings return true.
    this.mDirtyFlags = -1L;
    this.rootLayout = (ConstraintLayout)bindings[0];
    // The root's tag is cleared after it has been mapped into slot 0.
    this.rootLayout.setTag(null);
    // Associates this binding with root so it can be looked up from the view later.
    setRootTag(root);
    invalidateAll();
  }
  
  @Override
  protected void executeBindings() {
    synchronized (this) {
      // Nothing is bound here, so clearing the flag is the whole rebind.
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
      // Setting the flag before requestRebind ensures the scheduled executeBindings sees pending
      // work.
      this.mDirtyFlags = 1L;
    }
    requestRebind();
  }
  
  @Override
  protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
    // No observable fields are registered (local field count 0), so no change is ever acted on.
    return false;
  }
  
  @Override
  public boolean setVariable(int variableId, Object variable) {
    // Returns true for every id without storing anything, since this layout declares no variables.
    return true;
  }
}
