/*
 * Turns an inflated item_edit_photo_reshape_faceshape_toggle tree into the toggle binding.
 * mapBindings fills a six-slot array using the static id table. The constructor routes slots 1 to
 * 5 into the parent's parameters out of slot order, and keeps slot 0, the outer root, as
 * rootLayout2. mDirtyFlags, under the instance lock, marks a pending rebind. invalidateAll sets it
 * and requests a rebind, executeBindings clears it, and hasPendingBindings reads it. No variables
 * or observed fields are bound.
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
import androidx.recyclerview.widget.RecyclerView;

import com.linecorp.sodacam.android.infra.widget.autofit.AutoFitTextView;
import com.fendezo.soda.android.R;

@SuppressLint({"RestrictedApi"})
public class ItemEditPhotoReshapeFaceshapeToggleBindingImpl extends ItemEditPhotoReshapeFaceshapeToggleBinding {
    // No included layouts are supplied to mapBindings.
    @Nullable
    private static final IncludedLayouts sIncludes = null;
    @Nullable
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();
    // Named with a 2 because the parent already has a public rootLayout field, which holds the
    // inner toggle_face_shape view.
    @NonNull
    private final ConstraintLayout rootLayout2;
    // All bits are set until invalidateAll writes 1 in the constructor.
    private long mDirtyFlags = -1L;

    static {
        // The slots are toggle_face_shape 1, icon 2, text 3, view_modified 4 and list_face_shape
        // 5; all must stay below the length 6 passed to mapBindings.
        ItemEditPhotoReshapeFaceshapeToggleBindingImpl.sViewsWithIds.put(R.id.toggle_face_shape, 1);
        ItemEditPhotoReshapeFaceshapeToggleBindingImpl.sViewsWithIds.put(com.facebook.R.id.icon, 2);
        ItemEditPhotoReshapeFaceshapeToggleBindingImpl.sViewsWithIds.put(com.facebook.R.id.text, 3);
        ItemEditPhotoReshapeFaceshapeToggleBindingImpl.sViewsWithIds.put(R.id.view_modified, 4);
        ItemEditPhotoReshapeFaceshapeToggleBindingImpl.sViewsWithIds.put(R.id.list_face_shape, 5);
    }

    public ItemEditPhotoReshapeFaceshapeToggleBindingImpl(final DataBindingComponent bindingComponent, @NonNull final View root) {
        // The length 6 holds the root at slot 0 plus five id slots.
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 6, ItemEditPhotoReshapeFaceshapeToggleBindingImpl.sIncludes, ItemEditPhotoReshapeFaceshapeToggleBindingImpl.sViewsWithIds));
    }

    private ItemEditPhotoReshapeFaceshapeToggleBindingImpl(final DataBindingComponent bindingComponent, @NonNull final View root, @NonNull final Object[] bindings) {
        // The parent expects icon, list, text, inner layout and marker, so the slots are passed as
        // 2, 5, 3, 1, 4. Changing either the id table or this order means updating both.
        super(bindingComponent, root, 0, (ImageView) bindings[2], (RecyclerView) bindings[5], (AutoFitTextView) bindings[3], (ConstraintLayout) bindings[1], (View) bindings[4]);
        this.rootLayout2 = (ConstraintLayout) bindings[0];
        // Clears the layout tag on the outer root before setRootTag stores this binding there.
        this.rootLayout2.setTag((Object) null);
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
            // True from construction until executeBindings runs.
            return this.mDirtyFlags != 0L;
        }
    }

    public boolean setVariable(final int variableId, @Nullable final Object variable) {
        // Claims every id and stores nothing.
        return true;
    }

    protected boolean onFieldChange(final int localFieldId, final Object object, final int fieldId) {
        // The parent was given 0 observed fields, so there is no change to handle.
        return false;
    }

    @Override
    protected void executeBindings() {
        synchronized (this) {
            // Only clears the pending flag; no view is written.
            this.mDirtyFlags = 0L;
        }
    }
}
