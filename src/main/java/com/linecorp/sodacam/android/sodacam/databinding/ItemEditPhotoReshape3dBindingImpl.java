/*
 * Scans an inflated item_edit_photo_reshape3d tree into a four-slot array. Slots 1 to 3 go to the
 * parent as the icon, text and modified views, and slot 0, the root ConstraintLayout, is kept
 * privately. sViewsWithIds fixes the slot for each id. mDirtyFlags, guarded by the instance lock,
 * marks a pending rebind: invalidateAll sets it and requests a rebind, executeBindings clears it,
 * and hasPendingBindings reports it. With no variables or observed fields, a rebind only clears
 * that flag.
 */
package com.linecorp.sodacam.android.sodacam.databinding;

import android.annotation.SuppressLint;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.linecorp.sodacam.android.infra.widget.autofit.AutoFitTextView;
import com.fendezo.soda.android.R;

@SuppressLint({"RestrictedApi"})
public class ItemEditPhotoReshape3dBindingImpl extends ItemEditPhotoReshape3dBinding {
    // No included layouts are given to mapBindings.
    @Nullable
    private static final IncludedLayouts sIncludes = null;
    @Nullable
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();
    // The root of the tree; after the constructor clears its tag, no code here reads it again.
    @NonNull
    private final ConstraintLayout rootLayout;
    // All bits are set until the constructor's invalidateAll sets the value to 1.
    private long mDirtyFlags = -1L;

    static {
        // The mapping is icon to 1, text to 2 and view_modified to 3. Every slot must stay below
        // the array length of 4 passed to mapBindings.
        ItemEditPhotoReshape3dBindingImpl.sViewsWithIds.put(com.facebook.R.id.icon, 1);
        ItemEditPhotoReshape3dBindingImpl.sViewsWithIds.put(com.facebook.R.id.text, 2);
        ItemEditPhotoReshape3dBindingImpl.sViewsWithIds.put(R.id.view_modified, 3);
    }

    public ItemEditPhotoReshape3dBindingImpl(final DataBindingComponent bindingComponent, @NonNull final View root) {
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 4, ItemEditPhotoReshape3dBindingImpl.sIncludes, ItemEditPhotoReshape3dBindingImpl.sViewsWithIds));
    }

    private ItemEditPhotoReshape3dBindingImpl(final DataBindingComponent bindingComponent, @NonNull final View root, @NonNull final Object[] bindings) {
        super(bindingComponent, root, 0, (ImageView) bindings[1], (AutoFitTextView) bindings[2], (View) bindings[3]);
        // Slot 0 is the root, so this is the same view as root.
        this.rootLayout = (ConstraintLayout) bindings[0];
        // Removes the layout's tag before setRootTag attaches this binding to the root view.
        this.rootLayout.setTag((Object) null);
        this.setRootTag(root);
        // Leaves the flag at 1 and schedules the first rebind.
        this.invalidateAll();
    }

    public void invalidateAll() {
        synchronized (this) {
            this.mDirtyFlags = 1L;
        }
        this.requestRebind();
    }

    public boolean hasPendingBindings() {
        synchronized (this) {
            return this.mDirtyFlags != 0L;
        }
    }

    public boolean setVariable(final int variableId, @Nullable final Object variable) {
        // Returns true for any id without storing the value.
        return true;
    }

    protected boolean onFieldChange(final int localFieldId, final Object object, final int fieldId) {
        // The parent was given 0 observed fields, so there is never a field change to handle.
        return false;
    }

    @Override
    protected void executeBindings() {
        synchronized (this) {
            // Only clears the pending flag; no view is updated.
            this.mDirtyFlags = 0L;
        }
    }
}
