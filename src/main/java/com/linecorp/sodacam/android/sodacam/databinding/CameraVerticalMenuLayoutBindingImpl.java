/*
 * Builds the vertical menu binding. The static table gives twenty-four view ids slots 1 to 24, and
 * mapBindings fills a 25-slot array with the root ScrollView at 0. The private constructor casts
 * each slot and passes it in the order of the base constructor's parameters. Nothing is observed
 * and no view is set by expressions, so invalidateAll, hasPendingBindings and executeBindings only
 * set, test and clear a single dirty flag.
 */
package com.linecorp.sodacam.android.sodacam.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public class CameraVerticalMenuLayoutBindingImpl extends CameraVerticalMenuLayoutBinding  {

    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        // Slots follow the order the ids are listed here, from layout_parent at 1 to
        // smart_blur_btn_img at 24; the constructor's casts depend on these numbers.
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(com.fendezo.soda.android.R.id.layout_parent, 1);
        sViewsWithIds.put(com.fendezo.soda.android.R.id.vip_btn, 2);
        sViewsWithIds.put(com.fendezo.soda.android.R.id.vip_img, 3);
        sViewsWithIds.put(com.fendezo.soda.android.R.id.vip_new_mark, 4);
        sViewsWithIds.put(com.fendezo.soda.android.R.id.take_color_light_btn, 5);
        sViewsWithIds.put(com.fendezo.soda.android.R.id.take_color_light_img, 6);
        // Slot 7 is the close image and slot 8 the text, the reverse of their order in the base
        // constructor.
        sViewsWithIds.put(com.fendezo.soda.android.R.id.take_color_light_x_img, 7);
        sViewsWithIds.put(com.fendezo.soda.android.R.id.take_color_light_txt, 8);
        sViewsWithIds.put(com.fendezo.soda.android.R.id.color_light_grid_btn, 9);
        sViewsWithIds.put(com.fendezo.soda.android.R.id.color_light_grid_btn_img, 10);
        sViewsWithIds.put(com.fendezo.soda.android.R.id.color_light_grid_txt, 11);
        sViewsWithIds.put(com.fendezo.soda.android.R.id.take_ratio_btn, 12);
        sViewsWithIds.put(com.fendezo.soda.android.R.id.take_ratio_img, 13);
        sViewsWithIds.put(com.fendezo.soda.android.R.id.ai_skin_btn, 14);
        sViewsWithIds.put(com.fendezo.soda.android.R.id.ai_skin_image, 15);
        sViewsWithIds.put(com.fendezo.soda.android.R.id.layout_mode_btn, 16);
        sViewsWithIds.put(com.fendezo.soda.android.R.id.layout_mode_img, 17);
        sViewsWithIds.put(com.fendezo.soda.android.R.id.layout_mode_x_img, 18);
        sViewsWithIds.put(com.fendezo.soda.android.R.id.grid_btn, 19);
        sViewsWithIds.put(com.fendezo.soda.android.R.id.grid_btn_img, 20);
        sViewsWithIds.put(com.fendezo.soda.android.R.id.burst_shot_btn, 21);
        sViewsWithIds.put(com.fendezo.soda.android.R.id.burst_shot_btn_img, 22);
        sViewsWithIds.put(com.fendezo.soda.android.R.id.smart_blur_btn, 23);
        sViewsWithIds.put(com.fendezo.soda.android.R.id.smart_blur_btn_img, 24);
    }

    public CameraVerticalMenuLayoutBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // 25 slots: the root plus the twenty-four ids.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 25, sIncludes, sViewsWithIds));
    }
    private CameraVerticalMenuLayoutBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Zero local fields. Arguments follow the base constructor's order, not slot order. For
        // example, the first argument is aiSkinBtn from bindings[14], and the fourteenth is the
        // root from bindings[0].
        super(bindingComponent, root, 0
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[14]
            , (android.widget.ImageView) bindings[15]
            , (android.widget.LinearLayout) bindings[21]
            , (android.widget.ImageView) bindings[22]
            , (android.widget.LinearLayout) bindings[9]
            , (android.widget.ImageView) bindings[10]
            , (android.widget.TextView) bindings[11]
            , (android.widget.LinearLayout) bindings[19]
            , (android.widget.ImageView) bindings[20]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[16]
            , (android.widget.ImageView) bindings[17]
            , (android.widget.ImageView) bindings[18]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[1]
            , (android.widget.ScrollView) bindings[0]
            , (android.widget.LinearLayout) bindings[23]
            , (android.widget.ImageView) bindings[24]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[5]
            , (android.widget.ImageView) bindings[6]
            , (android.widget.TextView) bindings[8]
            , (android.widget.ImageView) bindings[7]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[12]
            , (android.widget.ImageView) bindings[13]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[2]
            , (android.widget.ImageView) bindings[3]
            , (android.widget.ImageView) bindings[4]
            );
        // Only the root's tag is cleared here.
        this.rootScrollView.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Overwrites the all-ones starting value with the single full-rebind flag.
                mDirtyFlags = 0x1L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // True only while that flag is set.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        // Nothing is stored; any id and value yields true.
        boolean variableSet = true;
            return variableSet;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // No field is observed, so no change leads to a rebind.
        return false;
    }

    @Override
    protected void executeBindings() {
        synchronized(this) {
            // No view is set from any expression; clearing the flag finishes the pass.
            mDirtyFlags = 0;
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): null
    flag mapping end*/
}
