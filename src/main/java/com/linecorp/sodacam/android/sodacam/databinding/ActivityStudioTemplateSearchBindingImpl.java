/*
 * Maps a two-view layout, a ConstraintLayout root and one FrameLayout, onto its binding fields and
 * tracks whether a bind pass is pending. The constructor requests two slots from mapBindings,
 * passes slot 1 up as fragmentContainer, keeps slot 0 as a private root and schedules a first
 * rebind. With no variables, observed fields, stubs or includes, executeBindings only clears
 * dirtyFlags, so each pass is bookkeeping alone.
 */
package com.linecorp.sodacam.android.sodacam.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.FrameLayout;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

public class ActivityStudioTemplateSearchBindingImpl extends ActivityStudioTemplateSearchBinding {
    private static final ViewDataBinding.IncludedLayouts INCLUDES = null;
    /**
     * fragment_container is slot 1 because slot 0 holds the root in the array built by
     * mapBindings.
     */
    private static final SparseIntArray VIEWS_WITH_IDS = new SparseIntArray();
    private long dirtyFlags;
    private final ConstraintLayout rootLayout;

    @Override // androidx.databinding.ViewDataBinding
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    static {
        VIEWS_WITH_IDS.put(com.fendezo.soda.android.R.id.fragment_container, 1);
    }

    public ActivityStudioTemplateSearchBindingImpl(DataBindingComponent dataBindingComponent, View view) {
        this(dataBindingComponent, view, ViewDataBinding.mapBindings(dataBindingComponent, view, 2, INCLUDES, VIEWS_WITH_IDS));
    }

    private ActivityStudioTemplateSearchBindingImpl(DataBindingComponent dataBindingComponent, View view, Object[] bindings) {
        super(dataBindingComponent, view, 0, (FrameLayout) bindings[1]);
        this.dirtyFlags = -1L;
        this.rootLayout = (ConstraintLayout) bindings[0];
        this.rootLayout.setTag(null);
        setRootTag(view);
        // Sets dirtyFlags to 1 and schedules the first executeBindings pass.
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
