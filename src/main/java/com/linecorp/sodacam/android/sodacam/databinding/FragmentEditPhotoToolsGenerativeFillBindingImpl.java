/*
 * Connects the generative fill layout's views to the fields declared by
 * FragmentEditPhotoToolsGenerativeFillBinding. A static table gives each view id an array slot,
 * mapBindings fills a 21-element array from the inflated tree, and the constructor casts each slot
 * into its superclass parameter position. There are no variables or observable fields, so a rebind
 * does nothing beyond clearing the dirty flag.
 */
package com.linecorp.sodacam.android.sodacam.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.fendezo.soda.android.R;
import com.linecorp.sodacam.android.infra.widget.SodaPowerSeekBar;

public class FragmentEditPhotoToolsGenerativeFillBindingImpl extends FragmentEditPhotoToolsGenerativeFillBinding  {

    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        // Slots 1 to 20 come from this table and slot 0 holds the root, which is why mapBindings
        // is asked for 21 entries. Adding an id here means raising that count.
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(R.id.expansion_view, 1);
        sViewsWithIds.put(R.id.btn_reset, 2);
        sViewsWithIds.put(R.id.guide_top_bar, 3);
        sViewsWithIds.put(R.id.text_tooltip, 4);
        sViewsWithIds.put(R.id.container_control, 5);
        sViewsWithIds.put(R.id.btn_undo, 6);
        sViewsWithIds.put(R.id.btn_redo, 7);
        sViewsWithIds.put(R.id.btn_original, 8);
        // This id is read from another package's R class. The view is found only if that constant
        // equals the id set on the seek bar in the layout.
        sViewsWithIds.put(com.naver.gfpsdk.R.id.seek_bar, 9);
        sViewsWithIds.put(R.id.container_feature, 10);
        sViewsWithIds.put(R.id.list, 11);
        sViewsWithIds.put(R.id.bottom_title_divider, 12);
        sViewsWithIds.put(R.id.guide_bottom_bar, 13);
        sViewsWithIds.put(R.id.text_title, 14);
        sViewsWithIds.put(R.id.guide_popup_btn, 15);
        sViewsWithIds.put(R.id.btn_close, 16);
        sViewsWithIds.put(R.id.btn_confirm, 17);
        sViewsWithIds.put(R.id.btn_generate, 18);
        sViewsWithIds.put(R.id.view_ai_loading, 19);
        sViewsWithIds.put(R.id.guide_container, 20);
    }
    // views
    @NonNull
    private final androidx.constraintlayout.widget.ConstraintLayout mboundView0;
    // non-zero while a rebind is pending
    private long mDirtyFlags = -1L;

    public FragmentEditPhotoToolsGenerativeFillBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // For example, the view with id btn_generate is stored in slot 18, which the private
        // constructor passes on as generateButton.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 21, sIncludes, sViewsWithIds));
    }
    private FragmentEditPhotoToolsGenerativeFillBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Each cast must match both the view's real class and the superclass parameter at that
        // position. For example, slot 2 (btn_reset) is passed as resetButton, a TextView. A wrong
        // slot either throws ClassCastException or silently binds the wrong view.
        super(bindingComponent, root, 0
            , (android.view.View) bindings[12]
            , (android.widget.ImageView) bindings[16]
            , (android.widget.ImageView) bindings[17]
            , (android.widget.TextView) bindings[18]
            , (android.widget.ImageView) bindings[8]
            , (android.widget.ImageView) bindings[7]
            , (android.widget.TextView) bindings[2]
            , (android.widget.ImageView) bindings[6]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[5]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[10]
            , (com.fendezo.viewcomponent.xml.screen.expansion.ExpansionView) bindings[1]
            , (androidx.constraintlayout.widget.Guideline) bindings[13]
            , (android.widget.FrameLayout) bindings[20]
            , (android.widget.ImageView) bindings[15]
            , (androidx.constraintlayout.widget.Guideline) bindings[3]
            , (androidx.recyclerview.widget.RecyclerView) bindings[11]
            , (com.linecorp.sodacam.android.infra.widget.SodaPowerSeekBar) bindings[9]
            , (android.widget.TextView) bindings[14]
            , (com.linecorp.sodacam.android.ep.common.tooltip.EditTextTooltip) bindings[4]
            , (com.linecorp.sodacam.android.ep.common.loading.ai.EditAiLoading) bindings[19]
            );
        // The root ConstraintLayout is always slot 0, outside the id table. Its tag is cleared
        // once it has been captured.
        this.mboundView0 = (androidx.constraintlayout.widget.ConstraintLayout) bindings[0];
        this.mboundView0.setTag(null);
        // Attaches this binding to the root view so it can be retrieved from that view.
        setRootTag(root);
        // Schedules the first pass; until that pass runs, hasPendingBindings reports true.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        // The lock orders this write against the read in hasPendingBindings and the reset in
        // executeBindings.
        synchronized(this) {
                mDirtyFlags = 0x1L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // Returns true from construction until the first executeBindings, and again after
            // every invalidateAll.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
                // No variables are declared for this layout, so the argument is ignored and true
                // is returned for any id.
                return true;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // No observable fields are registered (the count is 0), so this never asks for a rebind.
        return false;
    }

    @Override
    protected void executeBindings() {
        // Nothing is bound, so the pass only zeroes the flag.
        synchronized(this) {
            mDirtyFlags = 0;
        }
    }
}
