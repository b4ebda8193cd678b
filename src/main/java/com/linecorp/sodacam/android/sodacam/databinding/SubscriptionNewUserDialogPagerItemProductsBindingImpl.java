/*
 * Builds the products page binding from a ten-slot array: slot 0 is the root ConstraintLayout and
 * slots 1 to 9 are the views listed in viewIdMap, each cast into its base-class field. With no
 * variables and no observed fields, dirtyFlags is the only state. invalidateAll sets it,
 * hasPendingBindings reads it, and executeBindings clears it without changing a view.
 */
package com.linecorp.sodacam.android.sodacam.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.fendezo.soda.android.R;

public class SubscriptionNewUserDialogPagerItemProductsBindingImpl extends SubscriptionNewUserDialogPagerItemProductsBinding {

    private long dirtyFlags;
    private final  ConstraintLayout rootLayout;
    
    @Nullable
    private static final ViewDataBinding.IncludedLayouts includedLayouts;
    @Nullable
    private static final SparseIntArray viewIdMap;

    static {
        includedLayouts = null;
        viewIdMap = new SparseIntArray();
        // Example: year_item_price_text takes slot 3, which the constructor casts to TextView and
        // passes last, as yearItemPriceText.
        viewIdMap.put(R.id.back_btn, 1);
        viewIdMap.put(R.id.product_year_layout, 2);
        viewIdMap.put(R.id.year_item_price_text, 3);
        viewIdMap.put(R.id.year_item_price_desc_text, 4);
        viewIdMap.put(R.id.year_item_discount_text, 5);
        viewIdMap.put(R.id.product_month_layout, 6);
        viewIdMap.put(R.id.month_item_price_text, 7);
        viewIdMap.put(R.id.subscribe_button, 8);
        viewIdMap.put(R.id.auto_purchase_desc_text, 9);
    }

    public  SubscriptionNewUserDialogPagerItemProductsBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // Ten slots are the root plus nine ids, and the count must stay above the highest slot, 9.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 10, includedLayouts, viewIdMap));
    }
    private  SubscriptionNewUserDialogPagerItemProductsBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Slots 6 and 2 are both ConstraintLayout, so if they were exchanged here
        // productYearLayout would point at the month row with no error.
        super(bindingComponent, root, 0
                , (TextView) bindings[9]
                , (ImageButton) bindings[1]
                , (TextView) bindings[7]
                , (ConstraintLayout) bindings[6]
                , (ConstraintLayout) bindings[2]
                , (Button) bindings[8]
                , (TextView) bindings[5]
                , (TextView) bindings[4]
                , (TextView) bindings[3]
        );
        // Replaced at once by invalidateAll; any nonzero value marks the binding as pending.
        this.dirtyFlags = -1L;
        this.rootLayout = (ConstraintLayout) bindings[0];
        // Drops the marker tag that mapBindings used to find the root.
        this.rootLayout.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // 0x1 is the only flag and means a full rebind is pending; requestRebind then
                // schedules the pass.
                dirtyFlags = 0x1L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // True from construction or invalidateAll until executeBindings clears the flag.
            if (dirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        // Keeps no variable and reports success for every id.
        boolean variableSet = true;
        return variableSet;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Nothing is registered for observation, so no field change can dirty this binding.
        return false;
    }

    @Override
    protected void executeBindings() {
        synchronized(this) {
            // No view expressions exist, so the pass only resets the flag.
            this.dirtyFlags = 0;
        }
    }
}
