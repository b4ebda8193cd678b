/*
 * Builds the end before-after image binding from a four-slot view map and keeps the empty data
 * binding dirty-flag cycle. The private constructor passes all four slots to the parent, including
 * slot 0 as the public root layout, and then works on that inherited field. invalidateAll sets
 * dirtyFlags under the instance lock and asks for a rebind, and executeBindings only resets the
 * flag. So hasPendingBindings is true from construction until the first executeBindings and after
 * each invalidateAll.
 */
package com.linecorp.sodacam.android.sodacam.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.linecorp.sodacam.android.home.ui.BeforeAfterImageView;
import com.fendezo.soda.android.R;

public class ItemStoreEndBeforeAfterImageBindingImpl extends ItemStoreEndBeforeAfterImageBinding {

    private static final ViewDataBinding.IncludedLayouts sIncludes;
    private static final SparseIntArray sViewsWithIds;
    private long dirtyFlags;

    static {
        sIncludes = null;
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.imgView, 1);
        sViewsWithIds.put(R.id.labelLayout, 2);
        sViewsWithIds.put(R.id.tvName, 3);
    }

    public ItemStoreEndBeforeAfterImageBindingImpl(@NonNull DataBindingComponent bindingComponent, @NonNull View root) {
        // Four slots: 0 is the root, and imgView, labelLayout and tvName take 1 to 3 as registered
        // in the static block.
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 4, sIncludes, sViewsWithIds));
    }

    private ItemStoreEndBeforeAfterImageBindingImpl(@NonNull DataBindingComponent bindingComponent, @NonNull View root, Object[] bindings) {
        super(bindingComponent, root, 0, (ConstraintLayout)bindings[0], (BeforeAfterImageView)bindings[1], (ConstraintLayout)bindings[2], (TextView)bindings[3]);
        dirtyFlags = -1L;
        // rootLayout is the parent's field, already set from slot 0 by the super call, which is
        // why its tag can be cleared only after super has run.
        rootLayout.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this){
            return dirtyFlags != 0;
        }
    }

    @Override
    public void invalidateAll() {
        synchronized (this){
            dirtyFlags = 1;
        }
        requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        return true;
    }

    @Override
    protected void executeBindings() {
        synchronized (this) {
            this.dirtyFlags = 0;
        }
    }

}
