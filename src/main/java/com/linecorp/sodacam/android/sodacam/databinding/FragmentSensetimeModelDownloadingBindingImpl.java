/*
 * Concrete binding for fragment_sensetime_model_downloading. The public constructor has
 * mapBindings gather twelve slots: the root at 0 and the eleven id views at the slots listed in
 * sViewsWithIds. The private constructor casts each slot to the type the base constructor expects.
 * No variables or observed fields exist, so mDirtyFlags is the only binding state: invalidateAll
 * sets it, hasPendingBindings tests it, and executeBindings clears it.
 */
package com.linecorp.sodacam.android.sodacam.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.fendezo.soda.android.R;
import com.linecorp.sodacam.android.view.widget.PercentProgressView;

public class FragmentSensetimeModelDownloadingBindingImpl extends FragmentSensetimeModelDownloadingBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        sViewsWithIds = new SparseIntArray();
        // Each id's value is its slot in the bindings array, and the casts in the private
        // constructor read the same slots, so renumbering only one side mismatches views and
        // types. Eleven ids plus the root slot give the 12 passed to mapBindings.
        sViewsWithIds.put(R.id.area_root, 1);
        sViewsWithIds.put(R.id.root_area, 2);
        sViewsWithIds.put(R.id.area_progress, 3);
        sViewsWithIds.put(R.id.progress, 4);
        sViewsWithIds.put(R.id.progress_view, 5);
        sViewsWithIds.put(R.id.btn_cancel, 6);
        sViewsWithIds.put(R.id.area_retry, 7);
        sViewsWithIds.put(R.id.retry_description, 8);
        sViewsWithIds.put(R.id.retry_button, 9);
        sViewsWithIds.put(R.id.btn_close, 10);
        sViewsWithIds.put(R.id.close_button, 11);
    }

    public FragmentSensetimeModelDownloadingBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 12, sIncludes, sViewsWithIds));
    }

    private FragmentSensetimeModelDownloadingBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (FrameLayout) bindings[1]
            , (FrameLayout) bindings[2]
            , (FrameLayout) bindings[3]
            , (PercentProgressView) bindings[4]
            , (PercentProgressView) bindings[5]
            , (View) bindings[6]
            , (FrameLayout) bindings[7]
            , (TextView) bindings[8]
            , (View) bindings[9]
            , (View) bindings[10]
            , (View) bindings[11]
            );
        ((FrameLayout) bindings[0]).setTag(null);
        // Stores this binding on the root view so that DataBindingUtil.getBinding on that view
        // returns this instance.
        setRootTag(root);
        // Starts with a pending rebind so that executeBindings runs once after construction; here
        // that only clears the flag.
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
    public boolean setVariable(int variableId, @Nullable Object variable) {
        return true;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        synchronized(this) {
            mDirtyFlags = 0;
        }
    }

    /**
     * Starts with all bits set; the constructor's invalidateAll lowers it to 0x1, and
     * executeBindings zeroes it.
     */
    private long mDirtyFlags = 0xffffffffffffffffL;
}
