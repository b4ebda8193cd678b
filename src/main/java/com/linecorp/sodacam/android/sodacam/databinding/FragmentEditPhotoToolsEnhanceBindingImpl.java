/*
 * Binds the enhance tool's layout to typed view references. A static table gives each view id a
 * slot, and mapBindings fills an array with the views it finds under the root. The private
 * constructor then hands those slots to the superclass in that class's parameter order. The layout
 * has no binding variables or observed fields, so the dirty flag only records whether a pass is
 * pending, and executeBindings just clears it.
 */
package com.linecorp.sodacam.android.sodacam.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.fendezo.soda.android.R;
import com.fendezo.viewcomponent.xml.screen.pinch.PinchImageView;

public class FragmentEditPhotoToolsEnhanceBindingImpl extends FragmentEditPhotoToolsEnhanceBinding  {

    /**
     * There are no included layouts, so mapBindings gets no include table to resolve.
     */
    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        // Each view id maps to its index in the array that mapBindings returns. Slot 0 is kept for
        // the root, so the highest slot, 21, gives an array length of 22. Ids must be unique,
        // because a second put for the same id replaces the first slot.
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(R.id.image_after, 1);
        sViewsWithIds.put(R.id.image_before, 2);
        sViewsWithIds.put(R.id.text_tooltip, 3);
        sViewsWithIds.put(R.id.container_control, 4);
        sViewsWithIds.put(R.id.btn_original, 5);
        sViewsWithIds.put(R.id.container_banner, 6);
        sViewsWithIds.put(R.id.banner_vip, 7);
        sViewsWithIds.put(R.id.container_feature, 8);
        sViewsWithIds.put(R.id.container_content, 9);
        sViewsWithIds.put(R.id.btn_portrait, 10);
        sViewsWithIds.put(R.id.btn_background, 11);
        sViewsWithIds.put(R.id.guide_tab_vertical, 12);
        sViewsWithIds.put(R.id.guide_tab, 13);
        sViewsWithIds.put(R.id.list_enhance, 14);
        sViewsWithIds.put(R.id.bottom_title_divider, 15);
        sViewsWithIds.put(R.id.guide_bottom_bar, 16);
        sViewsWithIds.put(R.id.icon_vip, 17);
        sViewsWithIds.put(R.id.text_title, 18);
        sViewsWithIds.put(R.id.btn_close, 19);
        sViewsWithIds.put(R.id.btn_confirm, 20);
        sViewsWithIds.put(R.id.view_ai_loading, 21);
    }
    // views
    @NonNull
    private final androidx.constraintlayout.widget.ConstraintLayout mboundView0;
    // non-zero while a rebind is pending
    private long mDirtyFlags = -1L;

    /**
     * mapBindings searches the views under root and stores each one in the slot the table gives
     * its id; for example, the view with id image_after goes into slot 1. The count 22 must stay
     * one greater than the largest slot in the table.
     */
    public FragmentEditPhotoToolsEnhanceBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 22, sIncludes, sViewsWithIds));
    }
    private FragmentEditPhotoToolsEnhanceBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The arguments follow the superclass parameters, which run by view id name (banner_vip,
        // bottom_title_divider, btn_background, ...) rather than by slot, so slot 7 comes first.
        // Each cast must match the view's real class, or construction throws ClassCastException.
        // The 0 tells the base class that no observable fields are tracked.
        super(bindingComponent, root, 0
            , (com.linecorp.sodacam.android.ep.common.banner.EPVipBannerView) bindings[7]
            , (android.view.View) bindings[15]
            , (android.widget.TextView) bindings[11]
            , (android.widget.ImageView) bindings[19]
            , (android.widget.ImageView) bindings[20]
            , (android.widget.ImageView) bindings[5]
            , (android.widget.TextView) bindings[10]
            , (android.widget.FrameLayout) bindings[6]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[9]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[4]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[8]
            , (androidx.constraintlayout.widget.Guideline) bindings[16]
            , (androidx.constraintlayout.widget.Guideline) bindings[13]
            , (androidx.constraintlayout.widget.Guideline) bindings[12]
            , (android.widget.ImageView) bindings[17]
            , (com.linecorp.sodacam.android.gallery.galleryend.widget.PinchImageView) bindings[1]
            , (com.linecorp.sodacam.android.edit.enhance.widget.EnhanceDiffView) bindings[2]
            , (androidx.recyclerview.widget.RecyclerView) bindings[14]
            , (android.widget.TextView) bindings[18]
            , (com.linecorp.sodacam.android.ep.common.tooltip.EditTextTooltip) bindings[3]
            , (com.linecorp.sodacam.android.ep.common.loading.ai.EditAiLoading) bindings[21]
            );
        // Slot 0 always holds the root ConstraintLayout, which is outside the id table. Its tag is
        // cleared once the view has been captured.
        this.mboundView0 = (androidx.constraintlayout.widget.ConstraintLayout) bindings[0];
        this.mboundView0.setTag(null);
        // Stores this binding on the root view so it can later be looked up from that view.
        setRootTag(root);
        // Marks the binding dirty and schedules the first pass, which for this layout only clears
        // the flag.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        // The lock keeps this write from interleaving with the read in hasPendingBindings and the
        // reset in executeBindings.
        synchronized(this) {
                mDirtyFlags = 0x1L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // Any non-zero value, including the initial -1, means a pass is still owed. The flag
            // is 0 only after executeBindings has run.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
                // The layout declares no variables, so the id and value are ignored and every call
                // returns true.
                return true;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // With zero observable fields registered, a field change never triggers a rebind.
        return false;
    }

    @Override
    protected void executeBindings() {
        // There are no expressions to apply, so the pass only resets the flag, which makes
        // hasPendingBindings return false.
        synchronized(this) {
            mDirtyFlags = 0;
        }
    }
}
