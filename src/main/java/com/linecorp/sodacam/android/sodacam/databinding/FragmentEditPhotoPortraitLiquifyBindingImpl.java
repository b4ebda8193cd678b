/*
 * Connects the liquify editing screen's view tree to the typed view fields of its binding
 * superclass and tracks whether a rebind is pending. A static table maps view ids to slots in a
 * 30-entry array. The public constructor has mapBindings fill that array from the root view, and
 * the private constructor casts each slot into the superclass fields. No variables or observed
 * fields are bound, so the dirty flag is the only state: invalidateAll raises it,
 * hasPendingBindings reads it and executeBindings clears it, each under the instance lock.
 */
package com.linecorp.sodacam.android.sodacam.databinding;

import android.view.View;

import com.fendezo.soda.android.R;
import com.linecorp.sodacam.android.infra.widget.SodaPowerSeekBar;

public class FragmentEditPhotoPortraitLiquifyBindingImpl extends FragmentEditPhotoPortraitLiquifyBinding  {

    /**
     * The layout includes no other layouts, so mapBindings receives null for the include table.
     */
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes = null;
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        // Keys are view ids and values are slots in the bindings array, covering slots 2 to 29;
        // for example R.id.undo lands in slot 5, which the private constructor passes as the
        // twenty-seventh view argument. Slots 0 and 1 have no entry here.
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(R.id.banner_free_count, 27);
        sViewsWithIds.put(R.id.bottom_actions, 2);
        sViewsWithIds.put(R.id.bottom_title_divider, 23);
        sViewsWithIds.put(R.id.beauty_touch_btn, 18);
        sViewsWithIds.put(R.id.bg_fix_tooltip, 25);
        sViewsWithIds.put(R.id.bglock_layout, 15);
        sViewsWithIds.put(R.id.btn_bglock, 17);
        sViewsWithIds.put(R.id.btn_original, 8);
        sViewsWithIds.put(R.id.edit_beauty_touch_size_seek_bar, 11);
        sViewsWithIds.put(R.id.edit_beauty_touch_strength_seek_bar, 13);
        sViewsWithIds.put(R.id.slider_layout, 9);
        sViewsWithIds.put(R.id.glass_layout, 4);
        sViewsWithIds.put(R.id.redo, 6);
        sViewsWithIds.put(R.id.size_text_label, 10);
        sViewsWithIds.put(R.id.slider_hide_btn, 14);
        sViewsWithIds.put(R.id.slider_show_btn, 7);
        sViewsWithIds.put(R.id.strength_text_label, 12);
        sViewsWithIds.put(R.id.text_bglock, 16);
        sViewsWithIds.put(R.id.text_tooltip, 28);
        sViewsWithIds.put(R.id.tooltip, 24);
        sViewsWithIds.put(R.id.tooltip_touch_view, 29);
        sViewsWithIds.put(R.id.touch_restore_btn, 19);
        sViewsWithIds.put(R.id.touch_restore_free_mark, 22);
        sViewsWithIds.put(R.id.touch_restore_new_mark, 21);
        sViewsWithIds.put(R.id.touch_restore_vip_mark, 20);
        sViewsWithIds.put(R.id.undo, 5);
        sViewsWithIds.put(R.id.view_ai_loading, 26);
        sViewsWithIds.put(R.id.view_preview_touch_guide, 3);
    }
    // views
    private final androidx.constraintlayout.widget.ConstraintLayout mboundView0;

    public FragmentEditPhotoPortraitLiquifyBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root) {
        // The count of 30 must be one more than the highest slot used (29), or that view would not
        // fit in the array.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 30, sIncludes, sViewsWithIds));
    }
    private FragmentEditPhotoPortraitLiquifyBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Views must be passed in the superclass parameter order and each cast must match the view
        // in that slot, or construction fails with a ClassCastException. The 0 means no observable
        // local fields, which matches onFieldChange always returning false.
        super(bindingComponent, root, 0
            , (com.linecorp.sodacam.android.vip.widget.UnlockTooltipLayer) bindings[27]
            , (android.widget.LinearLayout) bindings[18]
            , (android.widget.TextView) bindings[25]
            , (android.widget.LinearLayout) bindings[15]
            , (android.view.View) bindings[2]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[1]
            , (android.view.View) bindings[23]
            , (com.linecorp.sodacam.android.ep.common.widget.CustomSwitchCompat) bindings[17]
            , (android.widget.ImageView) bindings[8]
            , (com.linecorp.sodacam.android.infra.widget.SodaPowerSeekBar) bindings[11]
            , (com.linecorp.sodacam.android.infra.widget.SodaPowerSeekBar) bindings[13]
            , (com.linecorp.sodacam.android.ep.common.glass.GlassLayout) bindings[4]
            , (android.widget.ImageView) bindings[6]
            , (com.fendezo.viewcomponent.xml.option.textlabel.VCTextLabel) bindings[10]
            , (android.widget.ImageView) bindings[14]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[9]
            , (android.widget.ImageView) bindings[7]
            , (com.fendezo.viewcomponent.xml.option.textlabel.VCTextLabel) bindings[12]
            , (android.widget.TextView) bindings[16]
            , (com.linecorp.sodacam.android.ep.common.tooltip.EditTextTooltip) bindings[28]
            , (android.widget.TextView) bindings[24]
            , (android.view.View) bindings[29]
            , (android.widget.LinearLayout) bindings[19]
            , (android.widget.ImageView) bindings[22]
            , (android.widget.ImageView) bindings[21]
            , (android.widget.ImageView) bindings[20]
            , (android.widget.ImageView) bindings[5]
            , (com.linecorp.sodacam.android.ep.common.loading.ai.EditAiLoading) bindings[26]
            , (com.linecorp.sodacam.android.ep.common.widget.touchguide.EditPreviewTouchGuideView) bindings[3]
            );
        // Slots 1 and 0 are cleared of their tags once captured, and setRootTag then associates
        // this binding with the root view.
        this.manualLayout.setTag(null);
        this.mboundView0 = (androidx.constraintlayout.widget.ConstraintLayout) bindings[0];
        this.mboundView0.setTag(null);
        setRootTag(root);
        // Runs last, after every field is assigned, so the rebind it requests sees a fully built
        // object.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Replaces whatever value was there with a single bit, so hasPendingBindings
                // reports true until executeBindings runs; requestRebind is called outside the
                // lock.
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
        // The class declares no variables, so every id is reported as set without anything being
        // stored.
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
            // There are no expressions to push into views, so executing only resets the flag, for
            // example from 0x1 to 0, after which hasPendingBindings returns false.
            mDirtyFlags = 0;
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
