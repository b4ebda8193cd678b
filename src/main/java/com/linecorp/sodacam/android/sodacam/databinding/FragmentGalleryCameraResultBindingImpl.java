/*
 * Concrete binding for fragment_gallery_camera_result. One mapBindings pass fills an eight-slot
 * array, with the root at 0 and seven id-bearing views at 1 to 7, and the constructor passes those
 * slots to the superclass in its alphabetical parameter order. The root is the rootLayout field. A
 * single dirty flag, read and written under this object's lock, records whether a pass is pending.
 */
package com.linecorp.sodacam.android.sodacam.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

/**
 * No variables and no observed fields: binding only clears the dirty flag.
 */
public class FragmentGalleryCameraResultBindingImpl extends FragmentGalleryCameraResultBinding  {

    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        // result_image takes slot 5, before loading at 6 and ok_button at 7, which is why the
        // constructor reads slot 5 after slots 6 and 7.
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(com.fendezo.soda.android.R.id.cancel_button, 1);
        sViewsWithIds.put(com.fendezo.soda.android.R.id.close_button, 2);
        sViewsWithIds.put(com.fendezo.soda.android.R.id.confirm_banner, 3);
        sViewsWithIds.put(com.fendezo.soda.android.R.id.image_container, 4);
        sViewsWithIds.put(com.fendezo.soda.android.R.id.result_image, 5);
        sViewsWithIds.put(com.fendezo.soda.android.R.id.loading, 6);
        sViewsWithIds.put(com.fendezo.soda.android.R.id.ok_button, 7);
    }

    public FragmentGalleryCameraResultBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // 8 slots: the root plus seven ids. A view absent from the inflated layout leaves its slot
        // null.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 8, sIncludes, sViewsWithIds));
    }
    private FragmentGalleryCameraResultBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Worked mapping: loading gets bindings[6], okButton bindings[7], resultImage bindings[5],
        // and rootLayout the root from bindings[0].
        super(bindingComponent, root, 0
            , (android.widget.ImageView) bindings[1]
            , (android.widget.ImageView) bindings[2]
            , (android.widget.TextView) bindings[3]
            , (android.widget.FrameLayout) bindings[4]
            , (android.widget.ImageView) bindings[6]
            , (android.widget.ImageView) bindings[7]
            , (android.widget.ImageView) bindings[5]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[0]
            );
        // rootLayout is the root, so this clears the root's own view tag.
        this.rootLayout.setTag(null);
        // Stores this binding on the root under the data-binding key.
        setRootTag(root);
        // Replaces the all-ones start value of mDirtyFlags with bit 0 and requests the first pass.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                mDirtyFlags = 0x1L;
        }
        // Requested after the lock is released, so the rebind request does not happen while the
        // lock is held.
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // The lock matches the ones around every write of the flag, so this read sees the
            // latest value.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        // No BR ids are known for this layout, so no variable is taken by id.
        return false;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // No observable fields are registered, so no change triggers a rebind.
        return false;
    }

    @Override
    protected void executeBindings() {
        synchronized(this) {
            // Nothing to evaluate; clearing the flag makes hasPendingBindings false until the next
            // invalidateAll.
            mDirtyFlags = 0;
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): null
    flag mapping end*/
}
