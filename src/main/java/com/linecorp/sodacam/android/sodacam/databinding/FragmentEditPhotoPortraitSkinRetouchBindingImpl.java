/*
 * Connects the views of the portrait skin-retouch edit layout to the typed fields of its
 * superclass. A static table maps view ids to slots in an array, which the library's mapBindings
 * fills in one pass over the inflated view tree. The private constructor then casts each slot to
 * the type of its field. The layout declares no variables and no observable fields, so a binding
 * pass only clears one dirty bit. invalidateAll, hasPendingBindings and executeBindings all share
 * mDirtyFlags under the object's own lock.
 */
package com.linecorp.sodacam.android.sodacam.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.Space;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.linecorp.sodacam.android.ep.common.face.FaceTooltipLayout;
import com.linecorp.sodacam.android.ep.common.glass.GlassLayout;
import com.linecorp.sodacam.android.ep.common.loading.CommonEditLoading;
import com.linecorp.sodacam.android.ep.common.tooltip.EditTextTooltip;
import com.linecorp.sodacam.android.ep.common.widget.touchguide.EditPreviewTouchGuideView;
import com.linecorp.sodacam.android.view.widget.EditTabLayout;
import com.fendezo.soda.android.R;

public class FragmentEditPhotoPortraitSkinRetouchBindingImpl extends FragmentEditPhotoPortraitSkinRetouchBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;

    @NonNull
    private final androidx.constraintlayout.widget.ConstraintLayout mboundView0;

    /**
     * Starts with every bit set; the invalidateAll call at the end of the constructor narrows it
     * to bit 0, the only bit this binding uses.
     */
    private long mDirtyFlags = -1L;

    static {
        sIncludes = null;
        // Each entry gives the slot in the bindings array that receives the view with that id.
        // Slot 0 is kept for the root, and the highest slot, 20, is why mapBindings is asked for
        // 21 entries.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.guideline_top, 1);
        sViewsWithIds.put(R.id.tooltip_name_text_view, 2);
        sViewsWithIds.put(R.id.view_preview_touch_guide, 3);
        sViewsWithIds.put(R.id.glass_layout, 4);
        sViewsWithIds.put(R.id.face_tooltip_layout, 5);
        sViewsWithIds.put(R.id.view_loading, 6);
        sViewsWithIds.put(R.id.text_tooltip, 7);
        sViewsWithIds.put(R.id.recycler_option, 8);
        sViewsWithIds.put(R.id.container_control, 9);
        sViewsWithIds.put(R.id.btn_undo, 10);
        sViewsWithIds.put(R.id.btn_redo, 11);
        sViewsWithIds.put(R.id.btn_original, 12);
        sViewsWithIds.put(R.id.container_feature, 13);
        sViewsWithIds.put(R.id.category_layout, 14);
        sViewsWithIds.put(R.id.list_menu, 15);
        sViewsWithIds.put(R.id.bottom_title_divider, 16);
        sViewsWithIds.put(R.id.guide_bottom_bar, 17);
        sViewsWithIds.put(R.id.text_title, 18);
        sViewsWithIds.put(R.id.btn_close, 19);
        sViewsWithIds.put(R.id.btn_confirm, 20);
    }

    public FragmentEditPhotoPortraitSkinRetouchBindingImpl(DataBindingComponent bindingComponent, View root) {
        // mapBindings walks root once and returns an Object[] of 21 entries, placed by
        // sViewsWithIds; an id absent from the inflated tree leaves its slot null.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 21, sIncludes, sViewsWithIds));
    }

    private FragmentEditPhotoPortraitSkinRetouchBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The 0 is the number of observed local fields. The arguments must follow the superclass
        // constructor's parameter order: slot 16, filled from bottom_title_divider, goes first as
        // a View. A slot cast to the wrong type throws ClassCastException when the layout is
        // bound.
        super(bindingComponent, root, 0
                , (View) bindings[16]
                , (ImageView) bindings[19]
                , (ImageView) bindings[20]
                , (ImageView) bindings[12]
                , (ImageView) bindings[11]
                , (ImageView) bindings[10]
                , (EditTabLayout) bindings[14]
                , (androidx.constraintlayout.widget.ConstraintLayout) bindings[9]
                , (androidx.constraintlayout.widget.ConstraintLayout) bindings[13]
                , (FaceTooltipLayout) bindings[5]
                , (GlassLayout) bindings[4]
                , (Guideline) bindings[17]
                , (Space) bindings[1]
                , (RecyclerView) bindings[15]
                , (RecyclerView) bindings[8]
                , (TextView) bindings[18]
                , (EditTextTooltip) bindings[7]
                , (TextView) bindings[2]
                , (CommonEditLoading) bindings[6]
                , (EditPreviewTouchGuideView) bindings[3]
        );
        // Slot 0 is the root ConstraintLayout. It is not in sViewsWithIds, so it was located
        // through its tag, and clearing that tag frees the view's tag for other use.
        this.mboundView0 = (androidx.constraintlayout.widget.ConstraintLayout) bindings[0];
        this.mboundView0.setTag(null);
        // Stores this binding in the root view's tag so the binding can later be looked up from
        // that view.
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Bit 0 is the only flag, so any nonzero value means a rebind is pending.
                mDirtyFlags = 0x1L;
        }
        // Schedules the rebind instead of running it now; until executeBindings runs,
        // hasPendingBindings returns true.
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
            // No variable is stored, yet every id, known or unknown, is reported as accepted.
            return variableSet;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // With a local field count of 0 nothing is observed, so no field change ever asks for a
        // rebind.
        return false;
    }

    @Override
    protected void executeBindings() {
        synchronized(this) {
            // Nothing is bound to the views, so a pass only clears the flag; after it,
            // hasPendingBindings returns false.
            mDirtyFlags = 0;
        }
    }
}
