/*
 * Builds the proportions binding by scanning an inflated view tree into an array and passing its
 * slots to the parent constructor. The static id table decides which slot each view with an id
 * lands in, and slot 0 holds the root. mDirtyFlags, read and written under the instance lock,
 * records a pending rebind. invalidateAll sets it and requests a rebind, executeBindings clears
 * it, and hasPendingBindings reports it. No variables or observed fields are bound, so a rebind
 * only clears the flag.
 */
package com.linecorp.sodacam.android.sodacam.databinding;

import android.annotation.SuppressLint;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.linecorp.sodacam.android.ep.common.widget.EditImageButton;
import com.fendezo.soda.android.R;

@SuppressLint({"RestrictedApi"})
public class ItemEditPhotoProportionsBindingImpl extends ItemEditPhotoProportionsBinding {
    // No included layouts are given to mapBindings.
    @Nullable
    private static final IncludedLayouts sIncludes = null;
    @Nullable
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();
    // All bits are set until the constructor's invalidateAll replaces the value with 1.
    private long mDirtyFlags = -1L;

    static {
        // icon_vip goes to slot 1, which the constructor casts to ImageView for iconView.
        ItemEditPhotoProportionsBindingImpl.sViewsWithIds.put(R.id.icon_vip, 1);
    }

    public ItemEditPhotoProportionsBindingImpl(final DataBindingComponent bindingComponent, @NonNull final View root) {
        // The length 2 must exceed the highest slot in sViewsWithIds, which is 1, so slots 0 and 1
        // both fit.
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 2, ItemEditPhotoProportionsBindingImpl.sIncludes, ItemEditPhotoProportionsBindingImpl.sViewsWithIds));
    }

    private ItemEditPhotoProportionsBindingImpl(final DataBindingComponent bindingComponent, @NonNull final View root, @NonNull final Object[] bindings) {
        // Slot 0 is the root view itself, an EditImageButton here, so the root becomes editButton.
        super(bindingComponent, root, 0, (EditImageButton) bindings[0], (ImageView) bindings[1]);
        // Clears the tag the layout left on the view, before setRootTag stores this binding on the
        // root for later lookup from the view.
        this.editButton.setTag((Object) null);
        this.setRootTag(root);
        this.invalidateAll();
    }

    public void invalidateAll() {
        synchronized (this) {
            this.mDirtyFlags = 1L;
        }
        this.requestRebind();
    }

    // True from construction until executeBindings runs, because invalidateAll leaves the flag at
    // 1.
    public boolean hasPendingBindings() {
        synchronized (this) {
            return this.mDirtyFlags != 0L;
        }
    }

    public boolean setVariable(final int variableId, @Nullable final Object variable) {
        // Accepts every variable id and keeps nothing.
        return true;
    }

    protected boolean onFieldChange(final int localFieldId, final Object object, final int fieldId) {
        // The constructor registers 0 observed fields, so no field change can trigger a rebind.
        return false;
    }

    @Override
    protected void executeBindings() {
        synchronized (this) {
            this.mDirtyFlags = 0L;
        }
    }
}
