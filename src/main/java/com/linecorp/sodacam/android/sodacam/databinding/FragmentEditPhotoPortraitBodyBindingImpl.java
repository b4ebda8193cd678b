/*
 * Binds the portrait body layout. It looks up views by id, hands them to the parent constructor,
 * and then tracks with a dirty flag whether a rebind is pending. sViewsWithIds maps each view id
 * to a slot in the array that mapBindings fills, and slot 0 holds the root ConstraintLayout. The
 * layout has no variables or observable fields, so a rebind changes no views and only clears the
 * flag. Every read and write of mDirtyFlags happens under the instance lock.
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

public class FragmentEditPhotoPortraitBodyBindingImpl extends FragmentEditPhotoPortraitBodyBinding {

  @Nullable
  private static final ViewDataBinding.IncludedLayouts sIncludes;

  @Nullable
  private static final SparseIntArray sViewsWithIds;

  static {
    sIncludes = null;
    // Slot numbers must be unique and must match the bindings indices cast in the private
    // constructor. The highest slot, 16, gives the array size of 17 passed to mapBindings.
    sViewsWithIds = new SparseIntArray();
    sViewsWithIds.put(R.id.view_loading, 1);
    sViewsWithIds.put(R.id.text_tooltip, 2);
    sViewsWithIds.put(R.id.container_control, 3);
    sViewsWithIds.put(com.naver.gfpsdk.R.id.seek_bar, 4);
    sViewsWithIds.put(R.id.btn_original, 5);
    sViewsWithIds.put(R.id.container_feature, 6);
    sViewsWithIds.put(R.id.text_bglock, 7);
    sViewsWithIds.put(R.id.btn_bglock, 8);
    sViewsWithIds.put(R.id.list_menu, 9);
    sViewsWithIds.put(R.id.bottom_title_divider, 10);
    sViewsWithIds.put(R.id.guide_bottom_bar, 11);
    sViewsWithIds.put(R.id.text_title, 12);
    sViewsWithIds.put(R.id.btn_close, 13);
    sViewsWithIds.put(R.id.btn_confirm, 14);
    sViewsWithIds.put(R.id.bg_fix_tooltip, 15);
    sViewsWithIds.put(R.id.view_ai_loading, 16);
  }

  // views
  @NonNull
  private final androidx.constraintlayout.widget.ConstraintLayout mboundView0;

  public FragmentEditPhotoPortraitBodyBindingImpl(@Nullable DataBindingComponent bindingComponent,
      @NonNull View root) {
    // 17 slots hold indices 0 through 16 from the table above.
    this(bindingComponent, root, mapBindings(bindingComponent, root, 17, sIncludes, sViewsWithIds));
  }
  private FragmentEditPhotoPortraitBodyBindingImpl(DataBindingComponent bindingComponent,
      View root, Object[] bindings) {
    super(bindingComponent, root, 0
        , (android.widget.TextView) bindings[15]
        , (android.view.View) bindings[10]
        , (com.linecorp.sodacam.android.ep.common.widget.CustomSwitchCompat) bindings[8]
        , (android.widget.ImageView) bindings[13]
        , (android.widget.ImageView) bindings[14]
        , (android.widget.ImageView) bindings[5]
        , (androidx.constraintlayout.widget.ConstraintLayout) bindings[3]
        , (androidx.constraintlayout.widget.ConstraintLayout) bindings[6]
        , (androidx.constraintlayout.widget.Guideline) bindings[11]
        , (androidx.recyclerview.widget.RecyclerView) bindings[9]
        , (com.linecorp.sodacam.android.infra.widget.SodaPowerSeekBar) bindings[4]
        , (android.widget.TextView) bindings[7]
        , (android.widget.TextView) bindings[12]
        , (com.linecorp.sodacam.android.ep.common.tooltip.EditTextTooltip) bindings[2]
        , (com.linecorp.sodacam.android.ep.common.loading.ai.EditAiLoading) bindings[16]
        , (com.linecorp.sodacam.android.ep.common.loading.CommonEditLoading) bindings[1]
        );
    this.mboundView0 = (androidx.constraintlayout.widget.ConstraintLayout) bindings[0];
    // Clears the root's binding tag after mapping. setRootTag then records this binding on root,
    // so it can be found from the view later.
    this.mboundView0.setTag(null);
    setRootTag(root);
    // Marks the binding dirty so that the first rebind runs.
    invalidateAll();
  }

  @Override
  public void invalidateAll() {
    synchronized(this) {
        // Only bit 0x1 is used, and any nonzero value means a rebind is pending.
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
      // The layout declares no variables, so nothing is stored and every id reports true.
      return variableSet;
  }

  @Override
  protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
    // No observable fields are tracked, so a change never triggers a rebind.
    return false;
  }

  @Override
  protected void executeBindings() {
    synchronized(this) {
      // There are no expressions to evaluate; the rebind only clears the pending state.
      mDirtyFlags = 0;
    }
  }
  // dirty flag
  private  long mDirtyFlags = 0xffffffffffffffffL;
}
