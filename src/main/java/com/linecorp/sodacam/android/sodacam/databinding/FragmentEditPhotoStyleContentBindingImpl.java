/*
 * Concrete binding for the photo style-content layout. One pass over the inflated tree fills 25
 * slots, slot 1 being the child binding of an included tooltip layout. The child is registered as
 * local field 0 and as a contained binding, so it has to be invalidated, checked and executed
 * together with this binding. invalidateAll, hasPendingBindings and executeBindings each handle
 * this binding's own flag under its lock and then forward the same step to the child.
 * setLifecycleOwner forwards the owner as well. Changes reported by the child set bit 0 through
 * onFieldChange.
 */
package com.linecorp.sodacam.android.sodacam.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Space;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.fragment.app.FragmentContainerView;
import androidx.lifecycle.LifecycleOwner;

import com.linecorp.sodacam.android.ep.common.banner.EPVipBannerView;
import com.linecorp.sodacam.android.ep.photo.style.EPStyleBottomView;
import com.linecorp.sodacam.android.infra.widget.SodaPowerSeekBar;
import com.linecorp.sodacam.android.view.widget.PercentProgressView;
import com.fendezo.soda.android.R;

public class FragmentEditPhotoStyleContentBindingImpl extends FragmentEditPhotoStyleContentBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        // Sized to the 25 binding slots. The entry for slot 0, the root, declares one include
        // named ep_sticker_tooltip_layout; its binding goes into slot 1 and is built from
        // R.layout.ep_sticker_tooltip_layout.
        sIncludes = new ViewDataBinding.IncludedLayouts(25);
        sIncludes.setIncludes(0, 
            new String[] {"ep_sticker_tooltip_layout"},
            new int[] {1},
            new int[] {R.layout.ep_sticker_tooltip_layout});
        sViewsWithIds = new SparseIntArray();
        // Slots 0 and 1 are taken by the root and the include, so id-mapped views start at 2. The
        // last slot, 24, makes the total 25.
        sViewsWithIds.put(R.id.guideline_top, 2);
        sViewsWithIds.put(R.id.tooltip_name_view, 3);
        sViewsWithIds.put(R.id.tooltip_name_text_view, 4);
        sViewsWithIds.put(R.id.tooltip_name_explain_text_view, 5);
        sViewsWithIds.put(R.id.edit_view_tooltip, 6);
        sViewsWithIds.put(R.id.container_control, 7);
        sViewsWithIds.put(R.id.seek_bar_group, 8);
        sViewsWithIds.put(R.id.seek_bar_left, 9);
        sViewsWithIds.put(R.id.seek_bar_right, 10);
        sViewsWithIds.put(com.naver.gfpsdk.R.id.seek_bar, 11);
        sViewsWithIds.put(R.id.btn_original, 12);
        sViewsWithIds.put(R.id.container_banner, 13);
        sViewsWithIds.put(R.id.banner_vip, 14);
        sViewsWithIds.put(R.id.category_tooltip, 15);
        sViewsWithIds.put(R.id.container_feature, 16);
        sViewsWithIds.put(R.id.bottom_title_divider, 17);
        sViewsWithIds.put(R.id.guide_bottom_bar, 18);
        sViewsWithIds.put(R.id.edit_style_bottom_view, 19);
        sViewsWithIds.put(R.id.guide_main_menu, 20);
        sViewsWithIds.put(R.id.container_fragment, 21);
        sViewsWithIds.put(R.id.edit_async_progress_view, 22);
        sViewsWithIds.put(R.id.close_btn, 23);
        sViewsWithIds.put(R.id.progress, 24);
    }

    // Bit 0 (0x1L): the included tooltip binding changed; bit 1 (0x2L): full rebind requested.
    private long mDirtyFlags = -1L;

    public FragmentEditPhotoStyleContentBindingImpl(DataBindingComponent bindingComponent, View root) {
        // mapBindings walks root once, binds the include into slot 1 and places the other views by
        // sViewsWithIds into a 25-entry array.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 25, sIncludes, sViewsWithIds));
    }

    private FragmentEditPhotoStyleContentBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The 1 is the local field count; the included binding becomes local field 0, which
        // onFieldChange depends on. The casts must match the superclass parameter order, so slot
        // 0, the root, becomes constraintLayout3.
        super(bindingComponent, root, 1
                , (EPVipBannerView) bindings[14]
                , (View) bindings[17]
                , (ImageView) bindings[12]
                , (TextView) bindings[15]
                , (ImageButton) bindings[23]
                , (ConstraintLayout) bindings[0]
                , (FrameLayout) bindings[13]
                , (ConstraintLayout) bindings[7]
                , (ConstraintLayout) bindings[16]
                , (FragmentContainerView) bindings[21]
                , (RelativeLayout) bindings[22]
                , (EPStyleBottomView) bindings[19]
                , (TextView) bindings[6]
                , (Guideline) bindings[18]
                , (Guideline) bindings[20]
                , (Space) bindings[2]
                , (PercentProgressView) bindings[24]
                , (SodaPowerSeekBar) bindings[11]
                , (ConstraintLayout) bindings[8]
                , (TextView) bindings[9]
                , (TextView) bindings[10]
                , (EpStickerTooltipLayoutBinding) bindings[1]
                , (TextView) bindings[5]
                , (TextView) bindings[4]
                , (LinearLayout) bindings[3]
        );
        // Clears the root's tag, which was how slot 0 was found, so the view's tag is free.
        this.constraintLayout3.setTag(null);
        // Makes this binding the container of the included one, so rebind requests from the child
        // are routed through this binding.
        setContainedBinding(this.stickerTooltipLayout);
        setRootTag(root);
        invalidateAll();
    }

    /**
     * Returns true only when the change needs a rebind; any other fieldId is ignored and returns
     * false.
     */
    private boolean onChangeStickerTooltipLayout(EpStickerTooltipLayoutBinding binding, int fieldId) {
        // Field id 0 reports a change of the whole included binding.
        if (fieldId == 0) {
            synchronized(this) {
                // Adds to any pending bits instead of replacing them, so a requested full rebind
                // (0x2) survives.
                mDirtyFlags |= 0x1L;
                return true;
            }
        }
        return false;
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Assigns rather than ORs, so a pending bit 0 is absorbed into the full rebind
                // that bit 1 marks.
                mDirtyFlags = 0x2L;
        }
        // Invalidates the included binding as well, so the next pass refreshes its views too, not
        // only this layout's.
        stickerTooltipLayout.invalidateAll();
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        // Checked after this binding's own lock is released; a pending child alone makes the whole
        // binding report pending work.
        if (stickerTooltipLayout.hasPendingBindings()) {
            return true;
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        // Every variableId is reported as accepted and none is stored.
        return true;
    }

    @Override
    public void setLifecycleOwner(@Nullable LifecycleOwner lifecycleOwner) {
        super.setLifecycleOwner(lifecycleOwner);
        // Forwarded so the included binding observes with the same owner; without this the child
        // would keep its earlier owner, or none.
        stickerTooltipLayout.setLifecycleOwner(lifecycleOwner);
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Only local field 0, the included binding, is observed; any other id is ignored.
        if (localFieldId != 0) {
            return false;
        }
        return onChangeStickerTooltipLayout((EpStickerTooltipLayoutBinding) object, fieldId);
    }

    @Override
    protected void executeBindings() {
        synchronized(this) {
            // This layout binds no expressions of its own, so a pass clears the flags and then
            // lets the included binding run its pending work.
            mDirtyFlags = 0;
        }
        executeBindingsOn(stickerTooltipLayout);
    }
}
