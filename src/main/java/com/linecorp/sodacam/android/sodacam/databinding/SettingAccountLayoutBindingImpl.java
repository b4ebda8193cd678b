/*
 * Builds the concrete setting_account_layout binding. The public constructor has mapBindings place
 * the root in slot 0 and six id-mapped views in slots 1 to 6. The private one passes slots 1 to 6
 * to the parent in order and keeps slot 0 as rootLayout. There are no variables or expressions, so
 * dirtyFlags is only a pending marker. invalidateAll sets it to 1 and schedules a rebind,
 * executeBindings sets it to 0, and hasPendingBindings returns whether it is nonzero.
 */
package com.linecorp.sodacam.android.sodacam.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

public class SettingAccountLayoutBindingImpl extends SettingAccountLayoutBinding {
    private static final ViewDataBinding.IncludedLayouts INCLUDES = null;
    private static final SparseIntArray VIEWS_WITH_IDS = new SparseIntArray();
    private long dirtyFlags;
    private final FrameLayout rootLayout;

    @Override // androidx.databinding.ViewDataBinding
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    static {
        // Each slot here matches a parameter position in the constructor call below, from 1 for
        // btnClose to 6 for phoneNumberText. The count 7 given to mapBindings must stay one more
        // than the largest slot.
        VIEWS_WITH_IDS.put(com.fendezo.soda.android.R.id.btn_close, 1);
        VIEWS_WITH_IDS.put(com.fendezo.soda.android.R.id.btn_delete, 2);
        VIEWS_WITH_IDS.put(com.fendezo.soda.android.R.id.btn_logout, 3);
        VIEWS_WITH_IDS.put(com.fendezo.soda.android.R.id.loading_group, 4);
        VIEWS_WITH_IDS.put(com.fendezo.soda.android.R.id.loading_image, 5);
        VIEWS_WITH_IDS.put(com.fendezo.soda.android.R.id.phone_number_text, 6);
    }

    public SettingAccountLayoutBindingImpl(DataBindingComponent dataBindingComponent, View view) {
        this(dataBindingComponent, view, ViewDataBinding.mapBindings(dataBindingComponent, view, 7, INCLUDES, VIEWS_WITH_IDS));
    }

    private SettingAccountLayoutBindingImpl(DataBindingComponent dataBindingComponent, View view, Object[] bindings) {
        // Slot 5 must be an ImageView, slot 6 a TextView and slot 0 a FrameLayout. Any other view
        // type in those slots throws ClassCastException here.
        super(dataBindingComponent, view, 0, (View) bindings[1], (View) bindings[2], (View) bindings[3], (View) bindings[4], (ImageView) bindings[5], (TextView) bindings[6]);
        // invalidateAll at the end of the constructor turns this into 1.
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
        // Accepts any id and ignores the value, since there is no field to store it in.
        return true;
    }
}
