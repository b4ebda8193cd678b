/*
 * Builds the filter end-screen header binding by mapping the inflated tree into four slots and
 * handing the preview image, name and subtitle to the parent. The root ConstraintLayout in slot 0
 * stays private to this class, has its tag cleared, and is then tagged with the binding.
 * dirtyFlags is shared by hasPendingBindings, invalidateAll and executeBindings under the instance
 * lock. It starts at -1, becomes 1 at the end of construction, and drops to 0 once the scheduled
 * rebind runs.
 */
package com.linecorp.sodacam.android.sodacam.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.fendezo.soda.android.R;

public class ItemStoreEndFilterTopBindingImpl extends ItemStoreEndFilterTopBinding {

    private static final ViewDataBinding.IncludedLayouts sIncludes;
    private static final SparseIntArray sViewsWithIds;
    @NonNull
    private final ConstraintLayout rootLayout;
    private long dirtyFlags;

    static {
        sIncludes = null;
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.img_preview, 1);
        sViewsWithIds.put(R.id.tv_name, 2);
        // Slots 1 to 3 line up one to one with the parent's parameter order, so the super call
        // needs no reordering; counting the root at 0 there are four slots.
        sViewsWithIds.put(R.id.tv_subtitle, 3);
    }

    public ItemStoreEndFilterTopBindingImpl(@NonNull DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 4, sIncludes, sViewsWithIds));
    }

    private ItemStoreEndFilterTopBindingImpl(@NonNull DataBindingComponent bindingComponent, @NonNull View root, Object[] bindings) {
        super(bindingComponent, root, 0, (AppCompatImageView)bindings[1], (TextView)bindings[2], (TextView)bindings[3]);
        dirtyFlags = -1L;
        rootLayout = (ConstraintLayout)bindings[0];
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
        // Returning true reports the variable as accepted even though nothing is stored and no
        // rebind is requested.
        return true;
    }

    @Override
    protected void executeBindings() {
        synchronized (this) {
            this.dirtyFlags = 0;
        }
    }

}
