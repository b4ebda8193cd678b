/*
 * Builds the concrete eraser binding in three steps. A static table maps each view id to a slot,
 * ViewDataBinding.mapBindings walks the inflated tree to fill a 20-slot array, and the private
 * constructor casts each slot into the parent's fields. The binding then stores itself on the root
 * and marks itself dirty. The layout has no variables or expressions, so executeBindings only
 * clears the dirty state.
 */
package com.linecorp.sodacam.android.sodacam.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.fendezo.soda.android.R;
import com.linecorp.sodacam.android.infra.widget.SodaPowerSeekBar;

public class FragmentEditPhotoFilterLayerEraserBindingImpl extends FragmentEditPhotoFilterLayerEraserBinding {

  @Nullable
  private static final ViewDataBinding.IncludedLayouts sIncludes;

  @Nullable
  private static final SparseIntArray sViewsWithIds;

  static {
    sIncludes = null;
    // Slot 0 is kept for the root layout, so the ids start at 1. With 19 entries the highest slot
    // is 19, which is why mapBindings is given a size of 20.
    sViewsWithIds = new SparseIntArray();
    sViewsWithIds.put(R.id.bottom_actions, 1);
    sViewsWithIds.put(R.id.view_preview_touch_guide, 2);
    sViewsWithIds.put(R.id.container_brush_control, 3);
    sViewsWithIds.put(R.id.btn_brush_undo, 4);
    sViewsWithIds.put(R.id.btn_brush_redo, 5);
    sViewsWithIds.put(R.id.btn_brush_seekbar_show, 6);
    sViewsWithIds.put(R.id.btn_brush_original, 7);
    sViewsWithIds.put(R.id.container_brush_seekbar, 8);
    sViewsWithIds.put(R.id.brush_no_name_seek_bar, 9);
    sViewsWithIds.put(R.id.brush_scale_label, 10);
    sViewsWithIds.put(R.id.brush_scale_seek_bar, 11);
    sViewsWithIds.put(R.id.brush_opacity_label, 12);
    sViewsWithIds.put(R.id.brush_opacity_seek_bar, 13);
    sViewsWithIds.put(R.id.btn_brush_seekbar_hide, 14);
    sViewsWithIds.put(R.id.standard_loading, 15);
    sViewsWithIds.put(R.id.container_feature, 16);
    sViewsWithIds.put(R.id.list_menu, 17);
    sViewsWithIds.put(R.id.text_tooltip, 18);
    sViewsWithIds.put(R.id.bottom_title_divider, 19);
  }

  // views
  @NonNull
  private final ConstraintLayout rootLayout;

  /**
   * Starts at -1, with every bit set, so the binding reads as pending until the constructor's
   * invalidateAll narrows it to 0x1.
   */
  private long dirtyFlags = -1;

  public FragmentEditPhotoFilterLayerEraserBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
    this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 20, sIncludes, sViewsWithIds));
  }

  private FragmentEditPhotoFilterLayerEraserBindingImpl(DataBindingComponent bindingComponent,
      View root, Object[] bindings) {
    // Each cast picks a slot from the table above. For example, bindings[1] is bottom_actions and
    // becomes bottomActions, while bindings[19], bottom_title_divider, is the second argument
    // because the parent takes its arguments in alphabetical order.
    super(bindingComponent, root, 0
        , (android.view.View) bindings[1]
        , (android.view.View) bindings[19]
        , (com.linecorp.sodacam.android.infra.widget.SodaPowerSeekBar) bindings[9]
        , (com.fendezo.viewcomponent.xml.option.textlabel.VCTextLabel) bindings[12]
        , (com.linecorp.sodacam.android.infra.widget.SodaPowerSeekBar) bindings[13]
        , (com.fendezo.viewcomponent.xml.option.textlabel.VCTextLabel) bindings[10]
        , (com.linecorp.sodacam.android.infra.widget.SodaPowerSeekBar) bindings[11]
        , (android.widget.ImageView) bindings[7]
        , (android.widget.ImageView) bindings[5]
        , (android.widget.ImageView) bindings[14]
        , (android.widget.ImageView) bindings[6]
        , (android.widget.ImageView) bindings[4]
        , (androidx.constraintlayout.widget.ConstraintLayout) bindings[3]
        , (androidx.constraintlayout.widget.ConstraintLayout) bindings[8]
        , (androidx.constraintlayout.widget.ConstraintLayout) bindings[16]
        , (androidx.recyclerview.widget.RecyclerView) bindings[17]
        , (com.linecorp.sodacam.android.ep.common.loading.EPRemoveEditLoading) bindings[15]
        , (com.linecorp.sodacam.android.ep.common.tooltip.EditTextTooltip) bindings[18]
        , (com.linecorp.sodacam.android.ep.common.widget.touchguide.EditPreviewTouchGuideView) bindings[2]
        );
    this.rootLayout = (androidx.constraintlayout.widget.ConstraintLayout) bindings[0];
    // Clears the marker tag that mapBindings read from the root. setRootTag then ties this binding
    // to the root view, so it can be looked up from the view.
    this.rootLayout.setTag(null);
    setRootTag(root);
    // Runs last, after every field and tag is in place, so the rebind it schedules sees a fully
    // built binding.
    invalidateAll();
  }

  @Override
  public void invalidateAll() {
    synchronized(this) {
        // 0x1 is the only flag used here; any nonzero value keeps hasPendingBindings true until
        // executeBindings resets it.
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
    // With no layout variables, the value is dropped and true is returned for every id.
    boolean variableSet = true;
    return variableSet;
  }

  @Override
  protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
    return false;
  }

  @Override
  protected void executeBindings() {
    // There are no expressions to evaluate, so this pass only resets dirtyFlags to 0, which ends
    // the pending state.
    synchronized(this) {
      this.dirtyFlags = 0;
    }
  }
}
