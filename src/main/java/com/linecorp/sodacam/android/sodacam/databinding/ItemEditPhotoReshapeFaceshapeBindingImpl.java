/*
 * Turns an inflated item_edit_photo_reshape_faceshape tree into the face-shape binding.
 * mapBindings fills a three-slot array, slots 1 and 2 go to the parent, and the root
 * ConstraintLayout in slot 0 is kept privately. mDirtyFlags, guarded by the instance lock, shows
 * whether a rebind is pending. invalidateAll sets it and requests a rebind, executeBindings resets
 * it, and hasPendingBindings reads it. No variables or observed fields exist, so a rebind only
 * resets the flag.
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

@SuppressLint({"RestrictedApi"})
public class ItemEditPhotoReshapeFaceshapeBindingImpl extends ItemEditPhotoReshapeFaceshapeBinding {
    // No included layouts are handed to mapBindings.
    @Nullable
    private static final IncludedLayouts sIncludes = null;
    @Nullable
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();
    // Taken from slot 0; it is touched only to clear its tag.
    @NonNull
    private final ConstraintLayout rootLayout;
    // All bits are set until the constructor's invalidateAll writes 1.
    private long mDirtyFlags = -1L;

    static {
        // Both ids must map below the array length of 3 passed to mapBindings.
        ItemEditPhotoReshapeFaceshapeBindingImpl.sViewsWithIds.put(com.facebook.R.id.icon, 1);
        ItemEditPhotoReshapeFaceshapeBindingImpl.sViewsWithIds.put(com.facebook.R.id.text, 2);
    }

    public ItemEditPhotoReshapeFaceshapeBindingImpl(final DataBindingComponent bindingComponent, @NonNull final View root) {
        // The length 3 holds the root at slot 0 and the two id slots.
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 3, ItemEditPhotoReshapeFaceshapeBindingImpl.sIncludes, ItemEditPhotoReshapeFaceshapeBindingImpl.sViewsWithIds));
    }

    private ItemEditPhotoReshapeFaceshapeBindingImpl(final DataBindingComponent bindingComponent, @NonNull final View root, @NonNull final Object[] bindings) {
        // Indexes must match the static map. The ImageView goes to slot 1 and the
        // AutoFitTextView to slot 2.
        super(bindingComponent, root, 0, (ImageView) bindings[1], (AutoFitTextView) bindings[2]);
        this.rootLayout = (ConstraintLayout) bindings[0];
        // Clears the layout's tag, after which setRootTag stores this binding on the root view.
        this.rootLayout.setTag((Object) null);
        this.setRootTag(root);
        // Sets the flag to 1 and schedules the first rebind.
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
            // Remains true from construction until executeBindings has run once.
            return this.mDirtyFlags != 0L;
        }
    }

    public boolean setVariable(final int variableId, @Nullable final Object variable) {
        // Returns true for any id without keeping the value.
        return true;
    }

    protected boolean onFieldChange(final int localFieldId, final Object object, final int fieldId) {
        // With 0 observed fields registered, there is no field change to react to.
        return false;
    }

    @Override
    protected void executeBindings() {
        synchronized (this) {
            // Binds nothing; it only marks the binding as up to date.
            this.mDirtyFlags = 0L;
        }
    }
}
