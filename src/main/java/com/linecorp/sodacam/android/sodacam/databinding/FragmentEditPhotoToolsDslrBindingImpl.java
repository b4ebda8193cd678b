/*
 * Resolves fourteen views of the DSLR layout by id into numbered slots and hands them to the
 * abstract class's final fields. Construction maps the tree into a fifteen-slot array and takes
 * slot 0 as the root ConstraintLayout. It then stores the binding on the root and marks it dirty
 * so a rebind is queued. Rebinding only resets the dirty flags, because the layout binds no
 * variables and observes no fields.
 */
package com.linecorp.sodacam.android.sodacam.databinding;

import android.view.View;

import androidx.databinding.ViewDataBinding;

import com.fendezo.soda.android.R;

public class FragmentEditPhotoToolsDslrBindingImpl extends FragmentEditPhotoToolsDslrBinding {

    private static final ViewDataBinding.IncludedLayouts sIncludes;
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(R.id.text_tooltip, 1);
        sViewsWithIds.put(R.id.container_control, 2);
        sViewsWithIds.put(R.id.btn_original, 3);
        sViewsWithIds.put(R.id.container_banner, 4);
        sViewsWithIds.put(R.id.container_feature, 5);
        sViewsWithIds.put(R.id.recycler_option, 6);
        sViewsWithIds.put(R.id.list_menu, 7);
        sViewsWithIds.put(R.id.bottom_title_divider, 8);
        sViewsWithIds.put(R.id.guide_bottom_bar, 9);
        sViewsWithIds.put(R.id.icon_vip, 10);
        sViewsWithIds.put(R.id.text_title, 11);
        sViewsWithIds.put(R.id.btn_close, 12);
        sViewsWithIds.put(R.id.btn_confirm, 13);
        sViewsWithIds.put(R.id.view_ai_loading, 14);
    }
    // views
    private final androidx.constraintlayout.widget.ConstraintLayout mboundView0;

    public FragmentEditPhotoToolsDslrBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 15, sIncludes, sViewsWithIds));
    }
    private FragmentEditPhotoToolsDslrBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Casts run in superclass parameter order. For example, bottomTitleDivider reads
        // bindings[8], and viewAiLoading, the last argument, reads bindings[14].
        super(bindingComponent, root, 0
            , (android.view.View) bindings[8]
            , (android.widget.ImageView) bindings[12]
            , (android.widget.ImageView) bindings[13]
            , (android.widget.ImageView) bindings[3]
            , (android.widget.FrameLayout) bindings[4]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[2]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[5]
            , (androidx.constraintlayout.widget.Guideline) bindings[9]
            , (android.widget.ImageView) bindings[10]
            , (androidx.recyclerview.widget.RecyclerView) bindings[7]
            , (androidx.recyclerview.widget.RecyclerView) bindings[6]
            , (android.widget.TextView) bindings[11]
            , (com.linecorp.sodacam.android.ep.common.tooltip.EditTextTooltip) bindings[1]
            , (com.linecorp.sodacam.android.ep.common.loading.ai.EditAiLoading) bindings[14]
            );
        this.mboundView0 = (androidx.constraintlayout.widget.ConstraintLayout) bindings[0];
        this.mboundView0.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Sets a single dirty bit under the lock. requestRebind then schedules
                // executeBindings, which clears it again.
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
    public boolean setVariable(int variableId, Object variable)  {
        boolean variableSet = true;
            return variableSet;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        // Clearing the flags is the whole rebind, since no expression writes into a view. After
        // this, hasPendingBindings returns false.
        synchronized(this) {
            mDirtyFlags = 0;
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
