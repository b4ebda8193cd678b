/*
 * Concrete binding for the contents layout. It maps the inflated tree into a 5-slot array, hands
 * the views to the parent constructor and keeps the root ConstraintLayout as mboundView0. The
 * included network-fail binding is the one observed field, in slot 0, and its changes feed this
 * class's synchronized mDirtyFlags word: they set bit 0, invalidateAll sets bit 1, and
 * executeBindings clears both and then rebinds the child. hasPendingBindings and setLifecycleOwner
 * also consult or forward to the child, so the include always moves in step with this binding.
 */
package com.linecorp.sodacam.android.sodacam.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.lifecycle.LifecycleOwner;

import com.fendezo.soda.android.R;

public class FragmentStudioContentsBindingImpl extends FragmentStudioContentsBinding {
  private static final ViewDataBinding.IncludedLayouts sIncludes;

  private static final SparseIntArray sViewsWithIds;

  static  {
    // Five slots: the root at index 0 holds the single include, which is placed at index 1.
    sIncludes = new ViewDataBinding.IncludedLayouts(5);
    sIncludes.setIncludes(0, 
        new String[] {"layout_network_fail"},
        new int[] {1},
        new int[] {R.layout.layout_network_fail});
    // Indices 2 to 4 must match the casts in the private constructor.
    sViewsWithIds = new SparseIntArray();
    sViewsWithIds.put(R.id.refresh_layout, 2);
    sViewsWithIds.put(R.id.contents_recycler_view, 3);
    sViewsWithIds.put(R.id.like_template_empty_message, 4);
  }

  @NonNull
  private final androidx.constraintlayout.widget.ConstraintLayout mboundView0;

  // bit 0: included network-fail layout changed, bit 1: full rebind requested
  private long mDirtyFlags = -1L;

  public FragmentStudioContentsBindingImpl(@Nullable DataBindingComponent bindingComponent,
      @NonNull View root) {
    this(bindingComponent, root, mapBindings(bindingComponent, root, 5, sIncludes, sViewsWithIds));
  }

  private FragmentStudioContentsBindingImpl(DataBindingComponent bindingComponent, View root,
      Object[] bindings) {
    // A local field count of 1 reserves slot 0 for the include, matched as localFieldId 0 in
    // onFieldChange.
    super(bindingComponent, root, 1
        , (com.linecorp.sodacam.android.view.widget.ItemClickRecyclerView) bindings[3]
        , (com.linecorp.sodacam.android.sodacam.databinding.LayoutNetworkFailBinding) bindings[1]
        , (android.widget.TextView) bindings[4]
        , (androidx.swiperefreshlayout.widget.SwipeRefreshLayout) bindings[2]
        );
    // Makes the include a child of this binding, so it is invalidated and executed together with
    // it.
    setContainedBinding(this.layoutNetworkFail);
    this.mboundView0 = (androidx.constraintlayout.widget.ConstraintLayout) bindings[0];
    this.mboundView0.setTag(null);
    // Stores the binding on the root view for later lookup through DataBindingUtil.getBinding.
    setRootTag(root);
    invalidateAll();
  }

  @Override
  public void invalidateAll() {
    synchronized(this) {
        // Sets the full-rebind bit; the include is invalidated on its own just after.
        mDirtyFlags = 0x2L;
    }
    layoutNetworkFail.invalidateAll();
    requestRebind();
  }

  @Override
  public boolean hasPendingBindings() {
    synchronized(this) {
        if (mDirtyFlags != 0) {
            return true;
        }
    }
    // Pending work in the include counts as pending here, even when this binding's own flags are
    // zero.
    if (layoutNetworkFail.hasPendingBindings()) {
        return true;
    }
    return false;
  }

  @Override
  public boolean setVariable(int variableId, @Nullable Object variable)  {
    boolean variableSet = true;
    return variableSet;
  }

  @Override
  public void setLifecycleOwner(@Nullable LifecycleOwner lifecycleOwner) {
    super.setLifecycleOwner(lifecycleOwner);
    // Passes the owner on, so the include follows the same lifecycle as this binding.
    layoutNetworkFail.setLifecycleOwner(lifecycleOwner);
  }

  @Override
  protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
    switch (localFieldId) {
      case 0 :
        // Any localFieldId other than 0 returns false, so no rebind is scheduled.
        return onChangeLayoutNetworkFail((com.linecorp.sodacam.android.sodacam.databinding.LayoutNetworkFailBinding) object, fieldId);
    }
    return false;
  }
  private boolean onChangeLayoutNetworkFail(LayoutNetworkFailBinding LayoutNetworkFail,
      int fieldId) {
    switch (fieldId) {
      // Field id 0 stands for any change in the include. It marks bit 0 and returns true to ask
      // for a rebind.
      case 0: {
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        return true;
      }
    }
    return false;
  }

  @Override
  protected void executeBindings() {
    synchronized(this) {
      // Flags are cleared before the child runs, so a change raised during the pass sets a bit
      // again and triggers another rebind.
      mDirtyFlags = 0;
    }
    executeBindingsOn(layoutNetworkFail);
  }
}
