/*
 * Connects the makeup editing screen's view tree to its binding superclass fields and tracks a
 * pending-rebind flag. mapBindings fills a 15-entry array using the static id table, and the
 * private constructor casts each slot to the matching superclass parameter. The root
 * ConstraintLayout is slot 0. The flag is raised by invalidateAll, read by hasPendingBindings and
 * cleared by executeBindings, all under the instance lock.
 */
package com.linecorp.sodacam.android.sodacam.databinding;

import android.view.View;

import com.fendezo.soda.android.R;
import com.linecorp.sodacam.android.infra.widget.SodaPowerSeekBar;

public class FragmentEditPhotoPortraitMakeupBindingImpl extends FragmentEditPhotoPortraitMakeupBinding  {

    /**
     * With no included layouts, mapBindings receives null for the include table.
     */
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes = null;
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        // Maps view ids to slots 1 to 14; for example R.id.edit_makeup_bottom_view goes to slot
        // 13, which becomes the sixth view argument. The seek_bar id is read from another
        // package's R class.
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(R.id.face_guide_layout, 1);
        sViewsWithIds.put(R.id.view_loading, 2);
        sViewsWithIds.put(R.id.edit_text_tooltip, 3);
        sViewsWithIds.put(R.id.edit_view_tooltip, 4);
        sViewsWithIds.put(R.id.container_control, 5);
        sViewsWithIds.put(com.naver.gfpsdk.R.id.seek_bar, 6);
        sViewsWithIds.put(R.id.btn_original, 7);
        sViewsWithIds.put(R.id.container_banner, 8);
        sViewsWithIds.put(R.id.tooltip_banner, 9);
        sViewsWithIds.put(R.id.container_feature, 10);
        sViewsWithIds.put(R.id.bottom_title_divider, 11);
        sViewsWithIds.put(R.id.guide_bottom_bar, 12);
        sViewsWithIds.put(R.id.edit_makeup_bottom_view, 13);
        sViewsWithIds.put(R.id.tooltip_touch_view, 14);
    }
    // views
    private final androidx.constraintlayout.widget.ConstraintLayout mboundView0;

    public FragmentEditPhotoPortraitMakeupBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root) {
        // 15 is one more than the highest slot (14); lowering it would leave the last view out of
        // the array.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 15, sIncludes, sViewsWithIds));
    }
    private FragmentEditPhotoPortraitMakeupBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Argument order must follow the superclass constructor, and each cast must match the view
        // found in that slot, or construction throws a ClassCastException.
        super(bindingComponent, root, 0
            , (android.view.View) bindings[11]
            , (android.widget.ImageView) bindings[7]
            , (android.widget.FrameLayout) bindings[8]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[5]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[10]
            , (com.linecorp.sodacam.android.ep.photo.portrait.feature.makeup.EPMakeUpBottomView) bindings[13]
            , (com.linecorp.sodacam.android.ep.common.tooltip.EditTextTooltip) bindings[3]
            , (android.widget.TextView) bindings[4]
            , (com.linecorp.sodacam.android.ep.common.face.FaceGuideLayout) bindings[1]
            , (androidx.constraintlayout.widget.Guideline) bindings[12]
            , (com.linecorp.sodacam.android.infra.widget.SodaPowerSeekBar) bindings[6]
            , (android.widget.TextView) bindings[9]
            , (android.view.View) bindings[14]
            , (com.linecorp.sodacam.android.ep.common.loading.CommonEditLoading) bindings[2]
            );
        this.mboundView0 = (androidx.constraintlayout.widget.ConstraintLayout) bindings[0];
        // The root view's tag is cleared, then setRootTag associates this binding with the root.
        this.mboundView0.setTag(null);
        setRootTag(root);
        // Called after every field is set, so the requested rebind acts on a complete binding.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Any prior value becomes 0x1, which hasPendingBindings treats as pending;
                // requestRebind is called after leaving the lock.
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
        // The class declares no variables, so every id is reported as set and nothing is stored.
        boolean variableSet = true;
            return variableSet;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // No observable fields are registered, so no change is ever handled.
        return false;
    }

    @Override
    protected void executeBindings() {
        synchronized(this) {
            // Nothing is bound to views; this only resets the flag, for example 0x1 to 0, so
            // hasPendingBindings then returns false.
            mDirtyFlags = 0;
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
