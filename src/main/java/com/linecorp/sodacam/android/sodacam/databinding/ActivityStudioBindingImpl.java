/*
 * Connects the activity_studio view tree to its fields and passes binding work on to the included
 * network-failure binding. mapBindings fills six slots, with the include created at slot 1 from
 * the INCLUDES table. The constructor registers that nested binding as contained, then invalidates
 * both. Later calls fan out the same way: invalidateAll, executeBindings, hasPendingBindings and
 * setLifecycleOwner also act on the nested binding, and a whole-object change it reports marks
 * this one dirty.
 */
package com.linecorp.sodacam.android.sodacam.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.lifecycle.LifecycleOwner;

public class ActivityStudioBindingImpl extends ActivityStudioBinding {
    private static final ViewDataBinding.IncludedLayouts INCLUDES;
    private static final SparseIntArray VIEWS_WITH_IDS;
    /**
     * Bit 1 marks a change from the nested binding, bit 2 marks invalidateAll; the value is -1
     * after construction.
     */
    private long dirtyFlags;

    @Override // androidx.databinding.ViewDataBinding
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Local field 0 is the only observed field, matching the count of 1 passed to the parent
        // constructor; that field is layoutNetworkFail.
        if (localFieldId != 0) {
            return false;
        }
        return onNetworkFailChanged((LayoutNetworkFailBinding) object, fieldId);
    }

    static {
        INCLUDES = new ViewDataBinding.IncludedLayouts(6);
        // Declares that the root (slot 0) contains one include of layout_network_fail whose
        // binding goes into slot 1.
        INCLUDES.setIncludes(0, new String[]{"layout_network_fail"}, new int[]{1}, new int[]{com.fendezo.soda.android.R.layout.layout_network_fail});
        SparseIntArray sparseIntArray = new SparseIntArray();
        VIEWS_WITH_IDS = sparseIntArray;
        sparseIntArray.put(com.fendezo.soda.android.R.id.fragment_container, 2);
        VIEWS_WITH_IDS.put(com.fendezo.soda.android.R.id.fragment_collection_container, 3);
        VIEWS_WITH_IDS.put(com.fendezo.soda.android.R.id.img_studio_sync_loading, 4);
        VIEWS_WITH_IDS.put(com.fendezo.soda.android.R.id.store_container, 5);
    }

    public ActivityStudioBindingImpl(DataBindingComponent dataBindingComponent, View view) {
        this(dataBindingComponent, view, ViewDataBinding.mapBindings(dataBindingComponent, view, 6, INCLUDES, VIEWS_WITH_IDS));
    }

    private ActivityStudioBindingImpl(DataBindingComponent dataBindingComponent, View view, Object[] bindings) {
        super(dataBindingComponent, view, 1, (FrameLayout) bindings[3], (FrameLayout) bindings[2], (ImageView) bindings[4], (LayoutNetworkFailBinding) bindings[1], (ConstraintLayout) bindings[0], (FrameLayout) bindings[5]);
        this.dirtyFlags = -1L;
        // Registers the nested binding as contained, so its rebinds are run through this binding
        // rather than scheduled on their own.
        setContainedBinding(this.layoutNetworkFail);
        this.rootLayout.setTag(null);
        setRootTag(view);
        invalidateAll();
    }

    @Override // androidx.databinding.ViewDataBinding
    protected void executeBindings() {
        synchronized (this) {
            this.dirtyFlags = 0L;
        }
        ViewDataBinding.executeBindingsOn(this.layoutNetworkFail);
    }

    @Override // androidx.databinding.ViewDataBinding
    public boolean hasPendingBindings() {
        synchronized (this) {
            if (this.dirtyFlags != 0) {
                return true;
            }
        }
        // Own flags are clear at this point, so pending work can only come from the nested
        // binding.
        return this.layoutNetworkFail.hasPendingBindings();
    }

    @Override // androidx.databinding.ViewDataBinding
    public void invalidateAll() {
        synchronized (this) {
            this.dirtyFlags = 2L;
        }
        this.layoutNetworkFail.invalidateAll();
        requestRebind();
    }

    @Override // androidx.databinding.ViewDataBinding
    public void setLifecycleOwner(LifecycleOwner lifecycleOwner) {
        super.setLifecycleOwner(lifecycleOwner);
        this.layoutNetworkFail.setLifecycleOwner(lifecycleOwner);
    }

    @Override // androidx.databinding.ViewDataBinding
    public boolean setVariable(int variableId, Object value) {
        return true;
    }

    private boolean onNetworkFailChanged(LayoutNetworkFailBinding layoutNetworkFailBinding, int fieldId) {
        if (fieldId != 0) {
            return false;
        }
        synchronized (this) {
            // Sets bit 1 only; for example flags 0 become 1 and flags 2 become 3, and
            // hasPendingBindings then returns true.
            this.dirtyFlags |= 1;
        }
        return true;
    }
}
