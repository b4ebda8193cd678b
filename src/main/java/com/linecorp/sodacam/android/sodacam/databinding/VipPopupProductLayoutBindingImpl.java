/*
 * Concrete binding for the VIP popup's product section: it finds six views once by id and has no
 * expressions, so a bind pass only clears the dirty flag. The constructor fills a seven-slot array
 * with mapBindings, passes slots 1 to 6 to the parent's fields in the parent's argument order, and
 * marks itself dirty. requestRebind schedules executeBindings, which zeroes mDirtyFlags.
 * hasPendingBindings reads that flag under the object's lock.
 */
package com.linecorp.sodacam.android.sodacam.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public class VipPopupProductLayoutBindingImpl extends VipPopupProductLayoutBinding {
    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts includes = null;
    @Nullable
    private static final android.util.SparseIntArray viewIdMap = new android.util.SparseIntArray();

    static {
        // Slots follow the layout's view order: the annual group and its texts take 1 to 4, and
        // the monthly group and its price take 5 and 6.
        viewIdMap.put(com.fendezo.soda.android.R.id.vip_annual_group, 1);
        viewIdMap.put(com.fendezo.soda.android.R.id.vip_price_year_original_text, 2);
        viewIdMap.put(com.fendezo.soda.android.R.id.vip_price_year_text, 3);
        viewIdMap.put(com.fendezo.soda.android.R.id.yearly_detail_text, 4);
        viewIdMap.put(com.fendezo.soda.android.R.id.vip_monthly_group, 5);
        viewIdMap.put(com.fendezo.soda.android.R.id.vip_price_month_text, 6);
    }

    @NonNull
    private final android.widget.LinearLayout rootLayout;

    public VipPopupProductLayoutBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // Seven slots: the root at 0 and the six mapped views.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 7, includes, viewIdMap));
    }
    private VipPopupProductLayoutBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Arguments follow the parent's field order, not slot order: monthlyGroup takes slot 5 and
        // priceMonthText takes slot 6, while priceYearOriginalText takes slot 2.
        super(bindingComponent, root, 0
            , (android.widget.LinearLayout) bindings[1]
            , (android.widget.LinearLayout) bindings[5]
            , (android.widget.TextView) bindings[6]
            , (android.widget.TextView) bindings[2]
            , (android.widget.TextView) bindings[3]
            , (android.widget.TextView) bindings[4]
            );
        this.rootLayout = (android.widget.LinearLayout) bindings[0];
        // Clears the root's tag, then setRootTag stores this binding on the root view.
        this.rootLayout.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Replaces the field's initial all-bits-set value with the single flag 0x1; any
                // nonzero value counts as pending.
                mDirtyFlags = 0x1L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        // Returns true for every id and keeps nothing, since the class holds no variables.
        boolean variableSet = true;
        return variableSet;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // The local field count passed up is 0, so no observable field can report a change.
        return false;
    }

    @Override
    protected void executeBindings() {
        synchronized(this) {
            // Nothing is bound to the views, so the pass is only a flag reset under the lock.
            mDirtyFlags = 0;
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
