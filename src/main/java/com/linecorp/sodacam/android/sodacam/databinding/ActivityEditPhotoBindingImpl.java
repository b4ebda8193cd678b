/*
 * Binds the activity_edit_photo view tree to the typed fields of its parent class and keeps the
 * dirty-flag bookkeeping that ViewDataBinding relies on. Construction maps the root with
 * mapBindings into a five-slot array, casts each slot into the parent constructor and marks
 * everything dirty. executeBindings then only clears the flags and forwards to the stub's binding
 * once the stub has been inflated. No variables or observable fields exist, so setVariable and
 * onFieldChange do no work.
 */
package com.linecorp.sodacam.android.sodacam.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.view.ViewStub;
import android.widget.FrameLayout;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.ViewStubProxy;
import androidx.fragment.app.FragmentContainerView;

public class ActivityEditPhotoBindingImpl extends ActivityEditPhotoBinding {
    private static final ViewDataBinding.IncludedLayouts INCLUDES = null;
    private static final SparseIntArray VIEWS_WITH_IDS;
    /**
     * Pending-work flags: -1 after construction, 1 after invalidateAll, 0 once executeBindings
     * runs; hasPendingBindings reports any nonzero value as pending.
     */
    private long dirtyFlags;

    public ActivityEditPhotoBindingImpl(DataBindingComponent dataBindingComponent, View view) {
        this(dataBindingComponent, view, ViewDataBinding.mapBindings(dataBindingComponent, view, 5, INCLUDES, VIEWS_WITH_IDS));
    }

    @Override // androidx.databinding.ViewDataBinding
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    private ActivityEditPhotoBindingImpl(DataBindingComponent dataBindingComponent, View view, Object[] bindings) {
        // Slot numbers come from VIEWS_WITH_IDS, with the root at 0; for example container_ad is
        // stored under 3, so bindings[3] becomes containerAd.
        super(dataBindingComponent, view, 0, (ConstraintLayout) bindings[0], (FrameLayout) bindings[3], (FragmentContainerView) bindings[2], new ViewStubProxy((ViewStub) bindings[4]), (Guideline) bindings[1]);
        this.dirtyFlags = -1L;
        this.rootLayout.setTag(null);
        // Links the stub to this binding, so a binding created when the stub inflates is tied to
        // this one.
        this.debugNclickViewstub.setContainingBinding(this);
        setRootTag(view);
        invalidateAll();
    }

    @Override // androidx.databinding.ViewDataBinding
    protected void executeBindings() {
        synchronized (this) {
            this.dirtyFlags = 0L;
        }
        ViewDataBinding stubBinding = this.debugNclickViewstub.getBinding();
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

    static {
        SparseIntArray sparseIntArray = new SparseIntArray();
        VIEWS_WITH_IDS = sparseIntArray;
        sparseIntArray.put(com.fendezo.soda.android.R.id.guide_appbar_top, 1);
        VIEWS_WITH_IDS.put(com.fendezo.soda.android.R.id.container_fragment, 2);
        VIEWS_WITH_IDS.put(com.fendezo.soda.android.R.id.container_ad, 3);
        VIEWS_WITH_IDS.put(com.fendezo.soda.android.R.id.debug_nclick_viewstub, 4);
    }
}
