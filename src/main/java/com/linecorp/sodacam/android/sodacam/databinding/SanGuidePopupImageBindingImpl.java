/*
 * Builds the concrete san_guide_popup_image binding, in which the root is the only view.
 * mapBindings fills a one-slot array, and the private constructor passes slot 0 up as imageView,
 * clears its tag and registers the binding on it. dirtyFlags is 1 after invalidateAll schedules a
 * rebind and 0 after executeBindings. hasPendingBindings reports which, under the object's lock.
 */
package com.linecorp.sodacam.android.sodacam.databinding;

import android.util.SparseIntArray;
import android.view.View;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import com.linecorp.sodacam.android.camera.widget.BottomCropImageView;

public class SanGuidePopupImageBindingImpl extends SanGuidePopupImageBinding {
    private static final ViewDataBinding.IncludedLayouts INCLUDES = null;
    /**
     * The static block leaves this empty, so no view besides the root is looked up.
     */
    private static final SparseIntArray VIEWS_WITH_IDS = new SparseIntArray();
    private long dirtyFlags;

    @Override // androidx.databinding.ViewDataBinding
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    static {
    }

    public SanGuidePopupImageBindingImpl(DataBindingComponent dataBindingComponent, View view) {
        this(dataBindingComponent, view, ViewDataBinding.mapBindings(dataBindingComponent, view, 1, INCLUDES, VIEWS_WITH_IDS));
    }

    private SanGuidePopupImageBindingImpl(DataBindingComponent dataBindingComponent, View view, Object[] bindings) {
        // Slot 0 must be a BottomCropImageView, or this cast throws ClassCastException.
        super(dataBindingComponent, view, 0, (BottomCropImageView) bindings[0]);
        // Replaced by 1 when invalidateAll runs at the end of the constructor.
        this.dirtyFlags = -1L;
        this.imageView.setTag(null);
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
        return true;
    }
}
