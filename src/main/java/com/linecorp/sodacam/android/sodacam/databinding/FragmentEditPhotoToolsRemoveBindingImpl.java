/*
 * Connects the remove tool layout's 26 identified views, plus its root, to the fields of
 * FragmentEditPhotoToolsRemoveBinding. The static id table decides each view's slot, mapBindings
 * fills a 27-element array from the inflated tree, and the private constructor casts the slots
 * into superclass parameter order. There are no variables or observed fields, so the dirty flag
 * only tracks whether a pass is pending, and a pass just clears it.
 */
package com.linecorp.sodacam.android.sodacam.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.fendezo.soda.android.R;
import com.linecorp.sodacam.android.infra.widget.SodaPowerSeekBar;

public class FragmentEditPhotoToolsRemoveBindingImpl extends FragmentEditPhotoToolsRemoveBinding  {

    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        // Slot numbers run from 1 to 26 and slot 0 is the root, so mapBindings is called with 27.
        // Each id must appear once, because a later put for the same id replaces the earlier slot.
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(R.id.view_preview_touch_guide, 1);
        sViewsWithIds.put(R.id.glass_layout, 2);
        sViewsWithIds.put(R.id.view_loading, 3);
        sViewsWithIds.put(R.id.standard_loading, 4);
        sViewsWithIds.put(R.id.text_tooltip, 5);
        sViewsWithIds.put(R.id.container_control, 6);
        sViewsWithIds.put(R.id.btn_undo, 7);
        sViewsWithIds.put(R.id.btn_redo, 8);
        // This id comes from another package's R class. The seek bar is found only if that
        // constant equals the id used in the layout.
        sViewsWithIds.put(com.naver.gfpsdk.R.id.seek_bar, 9);
        sViewsWithIds.put(R.id.btn_original, 10);
        sViewsWithIds.put(R.id.container_banner, 11);
        sViewsWithIds.put(R.id.container_feature, 12);
        sViewsWithIds.put(R.id.btn_standard, 13);
        sViewsWithIds.put(R.id.btn_ai, 14);
        sViewsWithIds.put(R.id.icon_ai_new, 15);
        sViewsWithIds.put(R.id.bottom_title_divider, 16);
        sViewsWithIds.put(R.id.guide_bottom_bar, 17);
        sViewsWithIds.put(R.id.icon_vip, 18);
        sViewsWithIds.put(R.id.text_title, 19);
        sViewsWithIds.put(R.id.btn_close, 20);
        sViewsWithIds.put(R.id.btn_confirm, 21);
        sViewsWithIds.put(R.id.btn_generate, 22);
        sViewsWithIds.put(R.id.inpaint_tooltip, 23);
        sViewsWithIds.put(R.id.inpaint_tooltip_text, 24);
        sViewsWithIds.put(R.id.inpaint_tooltip_arrow, 25);
        sViewsWithIds.put(R.id.view_ai_loading, 26);
    }
    // views
    @NonNull
    private final androidx.constraintlayout.widget.ConstraintLayout mboundView0;
    // non-zero while a rebind is pending
    private long mDirtyFlags = -1L;

    public FragmentEditPhotoToolsRemoveBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // For example, the view with id btn_ai lands in slot 14 and is passed as aiButton, while
        // btn_standard lands in slot 13 and becomes standardButton.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 27, sIncludes, sViewsWithIds));
    }
    private FragmentEditPhotoToolsRemoveBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The arguments follow the superclass parameters, which run by view id name
        // (bottom_title_divider, btn_ai, btn_close, ...), so slot 16 comes first. Each cast must
        // match the view's real class, or construction throws ClassCastException.
        super(bindingComponent, root, 0
            , (android.view.View) bindings[16]
            , (android.widget.LinearLayout) bindings[14]
            , (android.widget.ImageView) bindings[20]
            , (android.widget.ImageView) bindings[21]
            , (android.widget.TextView) bindings[22]
            , (android.widget.ImageView) bindings[10]
            , (android.widget.ImageView) bindings[8]
            , (android.widget.LinearLayout) bindings[13]
            , (android.widget.ImageView) bindings[7]
            , (android.widget.FrameLayout) bindings[11]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[6]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[12]
            , (com.linecorp.sodacam.android.ep.common.glass.GlassLayout) bindings[2]
            , (androidx.constraintlayout.widget.Guideline) bindings[17]
            , (android.widget.ImageView) bindings[15]
            , (android.widget.ImageView) bindings[18]
            , (android.widget.LinearLayout) bindings[23]
            , (android.widget.ImageView) bindings[25]
            , (android.widget.TextView) bindings[24]
            , (com.linecorp.sodacam.android.infra.widget.SodaPowerSeekBar) bindings[9]
            , (com.linecorp.sodacam.android.ep.common.loading.EPRemoveEditLoading) bindings[4]
            , (android.widget.TextView) bindings[19]
            , (com.linecorp.sodacam.android.ep.common.tooltip.EditTextTooltip) bindings[5]
            , (com.linecorp.sodacam.android.ep.common.loading.ai.EditAiLoading) bindings[26]
            , (com.linecorp.sodacam.android.ep.common.loading.CommonEditLoading) bindings[3]
            , (com.linecorp.sodacam.android.ep.common.widget.touchguide.EditPreviewTouchGuideView) bindings[1]
            );
        // The root ConstraintLayout is always slot 0 and is not in the id table. Its tag is
        // cleared after capture.
        this.mboundView0 = (androidx.constraintlayout.widget.ConstraintLayout) bindings[0];
        this.mboundView0.setTag(null);
        // Stores this binding on the root view so it can be found again from that view.
        setRootTag(root);
        // Schedules the first pass; until it runs, hasPendingBindings reports true.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        // The lock keeps this write ordered with the read in hasPendingBindings and the reset in
        // executeBindings.
        synchronized(this) {
                mDirtyFlags = 0x1L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // Any non-zero value, including the initial -1, counts as pending.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
                // No variables exist for this layout, so the argument is ignored and every id
                // yields true.
                return true;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // With no observable fields registered, this never requests a rebind.
        return false;
    }

    @Override
    protected void executeBindings() {
        // There is nothing to bind, so the pass only zeroes the flag.
        synchronized(this) {
            mDirtyFlags = 0;
        }
    }
}
