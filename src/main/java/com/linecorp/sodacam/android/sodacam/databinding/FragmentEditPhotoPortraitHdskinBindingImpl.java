/*
 * Builds the hdskin layout's binding from an inflated view tree. mapBindings fills a 14-slot
 * array, with the root at slot 0 and every other view found through the ids in sViewsWithIds. The
 * constructor then casts each slot into the matching base field. There are no included layouts,
 * variables or observed fields, so a binding pass only clears the single dirty bit.
 */
package com.linecorp.sodacam.android.sodacam.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.fendezo.soda.android.R;
import com.linecorp.sodacam.android.infra.widget.SodaPowerSeekBar;

public class FragmentEditPhotoPortraitHdskinBindingImpl extends FragmentEditPhotoPortraitHdskinBinding  {

    @Nullable
    private static final IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        // No included layouts, so mapBindings creates no nested bindings.
        sIncludes = null;
        // Slots 1 to 13 come from this table; slot 0, the root, is not listed and is located
        // through its tag.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.text_tooltip, 1);
        sViewsWithIds.put(R.id.container_control, 2);
        sViewsWithIds.put(R.id.btn_original, 3);
        sViewsWithIds.put(R.id.container_banner, 4);
        sViewsWithIds.put(R.id.container_feature, 5);
        sViewsWithIds.put(com.naver.gfpsdk.R.id.seek_bar, 6);
        sViewsWithIds.put(R.id.bottom_title_divider, 7);
        sViewsWithIds.put(R.id.guide_bottom_bar, 8);
        sViewsWithIds.put(R.id.icon_title_vip, 9);
        sViewsWithIds.put(R.id.text_title, 10);
        sViewsWithIds.put(R.id.btn_close, 11);
        sViewsWithIds.put(R.id.btn_confirm, 12);
        sViewsWithIds.put(R.id.view_ai_loading, 13);
    }
    @NonNull
    private final androidx.constraintlayout.widget.ConstraintLayout mboundView0;

    public FragmentEditPhotoPortraitHdskinBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // 14 must be at least one more than the highest slot read (13), or bindings[13] would be
        // out of range.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 14, sIncludes, sViewsWithIds));
    }
    private FragmentEditPhotoPortraitHdskinBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // 0 observed local fields, matching onFieldChange always returning false.
        super(bindingComponent, root, 0
            , (android.view.View) bindings[7]
            , (android.widget.ImageView) bindings[11]
            , (android.widget.ImageView) bindings[12]
            , (android.widget.ImageView) bindings[3]
            , (android.widget.FrameLayout) bindings[4]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[2]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[5]
            , (androidx.constraintlayout.widget.Guideline) bindings[8]
            , (android.widget.ImageView) bindings[9]
            , (com.linecorp.sodacam.android.infra.widget.SodaPowerSeekBar) bindings[6]
            , (android.widget.TextView) bindings[10]
            , (com.linecorp.sodacam.android.ep.common.tooltip.EditTextTooltip) bindings[1]
            , (com.linecorp.sodacam.android.ep.common.loading.ai.EditAiLoading) bindings[13]
            );
        this.mboundView0 = (androidx.constraintlayout.widget.ConstraintLayout) bindings[0];
        // The root's lookup tag is cleared before setRootTag stores this binding on it for
        // DataBindingUtil.getBinding.
        this.mboundView0.setTag(null);
        setRootTag(root);
        // Replaces the all-ones initial flags with 0x1 and schedules the first pass.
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
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        return variableSet;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Nothing is observed, so no field change ever schedules a rebind.
        return false;
    }

    @Override
    protected void executeBindings() {
        synchronized(this) {
            // Nothing is bound, so the pass consists only of clearing the flag. hasPendingBindings
            // then returns false until invalidateAll sets bit 0 again.
            mDirtyFlags = 0;
        }
    }
    // bit 0: full rebind requested
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
