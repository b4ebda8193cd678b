/*
 * Concrete binding for gallery_end_video_edit_progress_layout. The public constructor has
 * mapBindings fill a three-slot array: the root at slot 0, progress_bar at 1 and
 * progress_container at 2. The private constructor passes all three slots to the base class, the
 * root as a RelativeLayout, and also keeps the root as mboundView0. mDirtyFlags, guarded by the
 * instance lock, is the only state, and executeBindings clears it without touching any view.
 */
package com.linecorp.sodacam.android.sodacam.databinding;

import android.util.SparseIntArray;
import android.view.View;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import com.fendezo.soda.android.R;

/**
 * gallery_end_video_edit_progress_layout: the views GalleryEndVideoEditProgressLayoutBinding holds, looked up by their ids; no variables, so binding does nothing.
 */
public class GalleryEndVideoEditProgressLayoutBindingImpl extends GalleryEndVideoEditProgressLayoutBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final SparseIntArray sViewsWithIds;

    static {
        sViewsWithIds = new SparseIntArray();
        // Slot numbers here must agree with the casts in the private constructor, where slot 1 is
        // cast to RingProgressBar and slot 2 to LinearLayout.
        sViewsWithIds.put(R.id.progress_bar, 1);
        sViewsWithIds.put(R.id.progress_container, 2);
    }

    @NonNull
    private final android.widget.RelativeLayout mboundView0;

    private long mDirtyFlags = -1;

    public GalleryEndVideoEditProgressLayoutBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 3, sIncludes, sViewsWithIds));
    }

    private GalleryEndVideoEditProgressLayoutBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0, (android.widget.RelativeLayout) bindings[0], (com.linecorp.sodacam.android.camera.widget.RingProgressBar) bindings[1], (android.widget.LinearLayout) bindings[2]);
        this.mboundView0 = (android.widget.RelativeLayout) bindings[0];
        this.mboundView0.setTag(null);
        setRootTag(root);
        // Marks the binding dirty and schedules a rebind; with nothing to bind, that rebind only
        // clears the flag.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            mDirtyFlags = 0x1L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            return mDirtyFlags != 0;
        }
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
        synchronized (this) {
            mDirtyFlags = 0;
        }
    }
}
