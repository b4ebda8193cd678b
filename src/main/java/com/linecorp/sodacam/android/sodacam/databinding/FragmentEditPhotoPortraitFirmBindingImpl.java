/*
 * Builds the firm layout's binding from an inflated view tree and keeps it in step with the
 * included AI loading popup. The static tables tell mapBindings where each view lands in a 27-slot
 * array. The root goes to slot 0, the popup include to slot 3, and id-bearing views to the slots
 * listed in sViewsWithIds; the constructor then casts each slot into the base class fields. No
 * layout variables or expressions exist, so a binding pass only clears dirty bits and forwards
 * execution to the popup binding. The dirty bits are always read and written under the binding's
 * own monitor.
 */
package com.linecorp.sodacam.android.sodacam.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.fendezo.soda.android.R;
import com.linecorp.sodacam.android.infra.widget.SodaPowerSeekBar;

public class FragmentEditPhotoPortraitFirmBindingImpl extends FragmentEditPhotoPortraitFirmBinding  {

    @Nullable
    private static final IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        // 27 is the slot count, matching the size given to mapBindings. setIncludes(0, ...) means
        // the include sits under the view in slot 0 and its binding goes to slot 3.
        sIncludes = new IncludedLayouts(27);
        sIncludes.setIncludes(0, 
            new String[] {"edit_ai_loading_popup"},
            new int[] {3},
            new int[] {R.layout.edit_ai_loading_popup});
        // Slots 0 and 1 are not listed: the root and bottomLayout are located through their tags
        // instead, which is why both tags are cleared in the constructor.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.bottom_actions, 2);
        sViewsWithIds.put(R.id.view_preview_touch_guide, 4);
        sViewsWithIds.put(R.id.glass_layout, 5);
        sViewsWithIds.put(R.id.undo, 6);
        sViewsWithIds.put(R.id.redo, 7);
        sViewsWithIds.put(R.id.btn_original, 8);
        sViewsWithIds.put(R.id.category_layout, 9);
        sViewsWithIds.put(R.id.firm_auto, 10);
        sViewsWithIds.put(R.id.firm_manual, 11);
        sViewsWithIds.put(R.id.slider_layout, 12);
        sViewsWithIds.put(R.id.seek_bar_text, 13);
        sViewsWithIds.put(R.id.strength_seek_bar, 14);
        sViewsWithIds.put(R.id.adjust_btn, 15);
        sViewsWithIds.put(R.id.adjust_layout, 16);
        sViewsWithIds.put(R.id.adjust_seek_bar, 17);
        sViewsWithIds.put(R.id.erase_btn, 18);
        sViewsWithIds.put(R.id.erase_btn_image, 19);
        sViewsWithIds.put(R.id.restore_btn, 20);
        sViewsWithIds.put(R.id.restore_btn_image, 21);
        sViewsWithIds.put(R.id.bottom_title_divider, 22);
        sViewsWithIds.put(R.id.firm_tooltip, 23);
        sViewsWithIds.put(R.id.tooltip, 24);
        sViewsWithIds.put(R.id.touch_detect_view, 25);
        sViewsWithIds.put(R.id.banner_free_count, 26);
    }
    @NonNull
    private final androidx.constraintlayout.widget.ConstraintLayout mboundView0;

    public FragmentEditPhotoPortraitFirmBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // mapBindings walks root once and returns the views in slot order; the private constructor
        // only casts them.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 27, sIncludes, sViewsWithIds));
    }
    private FragmentEditPhotoPortraitFirmBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // 1 is the local field count: the popup binding is observed as local field 0, which
        // onFieldChange handles. bottomLayout comes from slot 1.
        super(bindingComponent, root, 1
            , (android.widget.LinearLayout) bindings[15]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[16]
            , (com.linecorp.sodacam.android.infra.widget.SodaPowerSeekBar) bindings[17]
            , (com.linecorp.sodacam.android.sodacam.databinding.EditAiLoadingPopupBinding) bindings[3]
            , (com.linecorp.sodacam.android.vip.widget.UnlockTooltipLayer) bindings[26]
            , (android.view.View) bindings[2]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[1]
            , (android.view.View) bindings[22]
            , (android.widget.ImageView) bindings[8]
            , (android.widget.LinearLayout) bindings[9]
            , (android.widget.LinearLayout) bindings[18]
            , (android.widget.ImageView) bindings[19]
            , (android.widget.TextView) bindings[10]
            , (android.widget.TextView) bindings[11]
            , (com.linecorp.sodacam.android.ep.common.tooltip.EditTextTooltip) bindings[23]
            , (com.linecorp.sodacam.android.ep.common.glass.GlassLayout) bindings[5]
            , (android.widget.ImageView) bindings[7]
            , (android.widget.LinearLayout) bindings[20]
            , (android.widget.ImageView) bindings[21]
            , (android.widget.TextView) bindings[13]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[12]
            , (com.linecorp.sodacam.android.infra.widget.SodaPowerSeekBar) bindings[14]
            , (com.linecorp.sodacam.android.ep.common.tooltip.EditTextTooltip) bindings[24]
            , (android.view.View) bindings[25]
            , (android.widget.ImageView) bindings[6]
            , (com.linecorp.sodacam.android.ep.common.widget.touchguide.EditPreviewTouchGuideView) bindings[4]
            );
        // Makes this binding the popup's container, so a rebind the popup requests is routed
        // through this binding instead of being scheduled separately.
        setContainedBinding(this.aiLoadingPopup);
        // The tag used to find the view is removed so the view no longer carries binding data.
        this.bottomLayout.setTag(null);
        this.mboundView0 = (androidx.constraintlayout.widget.ConstraintLayout) bindings[0];
        this.mboundView0.setTag(null);
        // Stores this binding on the root view, which is how DataBindingUtil.getBinding(root)
        // finds it later.
        setRootTag(root);
        // Runs after the field initializer, so it replaces the all-ones starting value of
        // mDirtyFlags with 0x2 and schedules the first pass.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Plain assignment, not OR: a pending bit 0 is dropped because the full pass
                // covers the popup anyway.
                mDirtyFlags = 0x2L;
        }
        // The popup is invalidated as well, so a full pass also refreshes its views.
        aiLoadingPopup.invalidateAll();
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        // Pending work in the popup alone is enough to report true.
        if (aiLoadingPopup.hasPendingBindings()) {
            return true;
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        // The layout declares no variables, so nothing is stored and every id reports true.
        boolean variableSet = true;
        return variableSet;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Only local field 0, the popup, is observed; any other id returns false.
        switch (localFieldId) {
            case 0 :
                return onChangeAiLoadingPopup((com.linecorp.sodacam.android.sodacam.databinding.EditAiLoadingPopupBinding) object, fieldId);
        }
        return false;
    }
    private boolean onChangeAiLoadingPopup(com.linecorp.sodacam.android.sodacam.databinding.EditAiLoadingPopupBinding AiLoadingPopup, int fieldId) {
        // Only field id 0 sets bit 0. Returning true makes the base class schedule a rebind, while
        // false for other ids leaves nothing scheduled.
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }

    @Override
    public void setLifecycleOwner(@Nullable androidx.lifecycle.LifecycleOwner lifecycleOwner) {
        // The popup receives the same owner so its observations follow this binding's lifecycle.
        super.setLifecycleOwner(lifecycleOwner);
        this.aiLoadingPopup.setLifecycleOwner(lifecycleOwner);
    }

    @Override
    protected void executeBindings() {
        synchronized(this) {
            // Flags are cleared before the popup runs, so a change flagged during the run stays
            // set for the next pass. For example, after the constructor the flags are 0x2; this
            // pass makes them 0 and executes the popup. hasPendingBindings then reports false
            // unless the popup still has work.
            mDirtyFlags = 0;
        }
        executeBindingsOn(aiLoadingPopup);
    }
    // bit 0: included popup changed, bit 1: full rebind requested
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
