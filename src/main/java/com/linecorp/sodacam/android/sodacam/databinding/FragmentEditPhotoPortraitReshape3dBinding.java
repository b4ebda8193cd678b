/*
 * Declares typed, final references to the 3D reshape editing screen's views, among them a face
 * guide layout, a list, a seek bar and a loading view, along with static factories that inflate
 * the layout. A subclass constructor hands over every view already cast, and this class stores
 * them after initializing the base class. The three-argument inflate fills in the default
 * component and defers to the four-argument one, which inflates the layout resource.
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
import com.linecorp.sodacam.android.ep.common.loading.CommonEditLoading;
import com.linecorp.sodacam.android.infra.widget.SodaPowerSeekBar;
import com.fendezo.soda.android.R;

/**
 * Each view field is public, final and assigned once in the constructor, so callers can hold it
 * for the binding's lifetime.
 */
public abstract class FragmentEditPhotoPortraitReshape3dBinding extends ViewDataBinding {
  public final View bottomTitleDivider;

  public final ImageView btnClose;

  public final ImageView btnConfirm;

  public final ImageView btnOriginal;

  public final FrameLayout frameContainer;

  public final ConstraintLayout containerControl;

  public final ConstraintLayout containerFeature;

  public final FaceGuideLayout faceGuideLayout;

  public final Guideline guideBottomBar;

  public final Space spacer;

  public final ImageView guidePopupBtn;

  public final RecyclerView recyclerView;

  public final SodaPowerSeekBar seekBar;

  public final TextView textTitle;

  public final TextView textTooltip;

  public final CommonEditLoading viewLoading;

  /**
   * Views must arrive in this parameter order. Several ImageView parameters and the two
   * ConstraintLayouts sit side by side, so swapped arguments would still compile but bind the
   * wrong views.
   */
  protected FragmentEditPhotoPortraitReshape3dBinding(Object _bindingComponent, View _root,
      int _localFieldCount, View bottomTitleDivider, ImageView btnClose, ImageView btnConfirm,
      ImageView btnOriginal, FrameLayout frameContainer, ConstraintLayout containerControl,
      ConstraintLayout containerFeature, FaceGuideLayout faceGuideLayout, Guideline guideBottomBar,
      Space spacer, ImageView guidePopupBtn, RecyclerView recyclerView, SodaPowerSeekBar seekBar,
      TextView textTitle, TextView textTooltip, CommonEditLoading viewLoading) {
    // The base binding is set up with component, root and field count before any view reference is
    // stored.
    super(_bindingComponent, _root, _localFieldCount);
    this.bottomTitleDivider = bottomTitleDivider;
    this.btnClose = btnClose;
    this.btnConfirm = btnConfirm;
    this.btnOriginal = btnOriginal;
    this.frameContainer = frameContainer;
    this.containerControl = containerControl;
    this.containerFeature = containerFeature;
    this.faceGuideLayout = faceGuideLayout;
    this.guideBottomBar = guideBottomBar;
    this.spacer = spacer;
    this.guidePopupBtn = guidePopupBtn;
    this.recyclerView = recyclerView;
    this.seekBar = seekBar;
    this.textTitle = textTitle;
    this.textTooltip = textTooltip;
    this.viewLoading = viewLoading;
  }

  public static FragmentEditPhotoPortraitReshape3dBinding inflate(
      LayoutInflater inflater, ViewGroup root, boolean attachToRoot) {
    // Fetches DataBindingUtil's default component so this call behaves like the four-argument
    // overload.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  public static FragmentEditPhotoPortraitReshape3dBinding inflate(
      LayoutInflater inflater, ViewGroup root, boolean attachToRoot,
      Object component) {
    // inflateInternal inflates R.layout.fragment_edit_photo_portrait_reshape3d into root,
    // attaching only when attachToRoot is true, and the result is cast to this type.
    return ViewDataBinding.<FragmentEditPhotoPortraitReshape3dBinding>inflateInternal(inflater, R.layout.fragment_edit_photo_portrait_reshape3d, root, attachToRoot, component);
  }
}
