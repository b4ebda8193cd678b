/*
 * Exposes the views of the photo tools crop layout as final typed fields. A subclass constructor
 * sets them once when the layout is inflated through one of the static inflate methods. The views
 * include the crop area, an angle seek bar, a tooltip, a category tab layout, a menu container,
 * close and confirm buttons, a reset layout, a title and a loading view. Callers use the returned
 * object to reach those views directly rather than searching the tree by id.
 */
package com.linecorp.sodacam.android.sodacam.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.linecorp.sodacam.android.ep.common.loading.CommonEditLoading;
import com.linecorp.sodacam.android.ep.common.tooltip.EditTextTooltip;
import com.linecorp.sodacam.android.ep.photo.tools.feature.crop.widget.CropView;
import com.linecorp.sodacam.android.infra.widget.SodaPowerSeekBar;
import com.linecorp.sodacam.android.view.widget.EditTabLayout;
import com.fendezo.soda.android.R;

public abstract class FragmentEditPhotoToolsCropBinding extends ViewDataBinding {
  public final SodaPowerSeekBar angleBar;

  public final View bottomTitleDivider;

  public final ImageView btnClose;

  public final ImageView btnConfirm;

  public final EditTabLayout categoryLayout;

  public final ConstraintLayout containerFeature;

  public final FrameLayout containerMenu;

  public final CropView cropView;

  public final Guideline guideBottomBar;

  public final ConstraintLayout resetLayout;

  public final TextView textTitle;

  public final EditTextTooltip textTooltip;

  public final View viewBg;

  public final CommonEditLoading viewLoading;

  /**
   * The fourteen views arrive in alphabetical field order. Each is stored unchanged, and the local
   * field count goes to the base class.
   */
  protected FragmentEditPhotoToolsCropBinding(Object _bindingComponent, View _root,
      int _localFieldCount, SodaPowerSeekBar angleBar, View bottomTitleDivider, ImageView btnClose,
      ImageView btnConfirm, EditTabLayout categoryLayout, ConstraintLayout containerFeature,
      FrameLayout containerMenu, CropView cropView, Guideline guideBottomBar,
      ConstraintLayout resetLayout, TextView textTitle, EditTextTooltip textTooltip, View viewBg,
      CommonEditLoading viewLoading) {
    super(_bindingComponent, _root, _localFieldCount);
    this.angleBar = angleBar;
    this.bottomTitleDivider = bottomTitleDivider;
    this.btnClose = btnClose;
    this.btnConfirm = btnConfirm;
    this.categoryLayout = categoryLayout;
    this.containerFeature = containerFeature;
    this.containerMenu = containerMenu;
    this.cropView = cropView;
    this.guideBottomBar = guideBottomBar;
    this.resetLayout = resetLayout;
    this.textTitle = textTitle;
    this.textTooltip = textTooltip;
    this.viewBg = viewBg;
    this.viewLoading = viewLoading;
  }

  /**
   * Uses the default binding component held by DataBindingUtil, so the result behaves like any
   * other binding inflated without an explicit component.
   */
  public static FragmentEditPhotoToolsCropBinding inflate(LayoutInflater inflater,
      ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  /**
   * Inflates the crop layout resource. The returned binding is typed to this class, so its fields
   * can be used right away.
   */
  public static FragmentEditPhotoToolsCropBinding inflate(LayoutInflater inflater,
      ViewGroup root, boolean attachToRoot, Object component) {
    return ViewDataBinding.<FragmentEditPhotoToolsCropBinding>inflateInternal(inflater, R.layout.fragment_edit_photo_tools_crop, root, attachToRoot, component);
  }
}
