/*
 * A concrete binding for makeup_vertical_option_layout that holds the root ConstraintLayout and
 * its one RecyclerView and binds no variables. mapBindings fills a two-slot array from the root,
 * with slot 1 holding the view listed in sViewsWithIds, and the constructor hands that slot to the
 * parent. mDirtyFlags, guarded by the object's lock, marks a pending rebind from invalidateAll
 * until executeBindings clears it.
 */
package com.linecorp.sodacam.android.sodacam.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

public class MakeupVerticalOptionLayoutBindingImpl extends MakeupVerticalOptionLayoutBinding {

    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    private static final SparseIntArray sViewsWithIds;
    static {
        sViewsWithIds = new SparseIntArray();
        // Slot 1 must match the bindings[1] cast in the constructor.
        sViewsWithIds.put(com.fendezo.soda.android.R.id.makeup_vertical_option_recycler_view, 1);
    }
    // views
    private final ConstraintLayout mboundView0;

    public MakeupVerticalOptionLayoutBindingImpl(DataBindingComponent bindingComponent, View root) {
        // Two slots: the root in 0 and the RecyclerView in 1.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 2, sIncludes, sViewsWithIds));
    }
    private MakeupVerticalOptionLayoutBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (androidx.recyclerview.widget.RecyclerView) bindings[1]
            );
        this.mboundView0 = (androidx.constraintlayout.widget.ConstraintLayout) bindings[0];
        // The tag is cleared here, and setRootTag next stores this binding on the root.
        this.mboundView0.setTag(null);
        setRootTag(root);
        // Replaces the all-ones initial flags with bit 1 and requests a rebind; the field
        // initializer has already run, because it follows the super call.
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
    public boolean setVariable(int variableId, Object variable)  {
        boolean variableSet = true;
            return variableSet;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // With no observable fields, a field change never calls for a rebind.
        return false;
    }

    @Override
    protected void executeBindings() {
        synchronized(this) {
            mDirtyFlags = 0;
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
