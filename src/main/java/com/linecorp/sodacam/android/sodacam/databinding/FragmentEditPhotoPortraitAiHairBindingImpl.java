/*
 * Fills the hair binding from one walk of the inflated tree and wires in the nested binding for
 * the included loading popup. mapBindings fills 20 slots: the root, a tagged container, the
 * included popup's binding and 17 views found by ID. The constructor then registers the popup as a
 * contained binding. After that, invalidation, pending checks, lifecycle owner and execution all
 * fan out from this binding to the popup. Dirty bit 0 records changes reported by the popup, and
 * bit 1 records a plain rebind request.
 */
package com.linecorp.sodacam.android.sodacam.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;
import androidx.lifecycle.LifecycleOwner;

import com.fendezo.soda.android.R;
import com.fendezo.viewcomponent.xml.screen.pinch.PinchImageView;
import com.linecorp.sodacam.android.infra.widget.SodaPowerSeekBar;

public class FragmentEditPhotoPortraitAiHairBindingImpl extends FragmentEditPhotoPortraitAiHairBinding  {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        // The 20 matches the bindings array length, because the include table is indexed by the
        // same slot numbers.
        sIncludes = new ViewDataBinding.IncludedLayouts(20);
        // Declares that the view at slot 0 contains an include tagged edit_ai_loading_popup.
        // mapBindings binds that included layout and stores the resulting binding object, not a
        // View, at slot 4.
        sIncludes.setIncludes(0, 
            new String[] {"edit_ai_loading_popup"},
            new int[] {4},
            new int[] {R.layout.edit_ai_loading_popup});
        sViewsWithIds = new SparseIntArray();
        // Slots 1 and 4 are absent here. Slot 1 is containerLayout, found by its layout tag, and
        // slot 4 is filled by the include entry above.
        sViewsWithIds.put(R.id.progress_view, 2);
        sViewsWithIds.put(R.id.bottom_actions, 3);
        sViewsWithIds.put(R.id.view_preview_touch_guide, 5);
        sViewsWithIds.put(R.id.after_view, 6);
        sViewsWithIds.put(R.id.diff_view, 7);
        sViewsWithIds.put(R.id.text_tooltip, 8);
        sViewsWithIds.put(R.id.container_control, 9);
        sViewsWithIds.put(R.id.power_seek_bar, 10);
        sViewsWithIds.put(R.id.btn_original, 11);
        sViewsWithIds.put(R.id.btn_brush, 12);
        sViewsWithIds.put(R.id.container_banner, 13);
        sViewsWithIds.put(R.id.banner_vip, 14);
        sViewsWithIds.put(R.id.bottom_layout, 15);
        sViewsWithIds.put(R.id.edit_ai_hair_category_recycler_view, 16);
        sViewsWithIds.put(R.id.edit_ai_hair_list_view, 17);
        sViewsWithIds.put(R.id.bottom_title_divider, 18);
        sViewsWithIds.put(R.id.container_brush_mode, 19);
    }
    /**
     * Slot 0, the outermost layout, is kept private. Outside code sees only containerLayout, which
     * is slot 1.
     */
    @NonNull
    private final androidx.constraintlayout.widget.ConstraintLayout rootLayout;

    public FragmentEditPhotoPortraitAiHairBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // Slots used: 0 is the root, 1 is containerLayout, 4 is the popup binding, and 2 through
        // 19 are the IDs listed above.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 20, sIncludes, sViewsWithIds));
    }
    private FragmentEditPhotoPortraitAiHairBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The local field count of 1 matches the single case 0 in onFieldChange, which is the
        // included popup.
        super(bindingComponent, root, 1
            , (com.linecorp.sodacam.android.gallery.galleryend.widget.PinchImageView) bindings[6]
            , (com.linecorp.sodacam.android.sodacam.databinding.EditAiLoadingPopupBinding) bindings[4]
            , (com.linecorp.sodacam.android.ep.common.banner.EPVipBannerView) bindings[14]
            , (android.view.View) bindings[3]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[15]
            , (android.view.View) bindings[18]
            , (android.widget.ImageView) bindings[12]
            , (android.widget.ImageView) bindings[11]
            , (android.widget.FrameLayout) bindings[13]
            , (android.widget.FrameLayout) bindings[19]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[9]
            , (com.linecorp.sodacam.android.edit.enhance.widget.EnhanceDiffView) bindings[7]
            , (androidx.recyclerview.widget.RecyclerView) bindings[16]
            , (androidx.recyclerview.widget.RecyclerView) bindings[17]
            , (com.linecorp.sodacam.android.infra.widget.SodaPowerSeekBar) bindings[10]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[1]
            , (android.view.View) bindings[2]
            , (com.linecorp.sodacam.android.ep.common.tooltip.EditTextTooltip) bindings[8]
            , (com.linecorp.sodacam.android.ep.common.widget.touchguide.EditPreviewTouchGuideView) bindings[5]
            );
        // Makes this binding the container of the popup. Rebind requests from the child then go
        // through this binding, and executeBindings runs the child from here.
        setContainedBinding(this.editAiLoadingPopup);
        this.rootLayout = (androidx.constraintlayout.widget.ConstraintLayout) bindings[0];
        // Both tagged views have their tags cleared after lookup. setRootTag then stores this
        // binding on root, so DataBindingUtil.getBinding(root) finds it.
        this.rootLayout.setTag(null);
        this.containerLayout.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Sets only bit 1, the plain rebind request. Bit 0 stays reserved for popup
                // changes and is left clear.
                mDirtyFlags = 0x2L;
        }
        // Invalidates the child too, so a full rebind also refreshes the popup's own bindings.
        editAiLoadingPopup.invalidateAll();
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        // Pending work in the popup counts as pending here, so anyone waiting on this binding also
        // waits on the child.
        if (editAiLoadingPopup.hasPendingBindings()) {
            return true;
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
            return variableSet;
    }

    @Override
    public void setLifecycleOwner(@Nullable LifecycleOwner lifecycleOwner) {
        super.setLifecycleOwner(lifecycleOwner);
        // Gives the popup the same owner, so any LiveData it observes follows this binding's
        // lifecycle instead of staying unobserved.
        editAiLoadingPopup.setLifecycleOwner(lifecycleOwner);
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Only local field 0 is registered, as the constructor's count of 1 shows. Any other id
        // falls through to false.
        switch (localFieldId) {
            case 0 :
                return onChangeEditAiLoadingPopup((com.linecorp.sodacam.android.sodacam.databinding.EditAiLoadingPopupBinding) object, fieldId);
        }
        return false;
    }
    private boolean onChangeEditAiLoadingPopup(com.linecorp.sodacam.android.sodacam.databinding.EditAiLoadingPopupBinding EditAiLoadingPopup, int fieldId) {
        // field id 0 stands for any change in the included binding
        if (fieldId == 0) {
            synchronized(this) {
                    // For example, a popup change arrives with fieldId 0 while flags are 0. Flags
                    // become 0x1, hasPendingBindings turns true, and the true return lets the base
                    // class schedule a rebind.
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        synchronized(this) {
            // Flags are cleared before the child runs. A change raised while the popup executes
            // therefore sets a new bit instead of being wiped.
            mDirtyFlags = 0;
        }
        // Runs the popup's pending bindings only if it has any, so an unchanged child costs
        // nothing.
        executeBindingsOn(editAiLoadingPopup);
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): editAiLoadingPopup
        flag 1 (0x2L): null
    flag mapping end*/
}
