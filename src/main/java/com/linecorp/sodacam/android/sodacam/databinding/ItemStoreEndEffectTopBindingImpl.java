/*
 * Builds the effect end-screen header binding from a three-slot view map: slot 0 is the root
 * ConstraintLayout, slot 1 the title and slot 2 the subtitle. The two text slots go to the parent
 * in its parameter order, and the root is kept privately, cleared of its tag, and tagged with this
 * binding. Every binding method follows the common pattern: invalidateAll marks the flag and
 * requests a rebind, and executeBindings clears it under the same lock.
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

import com.facebook.R;

public class ItemStoreEndEffectTopBindingImpl extends ItemStoreEndEffectTopBinding {

    private static final ViewDataBinding.IncludedLayouts sIncludes;
    private static final SparseIntArray sViewsWithIds;
    @NonNull
    private final ConstraintLayout rootLayout;
    private long dirtyFlags;

    static {
        sIncludes = null;
        sViewsWithIds = new SparseIntArray();
        // In this file the bare R is the imported library class, so title resolves there, while
        // subtitle is named in full from the other R. Each id keeps its slot whichever class
        // declares it.
        sViewsWithIds.put(R.id.title, 1);
        sViewsWithIds.put(com.fendezo.soda.android.R.id.subtitle, 2);
    }

    public ItemStoreEndEffectTopBindingImpl(@NonNull DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 3, sIncludes, sViewsWithIds));
    }

    private ItemStoreEndEffectTopBindingImpl(@NonNull DataBindingComponent bindingComponent, @NonNull View root, Object[] bindings) {
        // Slot 2 becomes subtitleView and slot 1 becomes titleView, following the parent's
        // parameter order rather than the slot order.
        super(bindingComponent, root, 0, (TextView)bindings[2], (TextView)bindings[1]);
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
        return true;
    }

    @Override
    protected void executeBindings() {
        synchronized (this) {
            this.dirtyFlags = 0;
        }
    }
}
