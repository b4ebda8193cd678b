/*
 * Concrete binding for the collection list layout. The public constructor has mapBindings walk the
 * inflated tree once into a 17-slot array, and the private one casts those slots into the parent's
 * view fields. The one observed field is the included network-fail binding in local slot 0. All
 * state is the mDirtyFlags word, guarded by this object's monitor. invalidateAll sets its bits,
 * field-change callbacks add to them, and executeBindings clears them. Each of these also forwards
 * to the nested binding, so the include is rebound in step with this one.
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

public class FragmentStudioCollectionListBindingImpl extends FragmentStudioCollectionListBinding {
  private static final ViewDataBinding.IncludedLayouts sIncludes;

  private static final SparseIntArray sViewsWithIds;

  static  {
    // Sized 17 to match the bindings array: the root, at index 0, contains one include, the
    // network-fail layout, which lands at index 1.
    sIncludes = new ViewDataBinding.IncludedLayouts(17);
    sIncludes.setIncludes(0, 
        new String[] {"layout_network_fail"},
        new int[] {1},
        new int[] {R.layout.layout_network_fail});
    // Maps each view id to a fixed array index from 2 to 16. The private constructor reads these
    // same indices, so a change to one side must be matched on the other.
    sViewsWithIds = new SparseIntArray();
    sViewsWithIds.put(R.id.guide_start, 2);
    sViewsWithIds.put(R.id.guide_end, 3);
    sViewsWithIds.put(R.id.space_top, 4);
    sViewsWithIds.put(R.id.background, 5);
    sViewsWithIds.put(R.id.layout_top, 6);
    sViewsWithIds.put(R.id.btn_back, 7);
    sViewsWithIds.put(R.id.dummy_view, 8);
    sViewsWithIds.put(R.id.tv_title_small, 9);
    sViewsWithIds.put(R.id.layout_title, 10);
    sViewsWithIds.put(R.id.iv_thumb, 11);
    sViewsWithIds.put(R.id.tv_title, 12);
    sViewsWithIds.put(R.id.tv_count, 13);
    sViewsWithIds.put(R.id.tv_desc, 14);
    sViewsWithIds.put(R.id.collection_recycler_view, 15);
    sViewsWithIds.put(R.id.img_studio_sync_loading, 16);
  }

  // bit 0: included network-fail layout changed, bit 1: full rebind requested
  private long mDirtyFlags = -1L;

  public FragmentStudioCollectionListBindingImpl(@Nullable DataBindingComponent bindingComponent,
      @NonNull View root) {
    // mapBindings fills 17 slots: index 0 is the root, 1 the included binding, and 2 to 16 the ids
    // listed above.
    this(bindingComponent, root, mapBindings(bindingComponent, root, 17, sIncludes, sViewsWithIds));
  }

  private FragmentStudioCollectionListBindingImpl(DataBindingComponent bindingComponent, View root,
      Object[] bindings) {
    // A local field count of 1 reserves slot 0 for observing layoutNetworkFail, which
    // onFieldChange matches as localFieldId 0.
    super(bindingComponent, root, 1
        , (android.view.View) bindings[5]
        , (androidx.constraintlayout.utils.widget.ImageFilterView) bindings[7]
        , (com.linecorp.sodacam.android.view.widget.ItemClickRecyclerView) bindings[15]
        , (android.widget.Space) bindings[8]
        , (androidx.constraintlayout.widget.Guideline) bindings[3]
        , (androidx.constraintlayout.widget.Guideline) bindings[2]
        , (android.widget.ImageView) bindings[16]
        , (android.widget.ImageView) bindings[11]
        , (com.linecorp.sodacam.android.sodacam.databinding.LayoutNetworkFailBinding) bindings[1]
        , (androidx.constraintlayout.motion.widget.MotionLayout) bindings[0]
        , (androidx.constraintlayout.widget.ConstraintLayout) bindings[10]
        , (androidx.constraintlayout.widget.ConstraintLayout) bindings[6]
        , (android.view.View) bindings[4]
        , (android.widget.TextView) bindings[13]
        , (android.widget.TextView) bindings[14]
        , (android.widget.TextView) bindings[12]
        , (androidx.appcompat.widget.AppCompatTextView) bindings[9]
        );
    // Registers the include as a child, so it is rebound together with this binding.
    setContainedBinding(this.layoutNetworkFail);
    // Clears the layout tag that the mapping pass relied on to recognise the root view.
    this.rootLayout.setTag(null);
    // Stores this binding on the root view, so DataBindingUtil.getBinding(root) can return it
    // later.
    setRootTag(root);
    // Schedules the first binding pass. The initial -1L already makes hasPendingBindings report
    // true until that pass runs.
    invalidateAll();
  }

  @Override
  public void invalidateAll() {
    synchronized(this) {
        // Replaces the initial -1L with just the full-rebind bit. The child is invalidated
        // separately on the next line.
        mDirtyFlags = 0x2L;
    }
    layoutNetworkFail.invalidateAll();
    // Posts a rebind instead of binding at once, so several invalidations before the next frame
    // collapse into one executeBindings.
    requestRebind();
  }

  @Override
  public boolean hasPendingBindings() {
    synchronized(this) {
        if (mDirtyFlags != 0) {
            return true;
        }
    }
    // Even when this binding's flags are zero, unflushed changes in the include still count as
    // pending work.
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
    // Hands the same owner to the include, so both bindings follow one lifecycle.
    layoutNetworkFail.setLifecycleOwner(lifecycleOwner);
  }

  @Override
  protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
    switch (localFieldId) {
      case 0 :
        // Only local field 0 exists; any other id falls through and returns false, so no rebind is
        // scheduled.
        return onChangeLayoutNetworkFail((com.linecorp.sodacam.android.sodacam.databinding.LayoutNetworkFailBinding) object, fieldId);
    }
    return false;
  }
  private boolean onChangeLayoutNetworkFail(LayoutNetworkFailBinding LayoutNetworkFail,
      int fieldId) {
    switch (fieldId) {
      // Field id 0 is the data binding library's catch-all id (BR._all), so any change in the
      // include sets bit 0 and returns true to request a rebind. Other field ids are ignored.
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
      // Flags are cleared under the lock before the child runs, so a change raised during the pass
      // sets a bit again and is not lost.
      mDirtyFlags = 0;
    }
    // Flushes the include's pending bindings right after this binding's own flags are reset.
    executeBindingsOn(layoutNetworkFail);
  }
}
