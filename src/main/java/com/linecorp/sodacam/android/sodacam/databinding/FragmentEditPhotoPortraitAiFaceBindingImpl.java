/*
 * Builds the concrete AI face binding. A static table gives slots 3 to 15 by view id,
 * ViewDataBinding.mapBindings fills a 16-slot array, and views found by tag fill slots 1 and 2.
 * The private constructor casts each slot into the parent's fields, then clears the tags left on
 * the tagged views, registers itself on the root and marks itself dirty. The layout has no
 * variables or expressions, so executeBindings only resets the dirty state.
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

public class FragmentEditPhotoPortraitAiFaceBindingImpl extends FragmentEditPhotoPortraitAiFaceBinding {

  @Nullable
  private static final ViewDataBinding.IncludedLayouts sIncludes;

  @Nullable
  private static final SparseIntArray sViewsWithIds;

  static {
    sIncludes = null;
    sViewsWithIds = new SparseIntArray();
    // The ids start at 3 because slot 0 is the root and slots 1 and 2 are matched by tag. The
    // highest slot, 15, gives the array size of 16 passed to mapBindings.
    sViewsWithIds.put(R.id.progress_view, 3);
    sViewsWithIds.put(R.id.bottom_actions, 4);
    sViewsWithIds.put(R.id.after_view, 5);
    sViewsWithIds.put(R.id.diff_view, 6);
    sViewsWithIds.put(R.id.text_tooltip, 7);
    sViewsWithIds.put(R.id.container_control, 8);
    sViewsWithIds.put(R.id.btn_original, 9);
    sViewsWithIds.put(R.id.container_banner, 10);
    sViewsWithIds.put(R.id.banner_vip, 11);
    sViewsWithIds.put(R.id.edit_ai_face_category_recycler_view, 12);
    sViewsWithIds.put(R.id.edit_ai_face_list_view, 13);
    sViewsWithIds.put(R.id.bottom_title_divider, 14);
    sViewsWithIds.put(R.id.view_ai_loading, 15);
  }

  // views
  @NonNull
  private final androidx.constraintlayout.widget.ConstraintLayout rootLayout;

  /**
   * -1 sets every bit, so the binding counts as pending until invalidateAll narrows it to 0x1.
   */
  private long dirtyFlags = -1;

  public FragmentEditPhotoPortraitAiFaceBindingImpl(@Nullable DataBindingComponent bindingComponent,
      @NonNull View root) {
    this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 16, sIncludes, sViewsWithIds));
  }

  private FragmentEditPhotoPortraitAiFaceBindingImpl(DataBindingComponent bindingComponent,
      View root, Object[] bindings) {
    // The order matches the parent constructor, not the slots. For example, bindings[2] is the
    // fourth argument (containerProgress) and bindings[1] is the twelfth (containerPreview).
    super(bindingComponent, root, 0
        , (com.linecorp.sodacam.android.gallery.galleryend.widget.PinchImageView) bindings[5]
        , (com.linecorp.sodacam.android.ep.common.banner.EPVipBannerView) bindings[11]
        , (android.view.View) bindings[4]
        , (androidx.constraintlayout.widget.ConstraintLayout) bindings[2]
        , (android.view.View) bindings[14]
        , (android.widget.ImageView) bindings[9]
        , (android.widget.FrameLayout) bindings[10]
        , (androidx.constraintlayout.widget.ConstraintLayout) bindings[8]
        , (com.linecorp.sodacam.android.edit.enhance.widget.EnhanceDiffView) bindings[6]
        , (androidx.recyclerview.widget.RecyclerView) bindings[12]
        , (androidx.recyclerview.widget.RecyclerView) bindings[13]
        , (androidx.constraintlayout.widget.ConstraintLayout) bindings[1]
        , (android.view.View) bindings[3]
        , (com.linecorp.sodacam.android.ep.common.tooltip.EditTextTooltip) bindings[7]
        , (com.linecorp.sodacam.android.ep.common.loading.ai.EditAiLoading) bindings[15]
        );
    // Only the views found by tag (containerProgress, the root and containerPreview) have their
    // tags cleared, and only after their slots have been read. Views matched by id need no such
    // step.
    this.containerProgress.setTag(null);
    this.rootLayout = (androidx.constraintlayout.widget.ConstraintLayout) bindings[0];
    this.rootLayout.setTag(null);
    this.containerPreview.setTag(null);
    // Stores this binding on the root so that it can be found from the view later.
    setRootTag(root);
    // Runs after setup so the scheduled rebind sees every field and tag in place.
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
    // No layout variables exist, so every id is accepted and the value ignored.
    boolean variableSet = true;
    return variableSet;
  }

  @Override
  protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
    return false;
  }

  @Override
  protected void executeBindings() {
    synchronized(this) {
      // Nothing is bound, so the pass only clears the flag that hasPendingBindings checks.
      this.dirtyFlags = 0;
    }
  }
}
