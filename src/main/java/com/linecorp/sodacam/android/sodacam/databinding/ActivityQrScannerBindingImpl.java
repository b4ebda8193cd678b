/*
 * Fills the scanner screen's view fields from the inflated tree and keeps the pending-binding
 * state. The constructor asks mapBindings for eleven slots, the root plus ten views with ids,
 * casts them into the parent constructor, clears the root's tag, links the permission-guide stub
 * and schedules a first rebind. After that the class has no variables or observed fields.
 * executeBindings only resets the flags and, once the stub is inflated, runs the stub's binding
 * too.
 */
package com.linecorp.sodacam.android.sodacam.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.view.ViewStub;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.ViewStubProxy;
import androidx.legacy.widget.Space;

import com.journeyapps.barcodescanner.DecoratedBarcodeView;

public class ActivityQrScannerBindingImpl extends ActivityQrScannerBinding {
    private static final ViewDataBinding.IncludedLayouts INCLUDES = null;
    /**
     * Maps each view id to its slot in the array that mapBindings returns; slot 0 holds the root,
     * so the ten ids take 1 to 10 and the array size is 11.
     */
    private static final SparseIntArray VIEWS_WITH_IDS = new SparseIntArray();
    private long dirtyFlags;
    /**
     * Root ConstraintLayout kept privately, since the parent class exposes no field for it.
     */
    private final ConstraintLayout rootLayout;

    @Override // androidx.databinding.ViewDataBinding
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    static {
        VIEWS_WITH_IDS.put(com.fendezo.soda.android.R.id.qr_view, 1);
        VIEWS_WITH_IDS.put(com.fendezo.soda.android.R.id.qr_top_space, 2);
        VIEWS_WITH_IDS.put(com.fendezo.soda.android.R.id.qr_guide_line, 3);
        VIEWS_WITH_IDS.put(com.fendezo.soda.android.R.id.qr_bottom_space, 4);
        VIEWS_WITH_IDS.put(com.fendezo.soda.android.R.id.close_scanner_btn, 5);
        VIEWS_WITH_IDS.put(com.fendezo.soda.android.R.id.qr_camera_tooltip, 6);
        VIEWS_WITH_IDS.put(com.fendezo.soda.android.R.id.open_gallery_view_group, 7);
        VIEWS_WITH_IDS.put(com.fendezo.soda.android.R.id.recent_image_layout, 8);
        VIEWS_WITH_IDS.put(com.fendezo.soda.android.R.id.recent_image, 9);
        VIEWS_WITH_IDS.put(com.fendezo.soda.android.R.id.permission_guide_layout_stub, 10);
    }

    public ActivityQrScannerBindingImpl(DataBindingComponent dataBindingComponent, View view) {
        this(dataBindingComponent, view, ViewDataBinding.mapBindings(dataBindingComponent, view, 11, INCLUDES, VIEWS_WITH_IDS));
    }

    private ActivityQrScannerBindingImpl(DataBindingComponent dataBindingComponent, View view, Object[] bindings) {
        // Parent constructor parameter order differs from slot order: for example the close button
        // is slot 5 (close_scanner_btn) and the scanner view is slot 1.
        super(dataBindingComponent, view, 0, (ImageView) bindings[5], (FrameLayout) bindings[7], new ViewStubProxy((ViewStub) bindings[10]), (Space) bindings[4], (TextView) bindings[6], (ImageView) bindings[3], (Space) bindings[2], (DecoratedBarcodeView) bindings[1], (ImageView) bindings[9], (FrameLayout) bindings[8]);
        this.dirtyFlags = -1L;
        ConstraintLayout constraintLayout = (ConstraintLayout) bindings[0];
        this.rootLayout = constraintLayout;
        constraintLayout.setTag(null);
        this.permissionGuideLayoutStub.setContainingBinding(this);
        setRootTag(view);
        // Sets dirtyFlags to 1 and asks for a rebind so the first executeBindings pass happens;
        // the earlier -1 value also counts as pending.
        invalidateAll();
    }

    @Override // androidx.databinding.ViewDataBinding
    protected void executeBindings() {
        synchronized (this) {
            this.dirtyFlags = 0L;
        }
        ViewDataBinding stubBinding = this.permissionGuideLayoutStub.getBinding();
        if (stubBinding != null) {
            ViewDataBinding.executeBindingsOn(stubBinding);
        }
    }

    @Override // androidx.databinding.ViewDataBinding
    public boolean hasPendingBindings() {
        synchronized (this) {
            return this.dirtyFlags != 0;
        }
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
