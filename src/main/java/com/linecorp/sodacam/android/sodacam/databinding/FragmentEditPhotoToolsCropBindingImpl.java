/*
 * Builds the crop layout binding by collecting the layout's views into a fifteen-slot array keyed
 * by fixed indices. It then passes them, cast to their types, up to the abstract class. After
 * wiring, it clears the root's tag, records itself on the root and forces a first rebind. The
 * binding keeps no variables or observable fields, so its only state is a dirty flag word that
 * invalidateAll sets and executeBindings clears.
 */
package com.linecorp.sodacam.android.sodacam.databinding;

import android.view.View;

import androidx.databinding.ViewDataBinding;

import com.fendezo.soda.android.R;
import com.linecorp.sodacam.android.infra.widget.SodaPowerSeekBar;

public class FragmentEditPhotoToolsCropBindingImpl extends FragmentEditPhotoToolsCropBinding {

    private static final ViewDataBinding.IncludedLayouts sIncludes;
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(R.id.view_bg, 1);
        sViewsWithIds.put(R.id.crop_view, 2);
        sViewsWithIds.put(R.id.text_tooltip, 3);
        sViewsWithIds.put(R.id.angle_bar, 4);
        sViewsWithIds.put(R.id.container_feature, 5);
        sViewsWithIds.put(R.id.category_layout, 6);
        sViewsWithIds.put(R.id.container_menu, 7);
        sViewsWithIds.put(R.id.bottom_title_divider, 8);
        sViewsWithIds.put(R.id.guide_bottom_bar, 9);
        sViewsWithIds.put(R.id.text_title, 10);
        sViewsWithIds.put(R.id.btn_close, 11);
        sViewsWithIds.put(R.id.btn_confirm, 12);
        sViewsWithIds.put(R.id.reset_layout, 13);
        sViewsWithIds.put(R.id.view_loading, 14);
    }
    // views
    private final androidx.constraintlayout.widget.ConstraintLayout mboundView0;

    public FragmentEditPhotoToolsCropBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 15, sIncludes, sViewsWithIds));
    }
    private FragmentEditPhotoToolsCropBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Casts follow the field order of the superclass. For example, angleBar comes first but
        // reads bindings[4], while viewBg comes near the end and reads bindings[1].
        super(bindingComponent, root, 0
            , (com.linecorp.sodacam.android.infra.widget.SodaPowerSeekBar) bindings[4]
            , (android.view.View) bindings[8]
            , (android.widget.ImageView) bindings[11]
            , (android.widget.ImageView) bindings[12]
            , (com.linecorp.sodacam.android.view.widget.EditTabLayout) bindings[6]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[5]
            , (android.widget.FrameLayout) bindings[7]
            , (com.linecorp.sodacam.android.ep.photo.tools.feature.crop.widget.CropView) bindings[2]
            , (androidx.constraintlayout.widget.Guideline) bindings[9]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[13]
            , (android.widget.TextView) bindings[10]
            , (com.linecorp.sodacam.android.ep.common.tooltip.EditTextTooltip) bindings[3]
            , (android.view.View) bindings[1]
            , (com.linecorp.sodacam.android.ep.common.loading.CommonEditLoading) bindings[14]
            );
        this.mboundView0 = (androidx.constraintlayout.widget.ConstraintLayout) bindings[0];
        // Clears the root's tag. setRootTag then stores this binding on the root so it can be
        // fetched from that view later.
        this.mboundView0.setTag(null);
        setRootTag(root);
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
        // Reports pending work while any dirty bit is set. This is true from construction until
        // executeBindings resets the flags to 0.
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
