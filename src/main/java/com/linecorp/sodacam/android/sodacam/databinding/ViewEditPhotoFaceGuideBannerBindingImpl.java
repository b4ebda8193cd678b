/*
 * Binds the face-guide banner, whose layout is a single TextView that serves as both the root and
 * bannerText. Because there is only one view, no id lookup is needed and a one-slot array is
 * enough. The dirty flag is the only state: invalidateAll sets it and executeBindings clears it.
 */
package com.linecorp.sodacam.android.sodacam.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

public class ViewEditPhotoFaceGuideBannerBindingImpl extends ViewEditPhotoFaceGuideBannerBinding {

    private long dirtyFlags;
    
    @Nullable
    private static final ViewDataBinding.IncludedLayouts includedLayouts;
    @Nullable
    private static final SparseIntArray viewIdMap;

    static {
        // Both maps are null because the only view is the root, which always takes slot 0.
        includedLayouts = null;
        viewIdMap = null;
    }

    public  ViewEditPhotoFaceGuideBannerBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // One slot, holding the root TextView.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 1, includedLayouts, viewIdMap));
    }
    private  ViewEditPhotoFaceGuideBannerBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
                , (TextView) bindings[0]
        );
        this.dirtyFlags = -1L;
        // bannerText is the root, so this clears the root's marker tag before setRootTag stores
        // the binding on it.
        this.bannerText.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // 0x1 marks a full rebind; requestRebind queues it.
                dirtyFlags = 0x1L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // True until executeBindings resets the flag.
            if (dirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        // Returns true for every id and keeps nothing.
        boolean variableSet = true;
        return variableSet;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // No fields are observed.
        return false;
    }

    @Override
    protected void executeBindings() {
        synchronized(this) {
            // The pass only resets the flag.
            this.dirtyFlags = 0;
        }
    }
}
