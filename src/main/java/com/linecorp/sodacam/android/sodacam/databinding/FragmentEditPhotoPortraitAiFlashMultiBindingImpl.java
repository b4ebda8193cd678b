/*
 * Fills the flash-multi binding by walking the inflated tree once. mapBindings collects 20 views
 * into an array, using the static ID table to pick each slot, and the private constructor casts
 * each slot into the superclass parameter order. The layout has no variables, includes or observed
 * fields, so the dirty flags track a single bit meaning a rebind was requested, and
 * executeBindings only clears it. Construction ends with invalidateAll, so a new binding reports
 * pending bindings until its first execution.
 */
package com.linecorp.sodacam.android.sodacam.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.fendezo.soda.android.R;
import com.fendezo.viewcomponent.xml.screen.pinch.PinchImageView;
import com.linecorp.sodacam.android.infra.widget.SodaPowerSeekBar;

public class FragmentEditPhotoPortraitAiFlashMultiBindingImpl extends FragmentEditPhotoPortraitAiFlashMultiBinding  {

    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        // Maps each view ID to its slot in the bindings array. Slot 0 is missing because the root
        // is found by its layout tag, not by an ID. That is why 19 entries need an array of 20.
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(R.id.after_view, 1);
        sViewsWithIds.put(R.id.diff_view, 2);
        sViewsWithIds.put(R.id.text_tooltip, 3);
        sViewsWithIds.put(R.id.container_control, 4);
        sViewsWithIds.put(com.naver.gfpsdk.R.id.seek_bar, 5);
        sViewsWithIds.put(R.id.btn_original, 6);
        sViewsWithIds.put(R.id.container_banner, 7);
        sViewsWithIds.put(R.id.banner_vip, 8);
        sViewsWithIds.put(R.id.container_feature, 9);
        sViewsWithIds.put(R.id.edit_ai_flash_list_view, 10);
        sViewsWithIds.put(R.id.bottom_title_divider, 11);
        sViewsWithIds.put(R.id.guide_bottom_bar, 12);
        sViewsWithIds.put(R.id.icon_title_badge, 13);
        sViewsWithIds.put(R.id.text_title, 14);
        sViewsWithIds.put(R.id.btn_close, 15);
        sViewsWithIds.put(R.id.btn_confirm, 16);
        sViewsWithIds.put(R.id.banner_free_count, 17);
        sViewsWithIds.put(R.id.view_loading, 18);
        sViewsWithIds.put(R.id.view_ai_loading, 19);
    }

    public FragmentEditPhotoPortraitAiFlashMultiBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // The count 20 must exceed the highest slot in sViewsWithIds, which is 19. A smaller count
        // would leave no room for slot 19.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 20, sIncludes, sViewsWithIds));
    }
    private FragmentEditPhotoPortraitAiFlashMultiBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Slot 0, the root, becomes rootLayout. The remaining casts must line up one-to-one with
        // the superclass constructor's parameter order.
        super(bindingComponent, root, 0
            , (com.linecorp.sodacam.android.gallery.galleryend.widget.PinchImageView) bindings[1]
            , (com.linecorp.sodacam.android.vip.widget.UnlockTooltipLayer) bindings[17]
            , (com.linecorp.sodacam.android.ep.common.banner.EPVipBannerView) bindings[8]
            , (android.view.View) bindings[11]
            , (android.widget.ImageView) bindings[15]
            , (android.widget.ImageView) bindings[16]
            , (android.widget.ImageView) bindings[6]
            , (android.widget.FrameLayout) bindings[7]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[4]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[9]
            , (com.linecorp.sodacam.android.edit.enhance.widget.EnhanceDiffView) bindings[2]
            , (androidx.recyclerview.widget.RecyclerView) bindings[10]
            , (androidx.constraintlayout.widget.Guideline) bindings[12]
            , (android.widget.ImageView) bindings[13]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[0]
            , (com.linecorp.sodacam.android.infra.widget.SodaPowerSeekBar) bindings[5]
            , (android.widget.TextView) bindings[14]
            , (com.linecorp.sodacam.android.ep.common.tooltip.EditTextTooltip) bindings[3]
            , (com.linecorp.sodacam.android.ep.common.loading.ai.EditAiLoading) bindings[19]
            , (com.linecorp.sodacam.android.ep.common.loading.CommonEditLoading) bindings[18]
            );
        // Clears the layout tag that mapBindings used to identify the root. setRootTag then stores
        // this binding on root, so DataBindingUtil.getBinding(root) can return it.
        this.rootLayout.setTag(null);
        setRootTag(root);
        // mDirtyFlags starts as all ones. invalidateAll replaces that with 0x1 and schedules the
        // first rebind.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        // Writes, reads and clears of mDirtyFlags all happen under this same monitor, so each of
        // those methods sees the others' updates.
        synchronized(this) {
                mDirtyFlags = 0x1L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // Only bit 0 is ever set here. So this returns true from construction, or from any
            // later invalidateAll, until executeBindings runs.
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
        // No local fields are registered because the count passed up is 0. So no change
        // notification can mark this binding dirty.
        return false;
    }

    @Override
    protected void executeBindings() {
        // No expressions are bound, so executing only acknowledges the request by zeroing the
        // flags.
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
