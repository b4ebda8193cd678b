/*
 * Concrete binding for the template layout. The public constructor has mapBindings walk the
 * inflated tree into a 19-slot array. The private one casts slots 1 to 18 into the parent's view
 * fields and keeps slot 0, the root ConstraintLayout, as mboundView0. With no variables,
 * expressions or includes, the only state is mDirtyFlags. invalidateAll sets it and
 * executeBindings clears it under this object's lock, so after construction hasPendingBindings is
 * true only between those two calls.
 */
package com.linecorp.sodacam.android.sodacam.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.fendezo.soda.android.R;
import com.linecorp.sodacam.android.view.widget.RatioImageView;

public class FragmentStudioTemplateBindingImpl extends FragmentStudioTemplateBinding {
  private static final ViewDataBinding.IncludedLayouts sIncludes;

  private static final SparseIntArray sViewsWithIds;

  static  {
    // There are no includes, so mapBindings receives null for them.
    sIncludes = null;
    // Ids map to indices 1 to 18 in the array. The constructor's casts read these same indices, so
    // each index must stay paired with its view type.
    sViewsWithIds = new SparseIntArray();
    sViewsWithIds.put(R.id.top_navigation_layout_bottom_guide_line, 1);
    sViewsWithIds.put(R.id.viewpager_container, 2);
    sViewsWithIds.put(R.id.viewpager, 3);
    sViewsWithIds.put(R.id.dot_indicator, 4);
    sViewsWithIds.put(R.id.layout_transition, 5);
    sViewsWithIds.put(R.id.transition_image_view, 6);
    sViewsWithIds.put(R.id.loading_video_player, 7);
    sViewsWithIds.put(R.id.layout_bottom_feature, 8);
    sViewsWithIds.put(R.id.btn_like, 9);
    sViewsWithIds.put(R.id.txt_like_num, 10);
    sViewsWithIds.put(R.id.btn_share, 11);
    sViewsWithIds.put(R.id.txt_template_title, 12);
    sViewsWithIds.put(R.id.txt_template_nick_name, 13);
    sViewsWithIds.put(R.id.txt_template_take_camera_num, 14);
    sViewsWithIds.put(R.id.btn_create, 15);
    sViewsWithIds.put(R.id.layout_resource_download_loading, 16);
    sViewsWithIds.put(R.id.img_resource_download_loading, 17);
    sViewsWithIds.put(R.id.btn_cancel_resource_download, 18);
  }

  // views
  @NonNull
  private final androidx.constraintlayout.widget.ConstraintLayout mboundView0;

  // bit 0: full rebind requested
  private long mDirtyFlags = -1L;

  public FragmentStudioTemplateBindingImpl(@Nullable DataBindingComponent bindingComponent,
      @NonNull View root) {
    // 19 slots: the root at index 0 plus 18 views with ids.
    this(bindingComponent, root, mapBindings(bindingComponent, root, 19, sIncludes, sViewsWithIds));
  }

  private FragmentStudioTemplateBindingImpl(DataBindingComponent bindingComponent, View root,
      Object[] bindings) {
    // A local field count of 0 means nothing is observed, so onFieldChange always returns false.
    super(bindingComponent, root, 0
        , (android.widget.ImageView) bindings[18]
        , (android.widget.TextView) bindings[15]
        , (android.widget.ImageView) bindings[9]
        , (android.widget.ImageView) bindings[11]
        , (com.linecorp.sodacam.android.studio.template.widget.DotIndicator) bindings[4]
        , (android.widget.ImageView) bindings[17]
        , (androidx.constraintlayout.widget.ConstraintLayout) bindings[8]
        , (android.widget.FrameLayout) bindings[16]
        , (androidx.constraintlayout.widget.ConstraintLayout) bindings[5]
        , (android.widget.ImageView) bindings[7]
        , (androidx.constraintlayout.widget.Guideline) bindings[1]
        , (com.linecorp.sodacam.android.view.widget.RatioImageView) bindings[6]
        , (android.widget.TextView) bindings[10]
        , (com.linecorp.sodacam.android.infra.widget.autofit.AutoFitTextView) bindings[13]
        , (android.widget.TextView) bindings[14]
        , (com.linecorp.sodacam.android.infra.widget.autofit.AutoFitTextView) bindings[12]
        , (androidx.viewpager2.widget.ViewPager2) bindings[3]
        , (android.widget.FrameLayout) bindings[2]
        );
    this.mboundView0 = (androidx.constraintlayout.widget.ConstraintLayout) bindings[0];
    // Clears the tag the mapping pass used to recognise the root.
    this.mboundView0.setTag(null);
    // Records this binding on the root view, so DataBindingUtil.getBinding(root) can find it.
    setRootTag(root);
    // Requests the first pass; the initial -1L already reports pending work before it runs.
    invalidateAll();
  }

  @Override
  public void invalidateAll() {
    synchronized(this) {
        mDirtyFlags = 0x1L;
    }
    // Schedules executeBindings rather than running it, so repeated calls before the next frame
    // share one pass.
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
    return false;
  }
  @Override
  protected void executeBindings() {
    synchronized(this) {
      // With no expressions to evaluate, the pass just resets the flag.
      mDirtyFlags = 0;
    }
  }
}
