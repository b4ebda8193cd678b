/*
 * Holds final, typed references to the views of the automatic portrait retouch screen and offers
 * static inflate methods that create them. Inflation runs through ViewDataBinding.inflateInternal
 * with R.layout.fragment_edit_photo_portrait_retouch_auto, which returns the concrete subclass
 * registered for that layout. The subclass finds each view in the inflated tree and passes it to
 * the protected constructor, which assigns it once. With no binding variables, the object only
 * carries these view references for callers.
 */
package com.linecorp.sodacam.android.sodacam.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.Space;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.linecorp.sodacam.android.ep.common.face.FaceGuideLayout;
import com.linecorp.sodacam.android.ep.common.face.FaceTooltipLayout;
import com.linecorp.sodacam.android.ep.common.loading.CommonEditLoading;
import com.linecorp.sodacam.android.view.widget.EditTabLayout;
import com.fendezo.soda.android.R;

public abstract class FragmentEditPhotoPortraitRetouchAutoBinding extends ViewDataBinding {
  public final View bottomTitleDivider;

  public final ImageView btnClose;

  public final ImageView btnConfirm;

  public final ImageView btnOriginal;

  public final EditTabLayout categoryLayout;

  public final FrameLayout containerBanner;

  public final ConstraintLayout containerControl;

  public final ConstraintLayout containerFeature;

  public final FaceGuideLayout faceGuideLayout;

  public final FaceTooltipLayout faceTooltipLayout;

  public final Guideline guideBottomBar;

  public final Space guidelineTop;

  /**
   * Two RecyclerViews are held, listMenu and recyclerOption, so code must pick the list by field
   * name rather than by type.
   */
  public final RecyclerView listMenu;

  public final RecyclerView recyclerOption;

  public final TextView textTitle;

  public final TextView tooltipNameTextView;

  public final CommonEditLoading viewLoading;

  /**
   * The subclass passes views by position in exactly this order; several parameters share types,
   * such as the three ImageViews and two RecyclerViews, so a reorder here and not there would
   * compile yet swap views. _localFieldCount tells ViewDataBinding how many observable fields to
   * watch.
   */
  protected FragmentEditPhotoPortraitRetouchAutoBinding(Object _bindingComponent, View _root,
      int _localFieldCount, View bottomTitleDivider, ImageView btnClose, ImageView btnConfirm,
      ImageView btnOriginal, EditTabLayout categoryLayout, FrameLayout containerBanner,
      ConstraintLayout containerControl, ConstraintLayout containerFeature,
      FaceGuideLayout faceGuideLayout, FaceTooltipLayout faceTooltipLayout,
      Guideline guideBottomBar, Space guidelineTop, RecyclerView listMenu,
      RecyclerView recyclerOption, TextView textTitle, TextView tooltipNameTextView,
      CommonEditLoading viewLoading) {
    super(_bindingComponent, _root, _localFieldCount);
    this.bottomTitleDivider = bottomTitleDivider;
    this.btnClose = btnClose;
    this.btnConfirm = btnConfirm;
    this.btnOriginal = btnOriginal;
    this.categoryLayout = categoryLayout;
    this.containerBanner = containerBanner;
    this.containerControl = containerControl;
    this.containerFeature = containerFeature;
    this.faceGuideLayout = faceGuideLayout;
    this.faceTooltipLayout = faceTooltipLayout;
    this.guideBottomBar = guideBottomBar;
    this.guidelineTop = guidelineTop;
    this.listMenu = listMenu;
    this.recyclerOption = recyclerOption;
    this.textTitle = textTitle;
    this.tooltipNameTextView = tooltipNameTextView;
    this.viewLoading = viewLoading;
  }

  public static FragmentEditPhotoPortraitRetouchAutoBinding inflate(
      LayoutInflater inflater, ViewGroup root, boolean attachToRoot) {
    // Falls back to the default DataBindingComponent, null unless one was set with
    // DataBindingUtil.setDefaultComponent.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  public static FragmentEditPhotoPortraitRetouchAutoBinding inflate(
      LayoutInflater inflater, ViewGroup root, boolean attachToRoot,
      Object component) {
    // The cast holds only when the binding registered for this layout id is this class or a
    // subclass; attachToRoot decides whether the new tree is added to root or root only supplies
    // layout parameters.
    return (FragmentEditPhotoPortraitRetouchAutoBinding) ViewDataBinding.inflateInternal(inflater,
        R.layout.fragment_edit_photo_portrait_retouch_auto, root, attachToRoot, component);
  }
}
