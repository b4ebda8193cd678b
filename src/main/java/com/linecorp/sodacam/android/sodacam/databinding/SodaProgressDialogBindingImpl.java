/*
 * Concrete binding for the progress dialog. It maps the tree into two slots, the root at 0 and the
 * progress image at 1, and passes the image to the base constructor. The text views that the base
 * class finds by id are not part of this mapping. With no variables or observed fields, the dirty
 * flag is the only state; construction sets it and schedules a pass, and executeBindings clears
 * it.
 */
package com.linecorp.sodacam.android.sodacam.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

public class SodaProgressDialogBindingImpl extends SodaProgressDialogBinding {
    private static final ViewDataBinding.IncludedLayouts INCLUDES = null;
    private static final SparseIntArray VIEWS_WITH_IDS = new SparseIntArray();
    private long dirtyFlags;
    private final FrameLayout rootLayout;

    @Override // androidx.databinding.ViewDataBinding
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    static {
        VIEWS_WITH_IDS.put(com.fendezo.soda.android.R.id.progress_image, 1);
    }

    public SodaProgressDialogBindingImpl(DataBindingComponent dataBindingComponent, View view) {
        // The count of 2 covers slot 0 for the root and slot 1 registered above. A larger index in
        // the id table would not fit the array.
        this(dataBindingComponent, view, ViewDataBinding.mapBindings(dataBindingComponent, view, 2, INCLUDES, VIEWS_WITH_IDS));
    }

    private SodaProgressDialogBindingImpl(DataBindingComponent dataBindingComponent, View view, Object[] bindings) {
        super(dataBindingComponent, view, 0, (ImageView) bindings[1]);
        this.dirtyFlags = -1L;
        this.rootLayout = (FrameLayout) bindings[0];
        this.rootLayout.setTag(null);
        setRootTag(view);
        invalidateAll();
    }

    @Override // androidx.databinding.ViewDataBinding
    protected void executeBindings() {
        synchronized (this) {
            this.dirtyFlags = 0L;
        }
    }

    @Override // androidx.databinding.ViewDataBinding
    public boolean hasPendingBindings() {
        synchronized (this) {
            if (this.dirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override // androidx.databinding.ViewDataBinding
    public void invalidateAll() {
        synchronized (this) {
            this.dirtyFlags = 1L;
        }
        requestRebind();
    }

    @Override // androidx.databinding.ViewDataBinding
    public boolean setVariable(int variableId, Object value) {
        // Returns true for any id without storing the value, because this binding has no variables
        // to set.
        return true;
    }
}
