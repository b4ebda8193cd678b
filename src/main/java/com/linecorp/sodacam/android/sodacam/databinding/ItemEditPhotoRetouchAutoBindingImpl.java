/*
 * Turns an inflated item_edit_photo_retouch_auto tree into the auto-retouch binding. mapBindings
 * fills a six-slot array from the static id table, and the constructor passes slots 1 to 5 to the
 * parent, keeping the root ConstraintLayout from slot 0. mDirtyFlags, guarded by the instance
 * lock, marks a pending rebind. invalidateAll sets it and requests a rebind, executeBindings
 * clears it, and hasPendingBindings reads it. With no variables or observed fields, rebinding only
 * clears the flag.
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
public class ItemEditPhotoRetouchAutoBindingImpl extends ItemEditPhotoRetouchAutoBinding {
    // No included layouts are passed to mapBindings.
    @Nullable
    private static final IncludedLayouts sIncludes = null;
    @Nullable
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();
    // Slot 0 of the mapped array; it is only used to clear its tag.
    @NonNull
    private final ConstraintLayout rootLayout;
    // All bits are set until the constructor's invalidateAll writes 1.
    private long mDirtyFlags = -1L;

    static {
        // The slots are icon 1, icon_vip 2, icon_new 3, text 4 and view_modified 5, all below the
        // length 6 given to mapBindings.
        ItemEditPhotoRetouchAutoBindingImpl.sViewsWithIds.put(com.facebook.R.id.icon, 1);
        ItemEditPhotoRetouchAutoBindingImpl.sViewsWithIds.put(R.id.icon_vip, 2);
        ItemEditPhotoRetouchAutoBindingImpl.sViewsWithIds.put(R.id.icon_new, 3);
        ItemEditPhotoRetouchAutoBindingImpl.sViewsWithIds.put(com.facebook.R.id.text, 4);
        ItemEditPhotoRetouchAutoBindingImpl.sViewsWithIds.put(R.id.view_modified, 5);
    }

    public ItemEditPhotoRetouchAutoBindingImpl(final DataBindingComponent bindingComponent, @NonNull final View root) {
        // The length 6 covers the root at slot 0 and five id slots.
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 6, ItemEditPhotoRetouchAutoBindingImpl.sIncludes, ItemEditPhotoRetouchAutoBindingImpl.sViewsWithIds));
    }

    private ItemEditPhotoRetouchAutoBindingImpl(final DataBindingComponent bindingComponent, @NonNull final View root, @NonNull final Object[] bindings) {
        // Slots 3 and 2 are swapped so that icon_new reaches newIconView and icon_vip reaches
        // vipIconView, which fits the parent's parameter order.
        super(bindingComponent, root, 0, (ImageView) bindings[1], (ImageView) bindings[3], (ImageView) bindings[2], (AutoFitTextView) bindings[4], (View) bindings[5]);
        this.rootLayout = (ConstraintLayout) bindings[0];
        // Clears the layout tag before setRootTag records this binding on the root.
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
            // Stays true after construction until executeBindings has run.
            return this.mDirtyFlags != 0L;
        }
    }

    public boolean setVariable(final int variableId, @Nullable final Object variable) {
        // Returns true for every id without storing the value.
        return true;
    }

    protected boolean onFieldChange(final int localFieldId, final Object object, final int fieldId) {
        // No observed fields were registered, so this always returns false.
        return false;
    }

    @Override
    protected void executeBindings() {
        synchronized (this) {
            // Binds nothing; it only marks the binding as current.
            this.mDirtyFlags = 0L;
        }
    }
}
