/*
 * Binds the AI hair item by finding its eight views by id and handing them to the abstract holder.
 * The constructor fills a nine-slot array from the id table and casts each slot to the field's
 * declared type. It then marks the binding dirty and requests a rebind. Because the layout has no
 * expressions, executeBindings only clears the dirty mask that hasPendingBindings reads; both,
 * like invalidateAll, lock on this instance.
 */
package com.linecorp.sodacam.android.sodacam.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.airbnb.lottie.LottieAnimationView;
import com.linecorp.sodacam.android.infra.widget.autofit.AutoFitTextView;

public class ItemEditPhotoAiHairBindingImpl extends ItemEditPhotoAiHairBinding {
  private static final ViewDataBinding.IncludedLayouts sIncludes;
  
  private static final SparseIntArray sViewsWithIds;
  
  private long mDirtyFlags;
  
  private final ConstraintLayout rootLayout;
  
  static {
    sIncludes = null;
    // View ids mapped to their slots in the bindings array
    SparseIntArray sparseIntArray = new SparseIntArray();
    sViewsWithIds = sparseIntArray;
    sparseIntArray.put(com.fendezo.soda.android.R.id.img_thumbnail, 1);
    sViewsWithIds.put(com.fendezo.soda.android.R.id.none_view, 2);
    sViewsWithIds.put(com.fendezo.soda.android.R.id.selected_view, 3);
    sViewsWithIds.put(com.fendezo.soda.android.R.id.retry_icon, 4);
    sViewsWithIds.put(com.fendezo.soda.android.R.id.downloading_icon, 5);
    sViewsWithIds.put(com.fendezo.soda.android.R.id.vip_badge, 6);
    sViewsWithIds.put(com.fendezo.soda.android.R.id.new_badge, 7);
    sViewsWithIds.put(com.fendezo.soda.android.R.id.txt_name, 8);
  }
  
  public ItemEditPhotoAiHairBindingImpl(DataBindingComponent bindingComponent, View root) {
    // Nine slots: slot 0 holds the root ConstraintLayout, and slots 1 to 8 follow sViewsWithIds.
    this(bindingComponent, root, mapBindings(bindingComponent, root, 9, sIncludes, sViewsWithIds));
  }
  
  private ItemEditPhotoAiHairBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
    // Slots are read in superclass parameter order, not slot order: downloadingIcon from 5,
    // imgThumbnail 1, newBadge 7, noneView 2, retryIcon 4, selectedView 3, txtName 8, vipBadge 6.
    // A mismatched view type throws ClassCastException.
    super(bindingComponent, root, 0, (LottieAnimationView)bindings[5], (ImageView)bindings[1], (ImageView)bindings[7], (ImageView)bindings[2], (ImageView)bindings[4], (View)bindings[3], (AutoFitTextView)bindings[8], (ImageView)bindings[6]);
    // All bits set as the initial dirty state, narrowed to 1 by invalidateAll before the
    // constructor returns.
    this.mDirtyFlags = -1L;
    this.rootLayout = (ConstraintLayout)bindings[0];
    this.rootLayout.setTag(null);
    setRootTag(root);
    // Makes hasPendingBindings report true until the requested rebind runs executeBindings.
    invalidateAll();
  }
  
  @Override
  protected void executeBindings() {
    synchronized (this) {
      // No views depend on variables, so clearing the mask completes the rebind.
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
    // With zero local fields nothing is observed, so field changes never trigger a rebind.
    return false;
  }
  
  @Override
  public boolean setVariable(int variableId, Object variable) {
    return true;
  }
}
