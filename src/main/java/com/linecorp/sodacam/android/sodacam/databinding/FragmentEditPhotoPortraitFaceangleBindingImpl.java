/*
 * Binds the face-angle portrait layout. Most views are found through the id table. Slot 1,
 * containerFeature, is not in the table; mapBindings fills it from the view's binding tag, as it
 * does the root in slot 0. Both tags are cleared after mapping. A single dirty flag under the
 * instance lock tracks pending rebinds, and with no variables or observable fields a rebind only
 * resets it.
 */
package com.linecorp.sodacam.android.sodacam.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.fendezo.soda.android.R;
import com.linecorp.sodacam.android.infra.widget.SodaPowerSeekBar;

public class FragmentEditPhotoPortraitFaceangleBindingImpl extends FragmentEditPhotoPortraitFaceangleBinding {

  @Nullable
  private static final ViewDataBinding.IncludedLayouts sIncludes;

  @Nullable
  private static final SparseIntArray sViewsWithIds;

  static {
    sIncludes = null;
    // Slots start at 2 because slots 0 and 1 come from tags. The highest slot, 14, gives the array
    // size of 15.
    sViewsWithIds = new SparseIntArray();
    sViewsWithIds.put(R.id.bottom_actions, 2);
    sViewsWithIds.put(R.id.guideline_top, 3);
    sViewsWithIds.put(R.id.tooltip_name_text_view, 4);
    sViewsWithIds.put(R.id.face_guide_layout, 5);
    sViewsWithIds.put(R.id.view_loading, 6);
    sViewsWithIds.put(R.id.container_control, 7);
    sViewsWithIds.put(com.naver.gfpsdk.R.id.seek_bar, 8);
    sViewsWithIds.put(R.id.btn_original, 9);
    sViewsWithIds.put(R.id.container_banner, 10);
    sViewsWithIds.put(R.id.list_menu, 11);
    sViewsWithIds.put(R.id.bottom_title_divider, 12);
    sViewsWithIds.put(R.id.guide_bottom_bar, 13);
    sViewsWithIds.put(R.id.banner_free_count, 14);
  }

  // views
  @NonNull
  private final androidx.constraintlayout.widget.ConstraintLayout mboundView0;

  public FragmentEditPhotoPortraitFaceangleBindingImpl(@Nullable DataBindingComponent bindingComponent,
      @NonNull View root) {
    this(bindingComponent, root, mapBindings(bindingComponent, root, 15, sIncludes, sViewsWithIds));
  }
  private FragmentEditPhotoPortraitFaceangleBindingImpl(DataBindingComponent bindingComponent,
      View root, Object[] bindings) {
    // Arguments follow the parent's parameter order, not slot order. Slot 14 comes first as
    // bannerFreeCount, and slot 1 becomes containerFeature.
    super(bindingComponent, root, 0
        , (com.linecorp.sodacam.android.vip.widget.UnlockTooltipLayer) bindings[14]
        , (android.view.View) bindings[2]
        , (android.view.View) bindings[12]
        , (android.widget.ImageView) bindings[9]
        , (android.widget.FrameLayout) bindings[10]
        , (androidx.constraintlayout.widget.ConstraintLayout) bindings[7]
        , (androidx.constraintlayout.widget.ConstraintLayout) bindings[1]
        , (com.linecorp.sodacam.android.ep.common.face.FaceGuideLayout) bindings[5]
        , (androidx.constraintlayout.widget.Guideline) bindings[13]
        , (android.widget.Space) bindings[3]
        , (androidx.recyclerview.widget.RecyclerView) bindings[11]
        , (com.linecorp.sodacam.android.infra.widget.SodaPowerSeekBar) bindings[8]
        , (android.widget.TextView) bindings[4]
        , (com.linecorp.sodacam.android.ep.common.loading.CommonEditLoading) bindings[6]
        );
    // Must run after super so that containerFeature is already assigned. It clears the binding tag
    // that mapBindings read.
    this.containerFeature.setTag(null);
    this.mboundView0 = (androidx.constraintlayout.widget.ConstraintLayout) bindings[0];
    this.mboundView0.setTag(null);
    // Stores this binding on root so it can be looked up later.
    setRootTag(root);
    invalidateAll();
  }

  @Override
  public void invalidateAll() {
    synchronized(this) {
        // Any nonzero value signals a pending rebind; 0x1 is the only bit used.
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
      // There are no variables to set, so every id is accepted and nothing is stored.
      return variableSet;
  }

  @Override
  protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
    return false;
  }

  @Override
  protected void executeBindings() {
    synchronized(this) {
      // Clearing to zero ends the pending state; no view is touched.
      mDirtyFlags = 0;
    }
  }
  // dirty flag
  private  long mDirtyFlags = 0xffffffffffffffffL;
}
