/*
 * Turns an inflated item_edit_photo_reshape tree into the reshape binding. mapBindings fills a
 * five-slot array, the root ConstraintLayout is kept from slot 0, and the parent gets the four id
 * slots. mDirtyFlags, under the instance lock, marks a pending rebind. The constructor's
 * invalidateAll sets it and requests a rebind, executeBindings resets it, and hasPendingBindings
 * reads it. Nothing else is bound, so each rebind only resets the flag.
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

import com.linecorp.sodacam.android.ep.common.widget.EditImageButton;
import com.fendezo.soda.android.R;

@SuppressLint({"RestrictedApi"})
public class ItemEditPhotoReshapeBindingImpl extends ItemEditPhotoReshapeBinding {
    // No included layouts are passed to mapBindings.
    @Nullable
    private static final IncludedLayouts sIncludes = null;
    @Nullable
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();
    // Slot 0 of the mapped array; it is used only to clear its tag.
    @NonNull
    private final ConstraintLayout rootLayout;
    // All bits are set until invalidateAll sets the value to 1 during construction.
    private long mDirtyFlags = -1L;

    static {
        // The ids take slots 1 to 4 in the same order as the parent's parameters, so the
        // constructor passes bindings[1] to bindings[4] in sequence.
        ItemEditPhotoReshapeBindingImpl.sViewsWithIds.put(com.facebook.R.id.button, 1);
        ItemEditPhotoReshapeBindingImpl.sViewsWithIds.put(R.id.icon_new, 2);
        ItemEditPhotoReshapeBindingImpl.sViewsWithIds.put(R.id.icon_vip, 3);
        ItemEditPhotoReshapeBindingImpl.sViewsWithIds.put(R.id.view_modified, 4);
    }

    public ItemEditPhotoReshapeBindingImpl(final DataBindingComponent bindingComponent, @NonNull final View root) {
        // A length of 5 covers the root at slot 0 plus the four id slots.
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 5, ItemEditPhotoReshapeBindingImpl.sIncludes, ItemEditPhotoReshapeBindingImpl.sViewsWithIds));
    }

    private ItemEditPhotoReshapeBindingImpl(final DataBindingComponent bindingComponent, @NonNull final View root, @NonNull final Object[] bindings) {
        // The button id supplies the EditImageButton, icon_new supplies newIconView and icon_vip
        // supplies vipIconView.
        super(bindingComponent, root, 0, (EditImageButton) bindings[1], (ImageView) bindings[2], (ImageView) bindings[3], (View) bindings[4]);
        this.rootLayout = (ConstraintLayout) bindings[0];
        // Clears the layout tag, before setRootTag records this binding on the root.
        this.rootLayout.setTag((Object) null);
        this.setRootTag(root);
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
            // Stays true after construction until executeBindings has run.
            return this.mDirtyFlags != 0L;
        }
    }

    public boolean setVariable(final int variableId, @Nullable final Object variable) {
        // Reports success for every id but stores nothing.
        return true;
    }

    protected boolean onFieldChange(final int localFieldId, final Object object, final int fieldId) {
        // No observed fields were registered, so this always returns false.
        return false;
    }

    @Override
    protected void executeBindings() {
        synchronized (this) {
            this.mDirtyFlags = 0L;
        }
    }
}
