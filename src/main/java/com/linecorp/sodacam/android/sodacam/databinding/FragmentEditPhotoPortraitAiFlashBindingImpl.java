/*
 * Builds the concrete AI flash binding. A static table maps 19 view ids to slots 1 to 19,
 * ViewDataBinding.mapBindings fills a 20-slot array, and the private constructor casts every slot,
 * including slot 0, the root, into the parent's fields. The binding then clears the root's tag,
 * registers itself on the root and marks itself dirty. The layout has no variables, so
 * executeBindings only resets the dirty flag.
 */
package com.linecorp.sodacam.android.sodacam.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.fendezo.soda.android.R;
import com.fendezo.viewcomponent.xml.screen.pinch.PinchImageView;
import com.linecorp.sodacam.android.infra.widget.SodaPowerSeekBar;

public class FragmentEditPhotoPortraitAiFlashBindingImpl extends FragmentEditPhotoPortraitAiFlashBinding {

  @Nullable
  private static final ViewDataBinding.IncludedLayouts sIncludes;

  @Nullable
  private static final SparseIntArray sViewsWithIds;

  static {
    sIncludes = null;
    sViewsWithIds = new SparseIntArray();
    // Slot 0 is reserved for the root, so the entries run from 1 to 19 and mapBindings is given a
    // size of 20.
    sViewsWithIds.put(R.id.after_view, 1);
    sViewsWithIds.put(R.id.diff_view, 2);
    sViewsWithIds.put(R.id.text_tooltip, 3);
    sViewsWithIds.put(R.id.container_control, 4);
    sViewsWithIds.put(R.id.btn_original, 5);
    sViewsWithIds.put(R.id.container_banner, 6);
    sViewsWithIds.put(R.id.banner_vip, 7);
    sViewsWithIds.put(R.id.container_feature, 8);
    // This id is read from another package's R class. mapBindings matches by value, so the entry
    // only fills slot 9 if that constant equals the id the layout gives the seek bar.
    sViewsWithIds.put(com.naver.gfpsdk.R.id.seek_bar, 9);
    sViewsWithIds.put(R.id.text_sample_guide, 10);
    sViewsWithIds.put(R.id.bottom_title_divider, 11);
    sViewsWithIds.put(R.id.guide_bottom_bar, 12);
    sViewsWithIds.put(R.id.icon_title_badge, 13);
    sViewsWithIds.put(R.id.text_title, 14);
    sViewsWithIds.put(R.id.btn_close, 15);
    sViewsWithIds.put(R.id.btn_confirm, 16);
    sViewsWithIds.put(R.id.banner_free_count, 17);
    sViewsWithIds.put(R.id.view_loading, 18);
    sViewsWithIds.put(R.id.view_ai_loading, 19);
  }

  /**
   * -1 marks everything pending until invalidateAll narrows it to 0x1.
   */
  private long dirtyFlags = -1;

  public FragmentEditPhotoPortraitAiFlashBindingImpl(@Nullable DataBindingComponent bindingComponent,
      @NonNull View root) {
    this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 20, sIncludes, sViewsWithIds));
  }

  private FragmentEditPhotoPortraitAiFlashBindingImpl(DataBindingComponent bindingComponent,
      View root, Object[] bindings) {
    // bindings[0] goes straight into the inherited rootLayout field. For example, bindings[17] is
    // the second argument (bannerFreeCount) because the parent uses field order, not slot order.
    super(bindingComponent, root, 0
        , (com.linecorp.sodacam.android.gallery.galleryend.widget.PinchImageView) bindings[1]
        , (com.linecorp.sodacam.android.vip.widget.UnlockTooltipLayer) bindings[17]
        , (com.linecorp.sodacam.android.ep.common.banner.EPVipBannerView) bindings[7]
        , (android.view.View) bindings[11]
        , (android.widget.ImageView) bindings[15]
        , (android.widget.ImageView) bindings[16]
        , (android.widget.ImageView) bindings[5]
        , (android.widget.FrameLayout) bindings[6]
        , (androidx.constraintlayout.widget.ConstraintLayout) bindings[4]
        , (androidx.constraintlayout.widget.ConstraintLayout) bindings[8]
        , (com.linecorp.sodacam.android.edit.enhance.widget.EnhanceDiffView) bindings[2]
        , (androidx.constraintlayout.widget.Guideline) bindings[12]
        , (android.widget.ImageView) bindings[13]
        , (androidx.constraintlayout.widget.ConstraintLayout) bindings[0]
        , (com.linecorp.sodacam.android.infra.widget.SodaPowerSeekBar) bindings[9]
        , (android.widget.TextView) bindings[10]
        , (android.widget.TextView) bindings[14]
        , (com.linecorp.sodacam.android.ep.common.tooltip.EditTextTooltip) bindings[3]
        , (com.linecorp.sodacam.android.ep.common.loading.ai.EditAiLoading) bindings[19]
        , (com.linecorp.sodacam.android.ep.common.loading.CommonEditLoading) bindings[18]
        );
    // rootLayout was assigned by super just above, so it is non-null here; clearing its tag drops
    // the marker that mapBindings used to find it.
    this.rootLayout.setTag(null);
    setRootTag(root);
    // Comes after all fields and tags are in place, so the rebind it requests sees a finished
    // binding.
    invalidateAll();
  }

  @Override
  public void invalidateAll() {
    synchronized(this) {
        dirtyFlags = 0x1L;
    }
    requestRebind();
  }

  @Override
  public boolean hasPendingBindings() {
    synchronized(this) {
        if (dirtyFlags != 0) {
            return true;
        }
    }
    return false;
  }

  @Override
  public boolean setVariable(int variableId, @Nullable Object variable)  {
    // No layout variables exist, so the value is ignored and true is returned for every id.
    boolean variableSet = true;
    return variableSet;
  }

  @Override
  protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
    // Nothing is observed with 0 local fields, so a change notice never triggers a rebind.
    return false;
  }

  @Override
  protected void executeBindings() {
    // The pass has no expressions to run; resetting dirtyFlags to 0 is what makes
    // hasPendingBindings return false.
    synchronized(this) {
      this.dirtyFlags = 0;
    }
  }
}
