/*
 * Connects the proportions editing screen's view tree to the fields of its binding superclass and
 * keeps a flag that records whether a rebind is pending. The static id table tells mapBindings
 * where to place each view in a 17-entry array. The private constructor then casts those slots
 * into superclass parameter order. Slot 0 is the root ConstraintLayout. The flag is raised by
 * invalidateAll, reported by hasPendingBindings and cleared by executeBindings, each under the
 * instance lock.
 */
package com.linecorp.sodacam.android.sodacam.databinding;

import android.view.View;

import com.fendezo.soda.android.R;
import com.linecorp.sodacam.android.infra.widget.SodaPowerSeekBar;

public class FragmentEditPhotoPortraitProportionsBindingImpl extends FragmentEditPhotoPortraitProportionsBinding  {

    /**
     * No included layouts, so the include table passed to mapBindings is null.
     */
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes = null;
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        // View ids map to slots 1 to 16; for example R.id.btn_close goes to slot 15, which the
        // private constructor passes as the second view argument. The seek_bar id comes from
        // another package's R class.
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(R.id.view_preview_touch_guide, 1);
        sViewsWithIds.put(R.id.segment_longleg_mode, 2);
        sViewsWithIds.put(R.id.text_tooltip, 3);
        sViewsWithIds.put(R.id.container_control, 4);
        sViewsWithIds.put(R.id.btn_undo, 5);
        sViewsWithIds.put(R.id.btn_redo, 6);
        sViewsWithIds.put(R.id.btn_original, 7);
        sViewsWithIds.put(R.id.container_feature, 8);
        sViewsWithIds.put(com.naver.gfpsdk.R.id.seek_bar, 9);
        sViewsWithIds.put(R.id.list_menu, 10);
        sViewsWithIds.put(R.id.bottom_title_divider, 11);
        sViewsWithIds.put(R.id.guide_bottom_bar, 12);
        sViewsWithIds.put(R.id.text_title, 13);
        sViewsWithIds.put(R.id.guide_popup_btn, 14);
        sViewsWithIds.put(R.id.btn_close, 15);
        sViewsWithIds.put(R.id.btn_confirm, 16);
    }
    // views
    private final androidx.constraintlayout.widget.ConstraintLayout mboundView0;

    public FragmentEditPhotoPortraitProportionsBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root) {
        // 17 equals the highest slot (16) plus one; a smaller size would drop views from the
        // array.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 17, sIncludes, sViewsWithIds));
    }
    private FragmentEditPhotoPortraitProportionsBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Slots appear in superclass parameter order rather than slot order, for example 11, 15,
        // 16 first. Each cast must match the view in its slot, or construction throws a
        // ClassCastException.
        super(bindingComponent, root, 0
            , (android.view.View) bindings[11]
            , (android.widget.ImageView) bindings[15]
            , (android.widget.ImageView) bindings[16]
            , (android.widget.ImageView) bindings[7]
            , (android.widget.ImageView) bindings[6]
            , (android.widget.ImageView) bindings[5]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[4]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[8]
            , (androidx.constraintlayout.widget.Guideline) bindings[12]
            , (android.widget.ImageView) bindings[14]
            , (androidx.recyclerview.widget.RecyclerView) bindings[10]
            , (com.linecorp.sodacam.android.infra.widget.SodaPowerSeekBar) bindings[9]
            , (com.fendezo.viewcomponent.xml.menu.segmentedcontrol.VCSegmentedControl) bindings[2]
            , (android.widget.TextView) bindings[13]
            , (com.linecorp.sodacam.android.ep.common.tooltip.EditTextTooltip) bindings[3]
            , (com.linecorp.sodacam.android.ep.common.widget.touchguide.EditPreviewTouchGuideView) bindings[1]
            );
        this.mboundView0 = (androidx.constraintlayout.widget.ConstraintLayout) bindings[0];
        // Clears the root's tag, then setRootTag associates this binding with the root view.
        this.mboundView0.setTag(null);
        setRootTag(root);
        // Runs after all fields are assigned, so the rebind it schedules sees a finished binding.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Any earlier value becomes 0x1, which counts as pending; requestRebind runs
                // outside the lock.
                mDirtyFlags = 0x1L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // Any nonzero flag, including the initial all-ones value, counts as pending.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, Object variable)  {
        // No variables are declared, so every id is reported as set and nothing is kept.
        boolean variableSet = true;
            return variableSet;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // With no observable fields registered, there is never a change to react to.
        return false;
    }

    @Override
    protected void executeBindings() {
        synchronized(this) {
            // No expressions are bound, so this only resets the flag, for example 0x1 to 0, ending
            // the pending state.
            mDirtyFlags = 0;
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
