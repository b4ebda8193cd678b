/*
 * Binds the rotate panel. mapBindings walks the inflated tree into a five-slot array keyed by
 * sViewsWithIds, the four button slots go to the parent constructor, and slot 0 stays here as the
 * root. After setup it marks itself dirty and requests a rebind, which only clears the flag.
 */
package com.linecorp.sodacam.android.sodacam.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.fendezo.soda.android.R;

public class FragmentEditPhotoCropRotateBindingImpl extends FragmentEditPhotoCropRotateBinding  {

    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes = null;
    /**
     * Slots 1 to 4 in this order: left, right, vertical, horizontal; slot 0 is reserved for the
     * root.
     */
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds = new android.util.SparseIntArray();
    static {
        sViewsWithIds.put(R.id.btn_rotate_left, 1);
        sViewsWithIds.put(R.id.btn_rotate_right, 2);
        sViewsWithIds.put(R.id.btn_rotate_vertical, 3);
        sViewsWithIds.put(R.id.btn_rotate_horizontal, 4);
    }
    @NonNull
    private final androidx.constraintlayout.widget.ConstraintLayout mboundView0;
    // Non-zero while a rebind is pending
    private long mDirtyFlags = -1L;

    public FragmentEditPhotoCropRotateBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // 5 is the root plus the four mapped buttons; a smaller count would leave no slot for
        // index 4.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 5, sIncludes, sViewsWithIds));
    }
    private FragmentEditPhotoCropRotateBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The parent takes buttons alphabetically, so bindings[4], the horizontal button, comes
        // first, then left from 1, right from 2 and vertical from 3.
        super(bindingComponent, root, 0
            , (com.linecorp.sodacam.android.ep.common.widget.EditImageButton) bindings[4]
            , (com.linecorp.sodacam.android.ep.common.widget.EditImageButton) bindings[1]
            , (com.linecorp.sodacam.android.ep.common.widget.EditImageButton) bindings[2]
            , (com.linecorp.sodacam.android.ep.common.widget.EditImageButton) bindings[3]
            );
        this.mboundView0 = (androidx.constraintlayout.widget.ConstraintLayout) bindings[0];
        // A null tag stops the root being picked up again as an unbound view; setRootTag then
        // stores this binding on it.
        this.mboundView0.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Sets the single flag to 1; requestRebind schedules executeBindings, which sets
                // it back to 0.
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
        // Accepts any variableId, keeps nothing and always reports true.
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
            // With no bound expressions, executing bindings only clears the pending state that
            // hasPendingBindings reads.
            mDirtyFlags = 0;
        }
    }
}
