/*
 * Concrete binding for fragment_camera_ui. mapBindings fills six slots from the inflated tree by
 * the id table, and the constructor casts slots 1 to 5 into the parent's fields. It keeps slot 0,
 * the root FrameLayout, privately and clears its marker tag. It then records itself on the root
 * and marks itself dirty; the flag is touched only under the object's lock.
 */
package com.linecorp.sodacam.android.sodacam.databinding;

import android.view.View;
import com.linecorp.sodacam.android.infra.widget.SodaPowerSeekBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

/**
 * No variables and no observed fields: binding only clears the dirty flag.
 */
public class FragmentCameraUiBindingImpl extends FragmentCameraUiBinding  {

    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        sViewsWithIds = new android.util.SparseIntArray();
        // Slot numbers decide which array entry each field gets. For example, layout_parent is 3
        // and frame_popup_tooltip is 4, so the constructor passes bindings[4] before bindings[3]
        // to match the parent's parameter order.
        sViewsWithIds.put(com.fendezo.soda.android.R.id.blur_seekbar, 1);
        sViewsWithIds.put(com.fendezo.soda.android.R.id.cutout_space, 2);
        sViewsWithIds.put(com.fendezo.soda.android.R.id.layout_parent, 3);
        sViewsWithIds.put(com.fendezo.soda.android.R.id.frame_popup_tooltip, 4);
        sViewsWithIds.put(com.fendezo.soda.android.R.id.popup_arrow, 5);
    }
    // views
    @NonNull
    private final android.widget.FrameLayout mboundView0;

    public FragmentCameraUiBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // Six slots: the root at 0 plus the five ids.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 6, sIncludes, sViewsWithIds));
    }
    private FragmentCameraUiBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // A view of the wrong class in any slot fails here with ClassCastException, before the
        // parent constructor runs.
        super(bindingComponent, root, 0
            , (com.linecorp.sodacam.android.infra.widget.SodaPowerSeekBar) bindings[1]
            , (android.view.View) bindings[2]
            , (android.widget.FrameLayout) bindings[4]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[3]
            , (android.widget.ImageView) bindings[5]
            );
        this.mboundView0 = (android.widget.FrameLayout) bindings[0];
        // Drops the marker tag mapBindings read from the root.
        this.mboundView0.setTag(null);
        // Stores this binding on the root view for later lookup.
        setRootTag(root);
        // The -1 initializer has already run after super returned; this narrows it to 1 and
        // schedules a rebind.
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
            // Pending from construction until executeBindings resets the flag.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        // No BR ids are known for this layout, so no variable is taken by id.
        return false;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Zero local fields were registered, so no change ever needs handling.
        return false;
    }

    @Override
    protected void executeBindings() {
        synchronized(this) {
            // After this, hasPendingBindings returns false until the next invalidateAll.
            mDirtyFlags = 0;
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): null
    flag mapping end*/
}
