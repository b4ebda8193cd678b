/*
 * Gives typed access to the views of the photo tools DSLR layout. A subclass constructor fills
 * them once when a static inflate method inflates the layout. Besides close, confirm and original
 * buttons, a title and a tooltip, it carries a menu list, an option list, a banner container, a
 * VIP icon and an AI loading view. All fields are final, so a binding stays tied to the one view
 * tree it was built from.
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
import androidx.recyclerview.widget.RecyclerView;

import com.linecorp.sodacam.android.ep.common.loading.ai.EditAiLoading;
import com.linecorp.sodacam.android.ep.common.tooltip.EditTextTooltip;
import com.fendezo.soda.android.R;

public abstract class FragmentEditPhotoToolsDslrBinding extends ViewDataBinding {
  public final View bottomTitleDivider;

  public final ImageView btnClose;

  public final ImageView btnConfirm;

  public final ImageView btnOriginal;

  public final FrameLayout containerBanner;

  public final ConstraintLayout containerControl;

  public final ConstraintLayout containerFeature;

  public final Guideline guideBottomBar;

  public final ImageView iconVip;

  public final RecyclerView listMenu;

  public final RecyclerView recyclerOption;

  public final TextView textTitle;

  public final EditTextTooltip textTooltip;

  public final EditAiLoading viewAiLoading;

  /**
   * Parameters come in alphabetical order of the fields they fill, and each is stored without
   * change. The local field count goes to the base constructor.
   */
  protected FragmentEditPhotoToolsDslrBinding(Object _bindingComponent, View _root,
      int _localFieldCount, View bottomTitleDivider, ImageView btnClose, ImageView btnConfirm,
      ImageView btnOriginal, FrameLayout containerBanner, ConstraintLayout containerControl,
      ConstraintLayout containerFeature, Guideline guideBottomBar, ImageView iconVip,
      RecyclerView listMenu, RecyclerView recyclerOption, TextView textTitle,
      EditTextTooltip textTooltip, EditAiLoading viewAiLoading) {
    super(_bindingComponent, _root, _localFieldCount);
    this.bottomTitleDivider = bottomTitleDivider;
    this.btnClose = btnClose;
    this.btnConfirm = btnConfirm;
    this.btnOriginal = btnOriginal;
    this.containerBanner = containerBanner;
    this.containerControl = containerControl;
    this.containerFeature = containerFeature;
    this.guideBottomBar = guideBottomBar;
    this.iconVip = iconVip;
    this.listMenu = listMenu;
    this.recyclerOption = recyclerOption;
    this.textTitle = textTitle;
    this.textTooltip = textTooltip;
    this.viewAiLoading = viewAiLoading;
  }

  /**
   * Convenience overload that supplies the default binding component.
   */
  public static FragmentEditPhotoToolsDslrBinding inflate(LayoutInflater inflater,
      ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  /**
   * The layout resource id fixes which XML is inflated, and attachToRoot decides whether the new
   * view tree is added to root.
   */
  public static FragmentEditPhotoToolsDslrBinding inflate(LayoutInflater inflater,
      ViewGroup root, boolean attachToRoot, Object component) {
    return ViewDataBinding.<FragmentEditPhotoToolsDslrBinding>inflateInternal(inflater, R.layout.fragment_edit_photo_tools_dslr, root, attachToRoot, component);
  }
}
