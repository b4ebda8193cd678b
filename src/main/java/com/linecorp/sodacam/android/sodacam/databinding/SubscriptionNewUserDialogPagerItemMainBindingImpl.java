/*
 * Fills the main page binding from an eight-slot array: slot 0 is the root ConstraintLayout and
 * slots 1 to 7 are the views listed in viewIdMap. There are no variables and no observed fields,
 * so the dirty flag is the only state. invalidateAll sets that flag, hasPendingBindings reads it,
 * and executeBindings clears it without updating any view.
 */
package com.linecorp.sodacam.android.sodacam.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.fendezo.soda.android.R;

public class SubscriptionNewUserDialogPagerItemMainBindingImpl extends SubscriptionNewUserDialogPagerItemMainBinding {

    private long dirtyFlags;
    private final  ConstraintLayout rootLayout;
    
    @Nullable
    private static final ViewDataBinding.IncludedLayouts includedLayouts;
    @Nullable
    private static final SparseIntArray viewIdMap;

    static {
        // This layout has no includes.
        includedLayouts = null;
        // The constructor reads these slots in a different order; for example, slot 5
        // (auto_purchase_desc_text) is the first field argument.
        viewIdMap = new SparseIntArray();
        viewIdMap.put(R.id.discount_text, 1);
        viewIdMap.put(R.id.original_price_text, 2);
        viewIdMap.put(R.id.price_text, 3);
        viewIdMap.put(R.id.subscribe_button, 4);
        viewIdMap.put(R.id.auto_purchase_desc_text, 5);
        viewIdMap.put(R.id.options_text, 6);
        viewIdMap.put(R.id.options_arrow, 7);
    }

    public  SubscriptionNewUserDialogPagerItemMainBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // Eight slots are the root plus the seven mapped views, and the count must be greater than
        // the highest slot, 7.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 8, includedLayouts, viewIdMap));
    }
    private  SubscriptionNewUserDialogPagerItemMainBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // A local field count of 0 means nothing is observed, which is why onFieldChange returns
        // false.
        super(bindingComponent, root, 0
                , (TextView) bindings[5]
                , (TextView) bindings[1]
                , (ImageView) bindings[7]
                , (TextView) bindings[6]
                , (TextView) bindings[2]
                , (TextView) bindings[3]
                , (Button) bindings[4]
        );
        // invalidateAll overwrites this value two lines below; both values are nonzero, so a new
        // binding counts as pending.
        this.dirtyFlags = -1L;
        this.rootLayout = (ConstraintLayout) bindings[0];
        // Removes the marker tag from the root layout after mapping.
        this.rootLayout.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // The single bit 0x1 stands for a full rebind, and requestRebind schedules
                // executeBindings.
                dirtyFlags = 0x1L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // Nonzero from construction or invalidateAll until executeBindings runs.
            if (dirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        // Stores nothing and returns true for any id.
        boolean variableSet = true;
        return variableSet;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        synchronized(this) {
            // Clearing the flag is the whole rebind here; no view is touched.
            this.dirtyFlags = 0;
        }
    }
}
