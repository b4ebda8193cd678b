/*
 * Binds the skew panel. mapBindings fills a three-slot array using sViewsWithIds; the horizontal
 * and vertical buttons go to the parent, and the ConstraintLayout root is kept here. The
 * constructor ends by marking itself dirty, and the later rebind only clears that mark, because no
 * variables or expressions exist.
 */
package com.linecorp.sodacam.android.sodacam.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.fendezo.soda.android.R;

public class FragmentEditPhotoCropSkewBindingImpl extends FragmentEditPhotoCropSkewBinding  {

    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes = null;
    /**
     * Horizontal maps to slot 1 and vertical to slot 2; slot 0 is the root.
     */
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds = new android.util.SparseIntArray();
    static {
        sViewsWithIds.put(R.id.btn_skew_horizontal, 1);
        sViewsWithIds.put(R.id.btn_skew_vertical, 2);
    }
    @NonNull
    private final androidx.constraintlayout.widget.ConstraintLayout mboundView0;
    // Non-zero while a rebind is pending
    private long mDirtyFlags = -1L;

    public FragmentEditPhotoCropSkewBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // 3 is the root plus the two mapped buttons.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 3, sIncludes, sViewsWithIds));
    }
    private FragmentEditPhotoCropSkewBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // bindings[1] becomes btnSkewHorizontal and bindings[2] becomes btnSkewVertical, matching
        // the parent's parameter order.
        super(bindingComponent, root, 0
            , (com.linecorp.sodacam.android.ep.common.widget.EditImageButton) bindings[1]
            , (com.linecorp.sodacam.android.ep.common.widget.EditImageButton) bindings[2]
            );
        this.mboundView0 = (androidx.constraintlayout.widget.ConstraintLayout) bindings[0];
        // A null tag keeps the root from being treated as unbound; setRootTag then links this
        // binding to the root view.
        this.mboundView0.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // One flag bit marks everything stale; requestRebind later runs executeBindings,
                // which zeroes it.
                mDirtyFlags = 0x1L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // True from construction (the field starts at -1) until executeBindings runs.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        // Returns true for any variableId without storing a value.
        boolean variableSet = true;
        return variableSet;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // No fields are observed, so no change can require a rebind.
        return false;
    }

    @Override
    protected void executeBindings() {
        synchronized(this) {
            // Clearing the flag is the whole rebind, since nothing is bound to these views.
            mDirtyFlags = 0;
        }
    }
}
