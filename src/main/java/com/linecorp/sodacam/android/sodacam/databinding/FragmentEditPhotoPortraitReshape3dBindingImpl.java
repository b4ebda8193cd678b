/*
 * Connects one inflated editing screen to the typed view fields of its parent binding class. A
 * static table gives sixteen view ids slots 1 to 16 in an array that mapBindings fills while
 * walking the view tree, and slot 0 receives the root ConstraintLayout. The private constructor
 * casts each slot and passes it to the parent in the parent's parameter order. No variables or
 * observable fields exist here, so the invalidateAll, requestRebind and executeBindings cycle only
 * sets and clears one dirty bit and never changes a view.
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
import com.linecorp.sodacam.android.ep.common.loading.CommonEditLoading;
import com.linecorp.sodacam.android.infra.widget.SodaPowerSeekBar;
import com.fendezo.soda.android.R;

public class FragmentEditPhotoPortraitReshape3dBindingImpl extends FragmentEditPhotoPortraitReshape3dBinding  {

    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    /**
     * Maps a view id to its slot in the bindings array; every slot must stay below the 17 passed
     * to mapBindings, so adding an entry means raising that count too.
     */
    private static final SparseIntArray sViewsWithIds;
    static {
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.guideline_top, 1);
        sViewsWithIds.put(R.id.tooltip_name_text_view, 2);
        sViewsWithIds.put(R.id.face_guide_layout, 3);
        sViewsWithIds.put(R.id.view_loading, 4);
        sViewsWithIds.put(R.id.container_control, 5);
        // The seek bar's id is read from another package's R class rather than the app's own, so
        // the lookup only finds the view if that id matches the one in the layout.
        sViewsWithIds.put(com.naver.gfpsdk.R.id.seek_bar, 6);
        sViewsWithIds.put(R.id.btn_original, 7);
        sViewsWithIds.put(R.id.container_banner, 8);
        sViewsWithIds.put(R.id.container_feature, 9);
        sViewsWithIds.put(R.id.list_menu, 10);
        sViewsWithIds.put(R.id.bottom_title_divider, 11);
        sViewsWithIds.put(R.id.guide_bottom_bar, 12);
        sViewsWithIds.put(R.id.icon_title_vip, 13);
        sViewsWithIds.put(R.id.text_title, 14);
        sViewsWithIds.put(R.id.btn_close, 15);
        sViewsWithIds.put(R.id.btn_confirm, 16);
    }
    // views
    private final ConstraintLayout mboundView0;

    public FragmentEditPhotoPortraitReshape3dBindingImpl(DataBindingComponent bindingComponent, View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 17, sIncludes, sViewsWithIds));
    }
    private FragmentEditPhotoPortraitReshape3dBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Argument order follows the parent constructor, not slot order: the first view argument
        // reads slot 11 (bottom_title_divider) and the next reads 15 (btn_close). The leading 0
        // means no observable fields are tracked.
        super(bindingComponent, root, 0
            , (View) bindings[11]
            , (ImageView) bindings[15]
            , (ImageView) bindings[16]
            , (ImageView) bindings[7]
            , (FrameLayout) bindings[8]
            , (ConstraintLayout) bindings[5]
            , (ConstraintLayout) bindings[9]
            , (FaceGuideLayout) bindings[3]
            , (Guideline) bindings[12]
            , (Space) bindings[1]
            , (ImageView) bindings[13]
            , (RecyclerView) bindings[10]
            , (SodaPowerSeekBar) bindings[6]
            , (TextView) bindings[14]
            , (TextView) bindings[2]
            , (CommonEditLoading) bindings[4]
            );
        this.mboundView0 = (ConstraintLayout) bindings[0];
        // Clears the marker tag that mapBindings used to recognise the root, and setRootTag then
        // stores this binding on the root so it can be fetched from that view later.
        this.mboundView0.setTag(null);
        setRootTag(root);
        // Runs after the field initializer has set mDirtyFlags to all ones, so the flags end at 1
        // and one first, empty rebind is queued.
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
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, Object variable)  {
        boolean variableSet = true;
            // The layout declares no variables, so nothing is stored and every id is reported as
            // set.
            return variableSet;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        synchronized(this) {
            mDirtyFlags = 0;
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
