/*
 * Concrete binding for the language settings screen, with no variables and no observed fields. The
 * public constructor maps the view tree into three slots, with the root at 0 and the two lists at
 * 1 and 2, and passes the lists up. The constructor then marks the binding dirty and schedules a
 * pass. executeBindings only clears the flag, because there is nothing to copy into the views.
 */
package com.linecorp.sodacam.android.sodacam.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.FrameLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import com.linecorp.sodacam.android.view.widget.ItemClickRecyclerView;

public class SettingsLanguageActivityLayoutBindingImpl extends SettingsLanguageActivityLayoutBinding {
    private static final ViewDataBinding.IncludedLayouts INCLUDES = null;
    private static final SparseIntArray VIEWS_WITH_IDS = new SparseIntArray();
    private long dirtyFlags;
    private final FrameLayout rootLayout;

    @Override // androidx.databinding.ViewDataBinding
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    static {
        // Each value is a slot index in the array that mapBindings returns. The private
        // constructor casts slots 1 and 2 back in the same order, so these entries must stay in
        // step with it.
        VIEWS_WITH_IDS.put(com.fendezo.soda.android.R.id.language_list, 1);
        VIEWS_WITH_IDS.put(com.fendezo.soda.android.R.id.region_list, 2);
    }

    public SettingsLanguageActivityLayoutBindingImpl(DataBindingComponent dataBindingComponent, View view) {
        this(dataBindingComponent, view, ViewDataBinding.mapBindings(dataBindingComponent, view, 3, INCLUDES, VIEWS_WITH_IDS));
    }

    private SettingsLanguageActivityLayoutBindingImpl(DataBindingComponent dataBindingComponent, View view, Object[] bindings) {
        super(dataBindingComponent, view, 0, (ItemClickRecyclerView) bindings[1], (ItemClickRecyclerView) bindings[2]);
        // invalidateAll below overwrites this with 1. Any non-zero value makes hasPendingBindings
        // report work until executeBindings runs.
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
        return true;
    }
}
