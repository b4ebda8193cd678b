/*
 * Concrete binding for ep_filter_bottom_view_layout. mapBindings fills a ten-slot array in one
 * pass over the inflated tree, with the root FrameLayout at slot 0 and the nine id'd views at the
 * slots listed in sViewsWithIds. The private constructor casts slots 1 to 9 into the superclass
 * fields. With no variables or observed fields, the only state is one dirty bit that invalidateAll
 * sets and executeBindings clears.
 */
package com.linecorp.sodacam.android.sodacam.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.fendezo.soda.android.R;

public class EpFilterBottomViewLayoutBindingImpl extends EpFilterBottomViewLayoutBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        sViewsWithIds = new SparseIntArray();
        // Slot numbers follow the superclass constructor's argument order; for example
        // edit_filter_list_view goes to slot 3 and is cast to RecyclerView as the third view
        // argument.
        sViewsWithIds.put(R.id.filter_store_view, 1);
        sViewsWithIds.put(R.id.filter_select_group, 2);
        sViewsWithIds.put(R.id.edit_filter_list_view, 3);
        sViewsWithIds.put(R.id.edit_filter_category_recycler_view, 4);
        sViewsWithIds.put(R.id.filter_favorite_shortcut_view, 5);
        sViewsWithIds.put(R.id.filter_favorite_shorcut_star, 6);
        sViewsWithIds.put(R.id.filter_downloading_view, 7);
        sViewsWithIds.put(R.id.downloading_icon, 8);
        sViewsWithIds.put(R.id.filter_network_fail_view, 9);
    }

    public EpFilterBottomViewLayoutBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // Ten slots: one for the root plus nine mapped views, so the count must stay one above the
        // highest slot.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 10, sIncludes, sViewsWithIds));
    }

    private EpFilterBottomViewLayoutBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (View) bindings[1]
            , (FrameLayout) bindings[2]
            , (RecyclerView) bindings[3]
            , (RecyclerView) bindings[4]
            , (FrameLayout) bindings[5]
            , (View) bindings[6]
            , (FrameLayout) bindings[7]
            , (View) bindings[8]
            , (View) bindings[9]
            );
        ((FrameLayout) bindings[0]).setTag(null);
        setRootTag(root);
        // Sets bit 0 and requests a rebind, so the pending state is visible right after
        // construction.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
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
    public boolean setVariable(int variableId, @Nullable Object variable) {
        return true;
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

    private long mDirtyFlags = 0xffffffffffffffffL;
}
