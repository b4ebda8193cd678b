/*
 * Builds the concrete san_guide_popup binding. The public constructor lets mapBindings gather the
 * root into slot 0 and six id-mapped views into slots 1 to 6, and the private one passes them to
 * the parent constructor. No variables or expressions are bound, so dirtyFlags only records
 * whether a rebind is owed. invalidateAll sets it to 1 and schedules one, executeBindings resets
 * it to 0, and hasPendingBindings reads it, each under the object's lock.
 */
package com.linecorp.sodacam.android.sodacam.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.viewpager2.widget.ViewPager2;

public class SanGuidePopupBindingImpl extends SanGuidePopupBinding {
    private static final ViewDataBinding.IncludedLayouts INCLUDES = null;
    private static final SparseIntArray VIEWS_WITH_IDS = new SparseIntArray();
    private long dirtyFlags;

    @Override // androidx.databinding.ViewDataBinding
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    static {
        // Slots must stay below the count of 7 passed to mapBindings. One more id would need slot
        // 7 and a count of 8.
        VIEWS_WITH_IDS.put(com.fendezo.soda.android.R.id.view_pager, 1);
        VIEWS_WITH_IDS.put(com.fendezo.soda.android.R.id.placeholder_image, 2);
        VIEWS_WITH_IDS.put(com.fendezo.soda.android.R.id.use_button, 3);
        VIEWS_WITH_IDS.put(com.fendezo.soda.android.R.id.hidden_use_button, 4);
        VIEWS_WITH_IDS.put(com.fendezo.soda.android.R.id.close_button, 5);
        VIEWS_WITH_IDS.put(com.fendezo.soda.android.R.id.never_again_button, 6);
    }

    public SanGuidePopupBindingImpl(DataBindingComponent dataBindingComponent, View view) {
        this(dataBindingComponent, view, ViewDataBinding.mapBindings(dataBindingComponent, view, 7, INCLUDES, VIEWS_WITH_IDS));
    }

    private SanGuidePopupBindingImpl(DataBindingComponent dataBindingComponent, View view, Object[] bindings) {
        // Slots map to parameters out of order: 5 becomes closeButton, 4 hiddenUseButton, 6
        // neverAgainButton, 2 placeholderImage, 0 popupLayout, 3 useButton and 1 viewPager. A slot
        // changed in the static map must be changed here too.
        super(dataBindingComponent, view, 0, (ImageView) bindings[5], (View) bindings[4], (TextView) bindings[6], (ImageView) bindings[2], (ConstraintLayout) bindings[0], (TextView) bindings[3], (ViewPager2) bindings[1]);
        // Overwritten by invalidateAll at the end of this constructor, leaving 1.
        this.dirtyFlags = -1L;
        this.popupLayout.setTag(null);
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

    /**
     * Reports every variable as accepted without storing the value, since nothing here reads one.
     */
    @Override // androidx.databinding.ViewDataBinding
    public boolean setVariable(int variableId, Object value) {
        return true;
    }
}
