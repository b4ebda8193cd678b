/*
 * Fills the fields of the reshape screen binding from an inflated view tree. A static table
 * assigns thirty-one view ids to slots 1 through 31 of a 32-element array that mapBindings fills
 * during one walk of the tree, with the root ConstraintLayout in slot 0. The private constructor
 * casts every slot to its expected view type and passes them to the abstract parent in that
 * class's parameter order. Since the layout has no variables or observable fields, the dirty-flag
 * cycle carries no data: invalidateAll marks one bit, requestRebind schedules executeBindings, and
 * that call only clears the bit.
 */
package com.linecorp.sodacam.android.sodacam.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Space;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Group;
import androidx.constraintlayout.widget.Guideline;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.linecorp.sodacam.android.ep.common.face.FaceGuideLayout;
import com.linecorp.sodacam.android.ep.common.loading.CommonEditLoading;
import com.linecorp.sodacam.android.ep.common.widget.partial_option_toggle.PartialOptionToggleView;
import com.linecorp.sodacam.android.infra.widget.SodaPowerSeekBar;
import com.linecorp.sodacam.android.view.widget.EditTabLayout;
import com.fendezo.soda.android.R;

public class FragmentEditPhotoPortraitReshapeBindingImpl extends FragmentEditPhotoPortraitReshapeBinding  {

    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    /**
     * Keys are view ids and values are slots; the values must be unique and lie between 1 and 31,
     * because the array handed to mapBindings has 32 entries and slot 0 is kept for the root.
     */
    private static final SparseIntArray sViewsWithIds;
    static {
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.guideline_top, 1);
        sViewsWithIds.put(R.id.tooltip_name_text_view, 2);
        sViewsWithIds.put(R.id.face_guide_layout, 3);
        sViewsWithIds.put(R.id.view_loading, 4);
        sViewsWithIds.put(R.id.container_control, 5);
        sViewsWithIds.put(R.id.toggle_partial, 6);
        sViewsWithIds.put(R.id.group_correction, 7);
        sViewsWithIds.put(R.id.btn_correction, 8);
        sViewsWithIds.put(R.id.icon_correction_vip, 9);
        // This id is taken from another package's R class instead of the app's own, so it must
        // equal the seek bar's id in this layout for the slot to be filled.
        sViewsWithIds.put(com.naver.gfpsdk.R.id.seek_bar, 10);
        sViewsWithIds.put(R.id.btn_original, 11);
        sViewsWithIds.put(R.id.container_banner, 12);
        sViewsWithIds.put(R.id.container_feature, 13);
        sViewsWithIds.put(R.id.reshape_preset_save_btn, 14);
        sViewsWithIds.put(R.id.reshape_preset_btn, 15);
        sViewsWithIds.put(R.id.category_layout, 16);
        sViewsWithIds.put(R.id.list_menu, 17);
        sViewsWithIds.put(R.id.reshape_preset_layout, 18);
        sViewsWithIds.put(R.id.reshape_preset_tutorial_layout, 19);
        sViewsWithIds.put(R.id.reshape_preset_list_view, 20);
        sViewsWithIds.put(R.id.reshape_preset_tutorial_fake_btn, 21);
        sViewsWithIds.put(R.id.bottom_title_divider, 22);
        sViewsWithIds.put(R.id.guide_bottom_bar, 23);
        sViewsWithIds.put(R.id.text_title, 24);
        sViewsWithIds.put(R.id.btn_close, 25);
        sViewsWithIds.put(R.id.btn_confirm, 26);
        sViewsWithIds.put(R.id.notify_toggle_tooltip, 27);
        sViewsWithIds.put(R.id.reshape_tooltip, 28);
        sViewsWithIds.put(R.id.reshape_tooltip_text, 29);
        sViewsWithIds.put(R.id.reshape_management_fragment_container, 30);
        sViewsWithIds.put(R.id.tooltip_touch_view, 31);
    }
    // views
    private final ConstraintLayout mboundView0;

    public FragmentEditPhotoPortraitReshapeBindingImpl(DataBindingComponent bindingComponent, View root) {
        // The 32 must exceed the highest slot in sViewsWithIds; an entry with a slot of 32 or more
        // would fall outside the array.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 32, sIncludes, sViewsWithIds));
    }
    private FragmentEditPhotoPortraitReshapeBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Arguments run in the parent constructor's order, not slot order. For example, the fourth
        // view argument, btnCorrection, reads slot 8 from the btn_correction entry, and
        // togglePartial reads slot 6. A swap between two slots of the same type, such as two
        // ImageViews, would still compile but wire the wrong view. The 0 says no observable fields
        // are tracked.
        super(bindingComponent, root, 0
            , (View) bindings[22]
            , (ImageView) bindings[25]
            , (ImageView) bindings[26]
            , (ImageView) bindings[8]
            , (ImageView) bindings[11]
            , (EditTabLayout) bindings[16]
            , (FrameLayout) bindings[12]
            , (ConstraintLayout) bindings[5]
            , (ConstraintLayout) bindings[13]
            , (FaceGuideLayout) bindings[3]
            , (Group) bindings[7]
            , (Guideline) bindings[23]
            , (Space) bindings[1]
            , (ImageView) bindings[9]
            , (RecyclerView) bindings[17]
            , (TextView) bindings[27]
            , (FrameLayout) bindings[30]
            , (TextView) bindings[15]
            , (ConstraintLayout) bindings[18]
            , (RecyclerView) bindings[20]
            , (ImageView) bindings[14]
            , (ImageView) bindings[21]
            , (ConstraintLayout) bindings[19]
            , (LinearLayout) bindings[28]
            , (TextView) bindings[29]
            , (SodaPowerSeekBar) bindings[10]
            , (TextView) bindings[24]
            , (PartialOptionToggleView) bindings[6]
            , (TextView) bindings[2]
            , (View) bindings[31]
            , (CommonEditLoading) bindings[4]
            );
        this.mboundView0 = (ConstraintLayout) bindings[0];
        // Removes the tag mapBindings used to identify the root; setRootTag then links this
        // binding to the root view.
        this.mboundView0.setTag(null);
        setRootTag(root);
        // Called last so it replaces the all-ones initial value of mDirtyFlags with 1 and queues
        // the first rebind.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // A single bit is enough because there are no variables or fields whose changes
                // need separate flags.
                mDirtyFlags = 0x1L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        // The lock matches the one in executeBindings, so a reader never sees the flags
        // mid-update.
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, Object variable)  {
        // No variables exist in this layout, so the value is dropped and true is returned for any
        // id.
        boolean variableSet = true;
            return variableSet;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Nothing is observed, so no change ever asks for a rebind.
        return false;
    }

    @Override
    protected void executeBindings() {
        // Clearing the flags is the whole rebind; no view properties are bound to expressions.
        synchronized(this) {
            mDirtyFlags = 0;
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
