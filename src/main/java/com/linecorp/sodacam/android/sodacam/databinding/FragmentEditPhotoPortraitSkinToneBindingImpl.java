/*
 * Concrete binding for the skin-tone layout. It locates 36 views in one pass over the inflated
 * tree and hands them to the superclass constructor, cast to the right types and in parameter
 * order. Slots 0 and 1, the root and containerFeature, are not mapped by id, so they are found
 * through their tags, and those tags are cleared afterwards. The layout has no variables and no
 * observable fields. Its rebind cycle, invalidateAll followed by a scheduled executeBindings,
 * therefore only sets and clears one flag in mDirtyFlags, guarded by the object's monitor.
 */
package com.linecorp.sodacam.android.sodacam.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Space;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.Barrier;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.linecorp.sodacam.android.ep.common.face.FaceTooltipLayout;
import com.linecorp.sodacam.android.ep.common.loading.CommonEditLoading;
import com.linecorp.sodacam.android.ep.common.tooltip.EditTextTooltip;
import com.linecorp.sodacam.android.ep.common.widget.touchguide.EditPreviewTouchGuideView;
import com.linecorp.sodacam.android.infra.widget.SodaPowerSeekBar;
import com.fendezo.soda.android.R;
import com.fendezo.viewcomponent.xml.option.textlabel.VCTextLabel;

public class FragmentEditPhotoPortraitSkinToneBindingImpl extends FragmentEditPhotoPortraitSkinToneBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;

    /**
     * Every bit is set at first; the constructor's invalidateAll replaces this with 0x1.
     */
    private long mDirtyFlags = -1L;

    static {
        sIncludes = null;
        sViewsWithIds = new SparseIntArray();
        // Id-mapped slots start at 2 because slots 0 and 1 belong to tagged views. The largest
        // slot, 35, fixes the array size at the 36 passed to mapBindings.
        sViewsWithIds.put(R.id.bottom_actions, 2);
        sViewsWithIds.put(R.id.guideline_top, 3);
        sViewsWithIds.put(R.id.tooltip_name_text_view, 4);
        sViewsWithIds.put(R.id.view_preview_touch_guide, 5);
        sViewsWithIds.put(R.id.beauty_manual_tooltip, 6);
        sViewsWithIds.put(R.id.face_tooltip_layout, 7);
        sViewsWithIds.put(R.id.view_loading, 8);
        sViewsWithIds.put(R.id.text_tooltip, 9);
        sViewsWithIds.put(R.id.container_control, 10);
        sViewsWithIds.put(R.id.btn_undo, 11);
        sViewsWithIds.put(R.id.btn_redo, 12);
        sViewsWithIds.put(R.id.slider_show_btn, 13);
        sViewsWithIds.put(R.id.btn_original, 14);
        sViewsWithIds.put(R.id.slider_layout, 15);
        sViewsWithIds.put(R.id.undertone_text_label, 16);
        sViewsWithIds.put(R.id.undertone_seek_bar, 17);
        sViewsWithIds.put(R.id.lightness_text_label, 18);
        sViewsWithIds.put(R.id.lightness_seek_bar, 19);
        sViewsWithIds.put(R.id.strength_text_label, 20);
        sViewsWithIds.put(R.id.strength_seek_bar, 21);
        sViewsWithIds.put(R.id.slider_middle_barrier, 22);
        sViewsWithIds.put(R.id.glow_text_label, 23);
        sViewsWithIds.put(R.id.glow_seek_bar, 24);
        sViewsWithIds.put(R.id.slider_hide_btn, 25);
        sViewsWithIds.put(R.id.list, 26);
        sViewsWithIds.put(R.id.fading_edge_overlay, 27);
        sViewsWithIds.put(R.id.adjust_btn, 28);
        sViewsWithIds.put(R.id.adjust_layout, 29);
        sViewsWithIds.put(R.id.adjust_seek_bar, 30);
        sViewsWithIds.put(R.id.erase_btn, 31);
        sViewsWithIds.put(R.id.erase_btn_image, 32);
        sViewsWithIds.put(R.id.restore_btn, 33);
        sViewsWithIds.put(R.id.restore_btn_image, 34);
        sViewsWithIds.put(R.id.bottom_title_divider, 35);
    }

    public FragmentEditPhotoPortraitSkinToneBindingImpl(DataBindingComponent bindingComponent, View root) {
        // mapBindings fills a 36-entry array in a single walk of root; a listed id that is not
        // found leaves its slot null.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 36, sIncludes, sViewsWithIds));
    }

    private FragmentEditPhotoPortraitSkinToneBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Each slot is cast to the type of the matching superclass parameter. For example, slot 0,
        // the root, goes tenth as rootLayout, slot 1 becomes containerFeature, and slot 26, mapped
        // from R.id.list, becomes recyclerList. A type mismatch throws ClassCastException at bind
        // time.
        super(bindingComponent, root, 0
                , (LinearLayout) bindings[28]
                , (androidx.constraintlayout.widget.ConstraintLayout) bindings[29]
                , (SodaPowerSeekBar) bindings[30]
                , (TextView) bindings[6]
                , (View) bindings[2]
                , (View) bindings[35]
                , (ImageView) bindings[14]
                , (ImageView) bindings[12]
                , (ImageView) bindings[11]
                , (androidx.constraintlayout.widget.ConstraintLayout) bindings[0]
                , (androidx.constraintlayout.widget.ConstraintLayout) bindings[10]
                , (androidx.constraintlayout.widget.ConstraintLayout) bindings[1]
                , (LinearLayout) bindings[31]
                , (ImageView) bindings[32]
                , (FaceTooltipLayout) bindings[7]
                , (ImageView) bindings[27]
                , (SodaPowerSeekBar) bindings[24]
                , (VCTextLabel) bindings[23]
                , (Space) bindings[3]
                , (SodaPowerSeekBar) bindings[19]
                , (VCTextLabel) bindings[18]
                , (RecyclerView) bindings[26]
                , (LinearLayout) bindings[33]
                , (ImageView) bindings[34]
                , (ImageView) bindings[25]
                , (androidx.constraintlayout.widget.ConstraintLayout) bindings[15]
                , (Barrier) bindings[22]
                , (ImageView) bindings[13]
                , (SodaPowerSeekBar) bindings[21]
                , (VCTextLabel) bindings[20]
                , (EditTextTooltip) bindings[9]
                , (TextView) bindings[4]
                , (SodaPowerSeekBar) bindings[17]
                , (VCTextLabel) bindings[16]
                , (CommonEditLoading) bindings[8]
                , (EditPreviewTouchGuideView) bindings[5]
        );
        // Clears the tags through which slots 0 and 1 were found, leaving those views' tags free.
        // This must come after super(), because only then are the fields assigned.
        this.rootLayout.setTag(null);
        this.containerFeature.setTag(null);
        // Records this binding in the root view's tag so it can be found again from that view.
        setRootTag(root);
        // Sets the dirty bit and schedules the first executeBindings, so hasPendingBindings is
        // true until that pass runs.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Bit 0 is the only flag used; any nonzero value counts as pending.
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
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
            // Nothing is stored: any variableId, known or not, is reported as set.
            return variableSet;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // No fields are observed (count 0), so this never triggers a rebind.
        return false;
    }

    @Override
    protected void executeBindings() {
        synchronized(this) {
            // No expressions are bound, so a pass only resets the flag to 0.
            mDirtyFlags = 0;
        }
    }
}
