/*
 * Binds the face-ratio portrait layout. mapBindings fills a 17-slot array from the root (slot 0)
 * and the id table (slots 1 to 16). The private constructor casts each slot into the parent's
 * fields. A dirty flag guarded by the instance lock tracks whether a rebind is pending. No
 * variables or observable fields exist, so executing the bindings only clears the flag.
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

public class FragmentEditPhotoPortraitFaceratioBindingImpl extends FragmentEditPhotoPortraitFaceratioBinding {

  @Nullable
  private static final ViewDataBinding.IncludedLayouts sIncludes;

  @Nullable
  private static final SparseIntArray sViewsWithIds;

  static {
    sIncludes = null;
    // Every slot from 1 to 16 has an id here, so no view other than the root is found by tag. This
    // differs from the face-angle binding, where slot 1 comes from a tag.
    sViewsWithIds = new SparseIntArray();
    sViewsWithIds.put(R.id.guideline_top, 1);
    sViewsWithIds.put(R.id.tooltip_name_text_view, 2);
    sViewsWithIds.put(R.id.face_guide_layout, 3);
    sViewsWithIds.put(R.id.view_loading, 4);
    sViewsWithIds.put(R.id.container_control, 5);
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
  @NonNull
  private final androidx.constraintlayout.widget.ConstraintLayout mboundView0;

  public FragmentEditPhotoPortraitFaceratioBindingImpl(@Nullable DataBindingComponent bindingComponent,
      @NonNull View root) {
    // 17 is the highest slot, 16, plus one.
    this(bindingComponent, root, mapBindings(bindingComponent, root, 17, sIncludes, sViewsWithIds));
  }
  private FragmentEditPhotoPortraitFaceratioBindingImpl(DataBindingComponent bindingComponent,
      View root, Object[] bindings) {
    // Arguments follow the parent's parameter order. For example, bindings[15] becomes btnClose
    // and bindings[16] becomes btnConfirm, matching the ids in the table.
    super(bindingComponent, root, 0
        , (android.view.View) bindings[11]
        , (android.widget.ImageView) bindings[15]
        , (android.widget.ImageView) bindings[16]
        , (android.widget.ImageView) bindings[7]
        , (android.widget.FrameLayout) bindings[8]
        , (androidx.constraintlayout.widget.ConstraintLayout) bindings[5]
        , (androidx.constraintlayout.widget.ConstraintLayout) bindings[9]
        , (com.linecorp.sodacam.android.ep.common.face.FaceGuideLayout) bindings[3]
        , (androidx.constraintlayout.widget.Guideline) bindings[12]
        , (android.widget.Space) bindings[1]
        , (android.widget.ImageView) bindings[13]
        , (androidx.recyclerview.widget.RecyclerView) bindings[10]
        , (com.linecorp.sodacam.android.infra.widget.SodaPowerSeekBar) bindings[6]
        , (android.widget.TextView) bindings[14]
        , (android.widget.TextView) bindings[2]
        , (com.linecorp.sodacam.android.ep.common.loading.CommonEditLoading) bindings[4]
        );
    this.mboundView0 = (androidx.constraintlayout.widget.ConstraintLayout) bindings[0];
    // Clears the root's binding tag once mapping is done.
    this.mboundView0.setTag(null);
    setRootTag(root);
    // The first rebind is scheduled here, so a new instance reports pending bindings until it
    // runs.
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
      // True whenever any bit is set, including the all-ones starting value.
      if (mDirtyFlags != 0) {
        return true;
      }
    }
    return false;
  }

  @Override
  public boolean setVariable(int variableId, @Nullable Object variable)  {
    boolean variableSet = true;
      // No variables are declared, so nothing is stored and true is returned for every id.
      return variableSet;
  }

  @Override
  protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
    // No fields are observed, so a change never requests a rebind.
    return false;
  }

  @Override
  protected void executeBindings() {
    synchronized(this) {
      // Resetting to zero ends the pending state; no views are touched.
      mDirtyFlags = 0;
    }
  }
  // dirty flag
  private  long mDirtyFlags = 0xffffffffffffffffL;
}
