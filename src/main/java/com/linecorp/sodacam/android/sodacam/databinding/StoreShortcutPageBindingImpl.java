/*
 * Concrete binding for the shortcut page layout, a FrameLayout root holding one list. The
 * constructor maps two slots, passes the list to the parent, clears the root tag and marks the
 * binding dirty. No variables or expressions exist, so the dirty-flag methods only set, test and
 * clear one bit.
 */
package com.linecorp.sodacam.android.sodacam.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.FrameLayout;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.fendezo.soda.android.R;

public class StoreShortcutPageBindingImpl extends StoreShortcutPageBinding  {

    private static final ViewDataBinding.IncludedLayouts sIncludes;
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        // The list id maps to slot 1 and slot 0 is the root, so mapBindings is given 2.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.list, 1);
    }
    // views
    private final FrameLayout mboundView0;

    public StoreShortcutPageBindingImpl(DataBindingComponent bindingComponent, View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 2, sIncludes, sViewsWithIds));
    }
    private StoreShortcutPageBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (RecyclerView) bindings[1]
            );
        // Slot 0 must be a FrameLayout, or this cast fails. Its tag, used only for mapping, is
        // cleared, and setRootTag ties this binding to the root.
        this.mboundView0 = (FrameLayout) bindings[0];
        this.mboundView0.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // 0x1 is the single flag. Its initial value of all ones already makes
                // hasPendingBindings return true.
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
        // Stores nothing and reports every id as set, because no variables are bound here.
        boolean variableSet = true;
            return variableSet;
    }


    @Override

    protected void executeBindings() {
            synchronized(this) {
                    // Only clears the flags; no view is written.
                    mDirtyFlags = 0;
            }
    }


    @Override

    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Always false, as nothing is observed with a local field count of 0.
        return false;
    }


    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
