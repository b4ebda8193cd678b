/*
 * Holds typed references to the views of the photo tools content layout, so callers reach them as
 * fields instead of looking them up by id. One of the static inflate methods is the entry point.
 * It inflates the layout and returns a concrete subclass whose constructor fills every final field
 * once; after that the references never change. The views cover undo, redo and original buttons, a
 * feature list, a fragment container, a main menu guideline and a loading view.
 */
package com.linecorp.sodacam.android.sodacam.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.fragment.app.FragmentContainerView;
import androidx.recyclerview.widget.RecyclerView;

import com.linecorp.sodacam.android.ep.common.loading.CommonEditLoading;
import com.fendezo.soda.android.R;

public abstract class FragmentEditPhotoToolsContentBinding extends ViewDataBinding {
  public final ImageView btnOriginal;

  public final ImageView btnRedo;

  public final ImageView btnUndo;

  public final ConstraintLayout containerControl;

  public final ConstraintLayout containerFeature;

  public final FragmentContainerView containerFragment;

  public final Guideline guideMainMenu;

  public final RecyclerView listFeature;

  public final CommonEditLoading viewLoading;

  /**
   * Each view argument is stored as is. The subclass supplies them already cast from its
   * id-to-slot mapping, and the local field count is handed to the base constructor first.
   */
  protected FragmentEditPhotoToolsContentBinding(Object _bindingComponent, View _root,
      int _localFieldCount, ImageView btnOriginal, ImageView btnRedo, ImageView btnUndo,
      ConstraintLayout containerControl, ConstraintLayout containerFeature,
      FragmentContainerView containerFragment, Guideline guideMainMenu,
      RecyclerView listFeature, CommonEditLoading viewLoading) {
    super(_bindingComponent, _root, _localFieldCount);
    this.btnOriginal = btnOriginal;
    this.btnRedo = btnRedo;
    this.btnUndo = btnUndo;
    this.containerControl = containerControl;
    this.containerFeature = containerFeature;
    this.containerFragment = containerFragment;
    this.guideMainMenu = guideMainMenu;
    this.listFeature = listFeature;
    this.viewLoading = viewLoading;
  }

  /**
   * Delegates with the default binding component from DataBindingUtil, for callers that do not
   * supply one.
   */
  public static FragmentEditPhotoToolsContentBinding inflate(LayoutInflater inflater,
      ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  public static FragmentEditPhotoToolsContentBinding inflate(LayoutInflater inflater,
      ViewGroup root, boolean attachToRoot, Object component) {
    return ViewDataBinding.<FragmentEditPhotoToolsContentBinding>inflateInternal(inflater, R.layout.fragment_edit_photo_tools_content, root, attachToRoot, component);
  }
}
