/*
 * Finds the seventeen id-bearing views of fragment_edit_photo_tools_remove_only_local in one
 * mapBindings pass and passes them, cast to their view types, to the superclass constructor. The
 * outer ConstraintLayout is kept in a private field. A single dirty flag tracks whether a binding
 * pass is pending: invalidateAll sets it and asks for a rebind, executeBindings clears it, and
 * hasPendingBindings reports it, each under this object's lock.
 */
package com.linecorp.sodacam.android.sodacam.databinding;

import android.util.SparseIntArray;
import android.view.View;
import com.linecorp.sodacam.android.infra.widget.SodaPowerSeekBar;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import com.fendezo.soda.android.R;

/**
 * fragment_edit_photo_tools_remove_only_local: the views FragmentEditPhotoToolsRemoveOnlyLocalBinding holds, looked up by their ids; no variables, so binding does nothing.
 */
public class FragmentEditPhotoToolsRemoveOnlyLocalBindingImpl extends FragmentEditPhotoToolsRemoveOnlyLocalBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final SparseIntArray sViewsWithIds;

    static {
        // Slots 1 to 17 are the array indexes mapBindings fills for each id. They must match the
        // bindings[] indexes the constructor reads; slot 0 holds the root.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.bottom_title_divider, 1);
        sViewsWithIds.put(R.id.undo_button, 2);
        sViewsWithIds.put(R.id.redo_button, 3);
        sViewsWithIds.put(R.id.original_button, 4);
        sViewsWithIds.put(R.id.close_button, 5);
        sViewsWithIds.put(R.id.confirm_button, 6);
        sViewsWithIds.put(R.id.banner_container, 7);
        sViewsWithIds.put(R.id.control_container, 8);
        sViewsWithIds.put(R.id.feature_container, 9);
        sViewsWithIds.put(R.id.glass_layout, 10);
        sViewsWithIds.put(R.id.guide_bottom_bar, 11);
        sViewsWithIds.put(R.id.seek_bar, 12);
        sViewsWithIds.put(R.id.standard_loading, 13);
        sViewsWithIds.put(R.id.title_text, 14);
        sViewsWithIds.put(R.id.tooltip_text, 15);
        sViewsWithIds.put(R.id.view_loading, 16);
        sViewsWithIds.put(R.id.view_preview_touch_guide, 17);
    }

    /**
     * The root ConstraintLayout from slot 0, held here because it is not among the views passed to
     * the superclass.
     */
    @NonNull
    private final androidx.constraintlayout.widget.ConstraintLayout mboundView0;

    /**
     * -1 has all 64 bits set. The constructor's invalidateAll replaces it with bit 0 alone before
     * the object is returned.
     */
    private long mDirtyFlags = -1;

    public FragmentEditPhotoToolsRemoveOnlyLocalBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // 18 is the root plus 17 ids. A view missing from the inflated layout leaves its slot
        // null, and a view of the wrong class fails the cast in the next constructor with
        // ClassCastException.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 18, sIncludes, sViewsWithIds));
    }

    private FragmentEditPhotoToolsRemoveOnlyLocalBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Arguments follow slot order 1 to 17, each cast to the type the superclass expects; for
        // example slot 12, seek_bar, is cast to SodaPowerSeekBar.
        super(bindingComponent, root, 0, (android.view.View) bindings[1], (android.widget.ImageView) bindings[2], (android.widget.ImageView) bindings[3], (android.widget.ImageView) bindings[4], (android.widget.ImageView) bindings[5], (android.widget.ImageView) bindings[6], (android.widget.FrameLayout) bindings[7], (androidx.constraintlayout.widget.ConstraintLayout) bindings[8], (androidx.constraintlayout.widget.ConstraintLayout) bindings[9], (com.linecorp.sodacam.android.ep.common.glass.GlassLayout) bindings[10], (androidx.constraintlayout.widget.Guideline) bindings[11], (com.linecorp.sodacam.android.infra.widget.SodaPowerSeekBar) bindings[12], (com.linecorp.sodacam.android.ep.common.loading.EPRemoveEditLoading) bindings[13], (android.widget.TextView) bindings[14], (com.linecorp.sodacam.android.ep.common.tooltip.EditTextTooltip) bindings[15], (com.linecorp.sodacam.android.ep.common.loading.CommonEditLoading) bindings[16], (com.linecorp.sodacam.android.ep.common.widget.touchguide.EditPreviewTouchGuideView) bindings[17]);
        this.mboundView0 = (androidx.constraintlayout.widget.ConstraintLayout) bindings[0];
        // Clears the root's own view tag, leaving it null.
        this.mboundView0.setTag(null);
        // Stores this binding on the root under the data-binding key, where
        // DataBindingUtil.getBinding looks for it.
        setRootTag(root);
        // Marks the binding dirty and requests the first pass.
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
            // Returning inside the block still releases the lock. The result is true only while
            // the flag set by invalidateAll has not yet been cleared by executeBindings.
            return mDirtyFlags != 0;
        }
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        // Accepts any id and keeps nothing, so a value set here never reaches a view.
        return true;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // The local field count is 0, so no observable is registered and no field change asks for
        // a rebind.
        return false;
    }

    @Override
    protected void executeBindings() {
        synchronized (this) {
            // The only work is clearing the flag, which makes hasPendingBindings return false
            // until the next invalidateAll.
            mDirtyFlags = 0;
        }
    }
}
