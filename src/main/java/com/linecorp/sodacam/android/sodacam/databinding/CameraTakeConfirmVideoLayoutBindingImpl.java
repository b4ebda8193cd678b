/*
 * Maps the video confirm layout into two slots, the root FrameLayout at 0 and renderer_layout at
 * 1. The renderer view goes to the base class, and the root is kept privately. Nothing is observed
 * and no view is set by expressions, so binding only sets and clears one dirty flag.
 */
package com.linecorp.sodacam.android.sodacam.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public class CameraTakeConfirmVideoLayoutBindingImpl extends CameraTakeConfirmVideoLayoutBinding  {

    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        sViewsWithIds = new android.util.SparseIntArray();
        // renderer_layout goes to slot 1; the root fills slot 0 without being listed.
        sViewsWithIds.put(com.fendezo.soda.android.R.id.renderer_layout, 1);
    }
    // views
    @NonNull
    private final android.widget.FrameLayout mboundView0;

    public CameraTakeConfirmVideoLayoutBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // Two slots: root and renderer.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 2, sIncludes, sViewsWithIds));
    }
    private CameraTakeConfirmVideoLayoutBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Zero local fields, since nothing is observed.
        super(bindingComponent, root, 0
            , (android.widget.FrameLayout) bindings[1]
            );
        // The base class has no field for the root, so this class keeps the root in order to clear
        // its tag.
        this.mboundView0 = (android.widget.FrameLayout) bindings[0];
        this.mboundView0.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Single flag: a full rebind is pending. It replaces the all-ones starting value.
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
        // Always false; no change triggers a rebind here.
        return false;
    }

    @Override
    protected void executeBindings() {
        synchronized(this) {
            // No view is updated, so clearing the flag completes the bind.
            mDirtyFlags = 0;
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): null
    flag mapping end*/
}
