/*
 * Fills the brush binding from one walk of the inflated tree. mapBindings collects 17 views, and
 * the private constructor casts each into the superclass parameter order. The outermost layout
 * stays in a private field. The layout has no variables, includes or observed fields, so one dirty
 * bit marks a requested rebind, and executeBindings only clears it. Construction ends with
 * invalidateAll, so the binding reports pending work until its first execution.
 */
package com.linecorp.sodacam.android.sodacam.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.fendezo.soda.android.R;
import com.linecorp.sodacam.android.infra.widget.SodaPowerSeekBar;

public class FragmentEditPhotoPortraitAiHairBrushBindingImpl extends FragmentEditPhotoPortraitAiHairBrushBinding  {

    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        // Slot 0 is not listed because the root is found by its layout tag. The 16 IDs occupy
        // slots 1 through 16.
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(R.id.bottom_actions, 1);
        sViewsWithIds.put(R.id.container_brush_control, 2);
        sViewsWithIds.put(R.id.btn_brush_undo, 3);
        sViewsWithIds.put(R.id.btn_brush_redo, 4);
        sViewsWithIds.put(R.id.btn_brush_seekbar_show, 5);
        sViewsWithIds.put(R.id.btn_brush_original, 6);
        sViewsWithIds.put(R.id.container_brush_seekbar, 7);
        sViewsWithIds.put(R.id.brush_scale_label, 8);
        sViewsWithIds.put(R.id.brush_scale_seek_bar, 9);
        sViewsWithIds.put(R.id.brush_feather_label, 10);
        sViewsWithIds.put(R.id.brush_feather_seek_bar, 11);
        sViewsWithIds.put(R.id.btn_brush_seekbar_hide, 12);
        sViewsWithIds.put(R.id.brush_mode_layout, 13);
        sViewsWithIds.put(R.id.btn_eraser, 14);
        sViewsWithIds.put(R.id.btn_restore, 15);
        sViewsWithIds.put(R.id.bottom_title_divider, 16);
    }
    @NonNull
    private final androidx.constraintlayout.widget.ConstraintLayout rootLayout;

    public FragmentEditPhotoPortraitAiHairBrushBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // The count 17 covers the root at slot 0 plus the 16 ID slots. Adding a view with an ID
        // requires raising this number.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 17, sIncludes, sViewsWithIds));
    }
    private FragmentEditPhotoPortraitAiHairBrushBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // A local field count of 0 means no observables are registered, which is why onFieldChange
        // always returns false.
        super(bindingComponent, root, 0
            , (android.view.View) bindings[1]
            , (android.view.View) bindings[16]
            , (com.fendezo.viewcomponent.xml.option.textlabel.VCTextLabel) bindings[10]
            , (com.linecorp.sodacam.android.infra.widget.SodaPowerSeekBar) bindings[11]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[13]
            , (com.fendezo.viewcomponent.xml.option.textlabel.VCTextLabel) bindings[8]
            , (com.linecorp.sodacam.android.infra.widget.SodaPowerSeekBar) bindings[9]
            , (android.widget.ImageView) bindings[6]
            , (android.widget.ImageView) bindings[4]
            , (android.widget.ImageView) bindings[12]
            , (android.widget.ImageView) bindings[5]
            , (android.widget.ImageView) bindings[3]
            , (com.fendezo.viewcomponent.xml.button.menu.SnowMenuButton) bindings[14]
            , (com.fendezo.viewcomponent.xml.button.menu.SnowMenuButton) bindings[15]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[2]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[7]
            );
        // The root layout has no public field in the superclass, so it is held here and reached by
        // callers through getRoot().
        this.rootLayout = (androidx.constraintlayout.widget.ConstraintLayout) bindings[0];
        // Clears the layout tag used to find the root. setRootTag then stores this binding on root
        // for DataBindingUtil.getBinding.
        this.rootLayout.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Replaces the all-ones initial value with the single rebind bit.
                mDirtyFlags = 0x1L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // Only bit 0 is ever set. So this is true after construction or invalidateAll until
            // executeBindings clears it.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
            return variableSet;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Nothing is registered as a local field, so no change notification can mark this binding
        // dirty.
        return false;
    }

    @Override
    protected void executeBindings() {
        // No expressions are bound, so execution only resets the flags. That makes
        // hasPendingBindings false until the next invalidateAll.
        synchronized(this) {
            mDirtyFlags = 0;
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): null
    flag mapping end*/
}
