/*
 * Builds the automatic retouch binding from an inflated layout. Seventeen view ids are given slots
 * 1 to 17 in an 18-element array that mapBindings fills in one walk of the tree, and slot 0 takes
 * the root ConstraintLayout. The private constructor casts each slot and forwards it to the
 * abstract parent in that class's parameter order. No variables or observable fields are declared,
 * so the rebind cycle started by invalidateAll through requestRebind only toggles one dirty bit.
 */
package com.linecorp.sodacam.android.sodacam.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.Space;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.linecorp.sodacam.android.ep.common.face.FaceGuideLayout;
import com.linecorp.sodacam.android.ep.common.face.FaceTooltipLayout;
import com.linecorp.sodacam.android.ep.common.loading.CommonEditLoading;
import com.linecorp.sodacam.android.view.widget.EditTabLayout;
import com.fendezo.soda.android.R;

public class FragmentEditPhotoPortraitRetouchAutoBindingImpl extends FragmentEditPhotoPortraitRetouchAutoBinding  {

    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    /**
     * Each value is a slot below 18 and must be unique; a repeated slot would leave one view
     * unmapped.
     */
    private static final SparseIntArray sViewsWithIds;
    static {
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.guideline_top, 1);
        sViewsWithIds.put(R.id.tooltip_name_text_view, 2);
        sViewsWithIds.put(R.id.face_guide_layout, 3);
        sViewsWithIds.put(R.id.face_tooltip_layout, 4);
        sViewsWithIds.put(R.id.view_loading, 5);
        sViewsWithIds.put(R.id.recycler_option, 6);
        sViewsWithIds.put(R.id.container_control, 7);
        sViewsWithIds.put(R.id.btn_original, 8);
        sViewsWithIds.put(R.id.container_banner, 9);
        sViewsWithIds.put(R.id.container_feature, 10);
        sViewsWithIds.put(R.id.category_layout, 11);
        sViewsWithIds.put(R.id.list_menu, 12);
        sViewsWithIds.put(R.id.bottom_title_divider, 13);
        sViewsWithIds.put(R.id.guide_bottom_bar, 14);
        sViewsWithIds.put(R.id.text_title, 15);
        sViewsWithIds.put(R.id.btn_close, 16);
        sViewsWithIds.put(R.id.btn_confirm, 17);
    }
    // views
    private final ConstraintLayout mboundView0;

    public FragmentEditPhotoPortraitRetouchAutoBindingImpl(DataBindingComponent bindingComponent, View root) {
        // 18 is one more than the highest slot, 17, with slot 0 reserved for the root view.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 18, sIncludes, sViewsWithIds));
    }
    private FragmentEditPhotoPortraitRetouchAutoBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The parent's order differs from slot order: the first view argument reads slot 13
        // (bottom_title_divider), while the tenth reads slot 4 (face_tooltip_layout). The 0 means
        // no observable fields are tracked.
        super(bindingComponent, root, 0
            , (View) bindings[13]
            , (ImageView) bindings[16]
            , (ImageView) bindings[17]
            , (ImageView) bindings[8]
            , (EditTabLayout) bindings[11]
            , (FrameLayout) bindings[9]
            , (ConstraintLayout) bindings[7]
            , (ConstraintLayout) bindings[10]
            , (FaceGuideLayout) bindings[3]
            , (FaceTooltipLayout) bindings[4]
            , (Guideline) bindings[14]
            , (Space) bindings[1]
            , (RecyclerView) bindings[12]
            , (RecyclerView) bindings[6]
            , (TextView) bindings[15]
            , (TextView) bindings[2]
            , (CommonEditLoading) bindings[5]
            );
        this.mboundView0 = (ConstraintLayout) bindings[0];
        // Clears the root's marker tag used by mapBindings; setRootTag then records this binding
        // on the root.
        this.mboundView0.setTag(null);
        setRootTag(root);
        // The field initializer has already set mDirtyFlags to all ones, so this call leaves the
        // value at 1 and queues the first rebind.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                mDirtyFlags = 0x1L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // Any nonzero value counts as pending, whether the initial all-ones value or the
            // single bit set by invalidateAll.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, Object variable)  {
        // Nothing is stored because the layout has no variables; every id is answered with true.
        boolean variableSet = true;
            return variableSet;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // No fields are observed, so no change can request a rebind.
        return false;
    }

    @Override
    protected void executeBindings() {
        // Resetting the flags under the same lock as invalidateAll is the entire rebind; no view
        // is touched.
        synchronized(this) {
            mDirtyFlags = 0;
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
