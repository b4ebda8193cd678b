/*
 * Finds the content layout's views by id and hands them, cast to their types, to the superclass
 * fields. Construction maps the view tree into a ten-slot array, wires the fields, stores the
 * binding on the root view and marks it dirty so a rebind is scheduled. The binding has no
 * variables and no observed fields, so a rebind does nothing but clear the dirty flag.
 */
package com.linecorp.sodacam.android.sodacam.databinding;

import android.view.View;

import androidx.databinding.ViewDataBinding;

import com.fendezo.soda.android.R;

public class FragmentEditPhotoToolsContentBindingImpl extends FragmentEditPhotoToolsContentBinding {

    private static final ViewDataBinding.IncludedLayouts sIncludes;
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(R.id.container_control, 1);
        sViewsWithIds.put(R.id.btn_undo, 2);
        sViewsWithIds.put(R.id.btn_redo, 3);
        sViewsWithIds.put(R.id.btn_original, 4);
        sViewsWithIds.put(R.id.view_loading, 5);
        sViewsWithIds.put(R.id.container_feature, 6);
        sViewsWithIds.put(R.id.list_feature, 7);
        sViewsWithIds.put(R.id.guide_main_menu, 8);
        sViewsWithIds.put(R.id.container_fragment, 9);
    }
    // views
    private final androidx.constraintlayout.widget.ConstraintLayout mboundView0;

    public FragmentEditPhotoToolsContentBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 10, sIncludes, sViewsWithIds));
    }
    private FragmentEditPhotoToolsContentBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Arguments follow the superclass parameter order, not slot order. For example,
        // btnOriginal receives bindings[4] because btn_original was put at 4, while btnUndo
        // receives bindings[2].
        super(bindingComponent, root, 0
            , (android.widget.ImageView) bindings[4]
            , (android.widget.ImageView) bindings[3]
            , (android.widget.ImageView) bindings[2]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[1]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[6]
            , (androidx.fragment.app.FragmentContainerView) bindings[9]
            , (androidx.constraintlayout.widget.Guideline) bindings[8]
            , (androidx.recyclerview.widget.RecyclerView) bindings[7]
            , (com.linecorp.sodacam.android.ep.common.loading.CommonEditLoading) bindings[5]
            );
        this.mboundView0 = (androidx.constraintlayout.widget.ConstraintLayout) bindings[0];
        this.mboundView0.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        // Replaces the all-ones starting value with the single bit 1. The lock keeps this write
        // from interleaving with executeBindings clearing the same field.
        synchronized(this) {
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
        synchronized(this) {
            mDirtyFlags = 0;
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
