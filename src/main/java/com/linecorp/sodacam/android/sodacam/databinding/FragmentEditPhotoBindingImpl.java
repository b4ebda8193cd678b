/*
 * Concrete binding for fragment_edit_photo. The static table gives each of the twelve view ids a
 * slot. mapBindings fills an array from one walk of the inflated tree, and the constructor hands
 * each slot, cast to its view type, to the typed fields. No variables exist, so a single dirty
 * flag, guarded by this object's lock, is the only state.
 */
package com.linecorp.sodacam.android.sodacam.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.fendezo.soda.android.R;
import com.linecorp.sodacam.android.camera.widget.PinchZoomTextureView;
import com.linecorp.sodacam.android.ep.common.loading.CommonEditLoading;
import com.linecorp.sodacam.android.ep.common.tooltip.EditTextTooltip;
import com.linecorp.sodacam.android.ep.common.touchprevent.EditTouchPreventView;

public class FragmentEditPhotoBindingImpl extends FragmentEditPhotoBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        // Slot 0 is reserved for the root, so the ids are numbered from 1 to 12.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.texture_view, 1);
        sViewsWithIds.put(R.id.tab_menu_recycler_view, 2);
        sViewsWithIds.put(R.id.btn_back, 3);
        sViewsWithIds.put(R.id.btn_fit_screen, 4);
        sViewsWithIds.put(R.id.btn_save, 5);
        sViewsWithIds.put(R.id.tooltip_view, 6);
        sViewsWithIds.put(R.id.confirm_container, 7);
        sViewsWithIds.put(R.id.loading_view, 8);
        sViewsWithIds.put(R.id.prevent_view, 9);
        sViewsWithIds.put(R.id.top_bar, 10);
        sViewsWithIds.put(R.id.bottom_bar, 11);
        sViewsWithIds.put(R.id.scale_text_view, 12);
    }

    public FragmentEditPhotoBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // 13 slots: the root plus twelve ids. The count must stay one above the highest slot in
        // sViewsWithIds, or mapBindings would write past the end of the array.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 13, sIncludes, sViewsWithIds));
    }

    private FragmentEditPhotoBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Slots 1 to 12 are read in parameter order. The root in slot 0 is not passed up; it is
        // only used to clear its tag.
        super(bindingComponent, root, 0
            , (PinchZoomTextureView) bindings[1]
            , (RecyclerView) bindings[2]
            , (View) bindings[3]
            , (View) bindings[4]
            , (View) bindings[5]
            , (EditTextTooltip) bindings[6]
            , (FrameLayout) bindings[7]
            , (CommonEditLoading) bindings[8]
            , (EditTouchPreventView) bindings[9]
            , (View) bindings[10]
            , (View) bindings[11]
            , (TextView) bindings[12]
            );
        ((FrameLayout) bindings[0]).setTag(null);
        // Stores this binding on the root under the data-binding key, so
        // DataBindingUtil.getBinding(root) can return it.
        setRootTag(root);
        // Sets the one flag and requests a first binding pass, replacing the all-ones start value.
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
            // The lock pairs with the ones in invalidateAll and executeBindings, so a flag written
            // on one thread is seen here.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        // Reports every id as accepted while storing nothing, because the layout has no variables.
        return true;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // With a local field count of 0 no observable is registered, so false here means no change
        // leads to a rebind.
        return false;
    }

    @Override
    protected void executeBindings() {
        synchronized(this) {
            mDirtyFlags = 0;
        }
    }

    /**
     * -1 in two's complement. The constructor's invalidateAll overwrites it with 0x1 right away.
     */
    private long mDirtyFlags = 0xffffffffffffffffL;
}
