/*
 * Concrete binding for the recent-search item: it finds the item's two views once by id and runs
 * no expressions, so a bind pass only clears the dirty flag. The constructor fills a three-slot
 * array with mapBindings, hands slots 2 and 1 to the parent's fields, and marks itself dirty.
 * requestRebind then schedules executeBindings, which zeroes mDirtyFlags. hasPendingBindings
 * checks that flag under the object's lock.
 */
package com.linecorp.sodacam.android.sodacam.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

public class ViewHolderStudioRecentSearchBindingImpl extends ViewHolderStudioRecentSearchBinding {
    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final android.util.SparseIntArray viewIdMap = new android.util.SparseIntArray();

    static {
        // Slot numbers follow the views' order in the layout, not the order of the parent's
        // fields.
        viewIdMap.put(com.fendezo.soda.android.R.id.recent_search_text, 1);
        viewIdMap.put(com.fendezo.soda.android.R.id.close_btn, 2);
    }

    @NonNull
    private final androidx.constraintlayout.widget.ConstraintLayout rootLayout;

    public ViewHolderStudioRecentSearchBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // Three slots: the root at 0 plus the two mapped views.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 3, sIncludes, viewIdMap));
    }
    private ViewHolderStudioRecentSearchBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Slots cross over: slot 2 (close_btn) becomes the image field and slot 1
        // (recent_search_text) becomes the text field.
        super(bindingComponent, root, 0
            , (android.widget.ImageView) bindings[2]
            , (androidx.appcompat.widget.AppCompatTextView) bindings[1]
            );
        this.rootLayout = (androidx.constraintlayout.widget.ConstraintLayout) bindings[0];
        // Clears the root's tag, then setRootTag stores this binding on the root view so the
        // library can find it again.
        this.rootLayout.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Overwrites the initial all-bits-set value with 0x1, the only flag used; any
                // nonzero value reads as pending.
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
        // Returns true for any id without storing anything; the class has no variables to hold.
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
            // A bind pass here has nothing to set on the views, so clearing the flag under the
            // lock is all it does.
            mDirtyFlags = 0;
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
