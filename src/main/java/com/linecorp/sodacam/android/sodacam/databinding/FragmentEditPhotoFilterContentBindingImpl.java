/*
 * Binds the photo filter editing layout. mapBindings walks the inflated tree into a 23-slot array,
 * using sViewsWithIds to place twenty-two id'd views. The constructor casts each slot to the type
 * the parent expects and passes them in the parent's parameter order, keeping slot 0 as the root.
 * It then marks itself dirty and requests a rebind. executeBindings only clears that mark, because
 * no variables, expressions or observed fields exist.
 */
package com.linecorp.sodacam.android.sodacam.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.fendezo.soda.android.R;
import com.linecorp.sodacam.android.ep.photo.filter.EPFilterBottomView;
import com.linecorp.sodacam.android.infra.widget.SodaPowerSeekBar;

public class FragmentEditPhotoFilterContentBindingImpl extends FragmentEditPhotoFilterContentBinding  {

    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes = null;
    /**
     * Assigns slots 1 to 22 to view ids; slot 0 stays reserved for the root ConstraintLayout.
     */
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds = new android.util.SparseIntArray();
    static {
        sViewsWithIds.put(R.id.guideline_top, 1);
        sViewsWithIds.put(R.id.tooltip_name_view, 2);
        sViewsWithIds.put(R.id.tooltip_name_text_view, 3);
        sViewsWithIds.put(R.id.tooltip_name_explain_text_view, 4);
        sViewsWithIds.put(R.id.edit_view_tooltip, 5);
        sViewsWithIds.put(R.id.text_tooltip, 6);
        sViewsWithIds.put(R.id.container_control, 7);
        sViewsWithIds.put(R.id.btn_undo, 8);
        sViewsWithIds.put(R.id.btn_redo, 9);
        // This id is read from a library's R class rather than the app's. The view lands in slot
        // 10 only if that id value matches the seek bar's id in this layout.
        sViewsWithIds.put(com.naver.gfpsdk.R.id.seek_bar, 10);
        sViewsWithIds.put(R.id.btn_original, 11);
        sViewsWithIds.put(R.id.btn_brush, 12);
        sViewsWithIds.put(R.id.container_banner, 13);
        sViewsWithIds.put(R.id.banner_vip, 14);
        sViewsWithIds.put(R.id.category_tooltip, 15);
        sViewsWithIds.put(R.id.container_feature, 16);
        sViewsWithIds.put(R.id.edit_filter_bottom_view, 17);
        sViewsWithIds.put(R.id.guide_main_menu, 18);
        sViewsWithIds.put(R.id.container_layer_eraser_mode, 19);
        sViewsWithIds.put(R.id.edit_async_progress_view, 20);
        sViewsWithIds.put(R.id.close_btn, 21);
        sViewsWithIds.put(R.id.progress, 22);
    }
    @NonNull
    private final androidx.constraintlayout.widget.ConstraintLayout mboundView0;
    // Non-zero while a rebind is pending
    private long mDirtyFlags = -1L;

    public FragmentEditPhotoFilterContentBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // 23 is the root plus the twenty-two mapped ids; each index used below must be smaller
        // than this.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 23, sIncludes, sViewsWithIds));
    }
    private FragmentEditPhotoFilterContentBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Traced example: bindings[14], mapped from banner_vip, is cast to EPVipBannerView and
        // becomes vipBannerView. bindings[1], from guideline_top, is cast to Space and becomes
        // topGuideline. A view whose class does not match its cast throws ClassCastException here,
        // at construction.
        super(bindingComponent, root, 0
            , (com.linecorp.sodacam.android.ep.common.banner.EPVipBannerView) bindings[14]
            , (android.widget.ImageView) bindings[12]
            , (android.widget.ImageView) bindings[11]
            , (android.widget.ImageView) bindings[9]
            , (android.widget.ImageView) bindings[8]
            , (android.widget.TextView) bindings[15]
            , (android.widget.ImageButton) bindings[21]
            , (android.widget.FrameLayout) bindings[13]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[7]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[16]
            , (android.widget.FrameLayout) bindings[19]
            , (android.widget.RelativeLayout) bindings[20]
            , (com.linecorp.sodacam.android.ep.photo.filter.EPFilterBottomView) bindings[17]
            , (android.widget.TextView) bindings[5]
            , (androidx.constraintlayout.widget.Guideline) bindings[18]
            , (android.widget.Space) bindings[1]
            , (com.linecorp.sodacam.android.view.widget.PercentProgressView) bindings[22]
            , (com.linecorp.sodacam.android.infra.widget.SodaPowerSeekBar) bindings[10]
            , (com.linecorp.sodacam.android.ep.common.tooltip.EditTextTooltip) bindings[6]
            , (android.widget.TextView) bindings[4]
            , (android.widget.TextView) bindings[3]
            , (android.widget.LinearLayout) bindings[2]
            );
        this.mboundView0 = (androidx.constraintlayout.widget.ConstraintLayout) bindings[0];
        // A null tag stops the root being processed again as an unbound view; setRootTag then
        // stores this binding on the root.
        this.mboundView0.setTag(null);
        setRootTag(root);
        // Called while the constructor is still running, so the first frame after creation runs
        // executeBindings once.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // One bit (value 1) marks the binding stale; requestRebind schedules
                // executeBindings, which resets it to 0.
                mDirtyFlags = 0x1L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // mDirtyFlags starts at -1, so this holds true from construction until the first
            // executeBindings.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        // Accepts any variableId, keeps nothing and always returns true.
        boolean variableSet = true;
        return variableSet;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // With a local field count of 0, no observable is registered, so no field change can
        // trigger a rebind.
        return false;
    }

    @Override
    protected void executeBindings() {
        synchronized(this) {
            // Nothing is bound to these views, so executing bindings only clears the dirty state.
            mDirtyFlags = 0;
        }
    }
}
