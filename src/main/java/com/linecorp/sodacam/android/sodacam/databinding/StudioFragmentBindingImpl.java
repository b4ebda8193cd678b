/*
 * Connects the studio fragment's inflated view tree to the fields of StudioFragmentBinding. A
 * static id-to-slot table tells mapBindings where each found view goes in a seven-slot array. The
 * constructor hands slots 1 to 6 to the parent and keeps slot 0 as the root layout. Nothing is
 * bound from data, so the dirty flag only records that a rebind is pending, and each rebind clears
 * it without touching any view.
 */
package com.linecorp.sodacam.android.sodacam.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.fendezo.soda.android.R;

public class StudioFragmentBindingImpl extends StudioFragmentBinding {

    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;

    static {
        // Slot numbers index the array that mapBindings returns, and slot 0 is the root, so ids
        // start at 1. For example, close_btn maps to 2, and bindings[2] becomes the ImageView
        // argument.
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(R.id.layout_top_navigation, 1);
        sViewsWithIds.put(R.id.close_btn, 2);
        sViewsWithIds.put(R.id.search_box, 3);
        sViewsWithIds.put(R.id.layout_studio_list, 4);
        sViewsWithIds.put(R.id.category_tab_layout, 5);
        sViewsWithIds.put(R.id.studio_content_view_pager, 6);
    }

    // views
    @NonNull
    private final androidx.constraintlayout.widget.ConstraintLayout rootLayout;

    // dirty flag
    private long dirtyFlags = -1;

    public StudioFragmentBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // The 7 is the array length: the root plus the six ids in the table. Adding an id to the
        // table means raising this count to match.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 7, sIncludes, sViewsWithIds));
    }

    private StudioFragmentBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
                , (com.google.android.material.tabs.TabLayout) bindings[5]
                , (android.widget.ImageView) bindings[2]
                , (androidx.constraintlayout.widget.ConstraintLayout) bindings[4]
                , (androidx.constraintlayout.widget.ConstraintLayout) bindings[1]
                , (android.widget.LinearLayout) bindings[3]
                , (androidx.viewpager2.widget.ViewPager2) bindings[6]
        );
        this.rootLayout = (androidx.constraintlayout.widget.ConstraintLayout) bindings[0];
        // The root's plain tag is cleared after mapBindings has read it and before setRootTag ties
        // this binding to the root view.
        this.rootLayout.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        // The lock guards the flag that setters, hasPendingBindings and executeBindings share.
        // Assigning 1 replaces the initial -1, and any nonzero value counts as pending.
        synchronized (this) {
            dirtyFlags = 0x1L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            if (dirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        boolean variableSet = true;
        return variableSet;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        synchronized (this) {
            this.dirtyFlags = 0;
        }
    }
}
