/*
 * Binds the portrait content layout. mapBindings fills a slot array, using the id table for slots
 * 1 to 9 and the root for slot 0. The private constructor casts each slot into the parent's
 * fields. A single dirty flag, guarded by the instance lock, records whether a rebind is pending.
 * No variables or observable fields exist, so a rebind only clears that flag.
 */
package com.linecorp.sodacam.android.sodacam.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.fendezo.soda.android.R;

public class FragmentEditPhotoPortraitContentBindingImpl extends FragmentEditPhotoPortraitContentBinding {

  @Nullable
  private static final ViewDataBinding.IncludedLayouts sIncludes;

  @Nullable
  private static final SparseIntArray sViewsWithIds;

  static {
    sIncludes = null;
    // Slots 1 to 9 come from view ids, and slot 0 is the root. The highest slot, 9, gives the
    // array size of 10 used below.
    sViewsWithIds = new SparseIntArray();
    sViewsWithIds.put(R.id.container_control, 1);
    sViewsWithIds.put(R.id.btn_undo, 2);
    sViewsWithIds.put(R.id.btn_redo, 3);
    sViewsWithIds.put(R.id.btn_original, 4);
    sViewsWithIds.put(R.id.container_feature, 5);
    sViewsWithIds.put(R.id.list_anchor, 6);
    sViewsWithIds.put(R.id.list_feature, 7);
    sViewsWithIds.put(R.id.guide_main_menu, 8);
    sViewsWithIds.put(R.id.container_fragment, 9);
  }

  // views
  @NonNull
  private final androidx.constraintlayout.widget.ConstraintLayout mboundView0;

  public FragmentEditPhotoPortraitContentBindingImpl(@Nullable DataBindingComponent bindingComponent,
      @NonNull View root) {
    this(bindingComponent, root, mapBindings(bindingComponent, root, 10, sIncludes, sViewsWithIds));
  }
  private FragmentEditPhotoPortraitContentBindingImpl(DataBindingComponent bindingComponent,
      View root, Object[] bindings) {
    // containerFragment comes from slot 9, and the two RecyclerViews come from slots 6 and 7. Each
    // cast must agree with the view type at that slot, or the constructor throws
    // ClassCastException.
    super(bindingComponent, root, 0
        , (android.widget.ImageView) bindings[4]
        , (android.widget.ImageView) bindings[3]
        , (android.widget.ImageView) bindings[2]
        , (androidx.constraintlayout.widget.ConstraintLayout) bindings[1]
        , (androidx.constraintlayout.widget.ConstraintLayout) bindings[5]
        , (androidx.fragment.app.FragmentContainerView) bindings[9]
        , (androidx.constraintlayout.widget.Guideline) bindings[8]
        , (androidx.recyclerview.widget.RecyclerView) bindings[6]
        , (androidx.recyclerview.widget.RecyclerView) bindings[7]
        );
    this.mboundView0 = (androidx.constraintlayout.widget.ConstraintLayout) bindings[0];
    this.mboundView0.setTag(null);
    // Lets this binding be retrieved from its root view later.
    setRootTag(root);
    // Schedules the first rebind.
    invalidateAll();
  }

  @Override
  public void invalidateAll() {
    synchronized(this) {
        mDirtyFlags = 0x1L;
    }
    requestRebind();
  }

  @Override
  public boolean hasPendingBindings() {
    synchronized(this) {
      if (mDirtyFlags != 0) {
        return true;
      }
    }
    return false;
  }

  @Override
  public boolean setVariable(int variableId, @Nullable Object variable)  {
    boolean variableSet = true;
      return variableSet;
  }

  @Override
  protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
    return false;
  }

  @Override
  protected void executeBindings() {
    synchronized(this) {
      // Resetting to zero is what makes hasPendingBindings return false after a rebind.
      mDirtyFlags = 0;
    }
  }
  // dirty flag
  private  long mDirtyFlags = 0xffffffffffffffffL;
}
