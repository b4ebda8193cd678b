/*
 * Concrete binding for the content detail layout, which has no variables, expressions or includes.
 * The constructor maps the view tree into a 7-slot array and passes slots 1 to 6 to the parent. It
 * keeps the root ConstraintLayout from slot 0 in mboundView0. mDirtyFlags only records whether a
 * rebind was requested: invalidateAll sets it and executeBindings clears it, both under this
 * object's lock.
 */
package com.linecorp.sodacam.android.sodacam.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.fendezo.soda.android.R;

public class FragmentStudioContentDetailBindingImpl extends FragmentStudioContentDetailBinding {
  private static final ViewDataBinding.IncludedLayouts sIncludes;

  private static final SparseIntArray sViewsWithIds;

  static  {
    // There are no included layouts, so mapBindings receives null here and uses only the id map
    // below.
    sIncludes = null;
    // Each id gets the array index that the private constructor reads; index 0 is reserved for the
    // root.
    sViewsWithIds = new SparseIntArray();
    sViewsWithIds.put(R.id.top_navigation_layout_bottom_guide_line, 1);
    sViewsWithIds.put(R.id.content_detail_view_pager, 2);
    sViewsWithIds.put(R.id.btn_back, 3);
    sViewsWithIds.put(R.id.share_layout_root, 4);
    sViewsWithIds.put(R.id.bottom_share, 5);
    sViewsWithIds.put(R.id.share_fragment_container, 6);
  }

  // views
  @NonNull
  private final androidx.constraintlayout.widget.ConstraintLayout mboundView0;

  // bit 0: full rebind requested
  private long mDirtyFlags = -1L;

  public FragmentStudioContentDetailBindingImpl(@Nullable DataBindingComponent bindingComponent,
      @NonNull View root) {
    // Seven slots: index 0 for the root and 1 to 6 for the ids above.
    this(bindingComponent, root, mapBindings(bindingComponent, root, 7, sIncludes, sViewsWithIds));
  }

  private FragmentStudioContentDetailBindingImpl(DataBindingComponent bindingComponent, View root,
      Object[] bindings) {
    // A local field count of 0 means nothing is observed, so onFieldChange below always returns
    // false.
    super(bindingComponent, root, 0
        , (com.linecorp.sodacam.android.share.ui.BottomShareView) bindings[5]
        , (android.widget.ImageView) bindings[3]
        , (androidx.viewpager2.widget.ViewPager2) bindings[2]
        , (android.widget.FrameLayout) bindings[6]
        , (androidx.constraintlayout.widget.ConstraintLayout) bindings[4]
        , (androidx.constraintlayout.widget.Guideline) bindings[1]
        );
    this.mboundView0 = (androidx.constraintlayout.widget.ConstraintLayout) bindings[0];
    // Clears the layout tag left on the root by the mapping pass, then records this binding on the
    // root view.
    this.mboundView0.setTag(null);
    setRootTag(root);
    invalidateAll();
  }

  @Override
  public void invalidateAll() {
    synchronized(this) {
        // Replaces the initial -1L with the single full-rebind bit. requestRebind then schedules
        // executeBindings for a later frame.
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
      // With no bound expressions, the pass only resets the flag, after which hasPendingBindings
      // returns false.
      mDirtyFlags = 0;
    }
  }
}
