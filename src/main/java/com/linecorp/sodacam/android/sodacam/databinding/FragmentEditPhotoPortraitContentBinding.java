/*
 * Gives typed, non-null access to the views of the portrait content layout. These are the undo,
 * redo and original buttons, the control and feature containers, a fragment container, the
 * main-menu guideline, and the anchor and feature lists. Callers get an instance through inflate,
 * which passes the default binding component to inflateInternal for
 * fragment_edit_photo_portrait_content. The protected constructor is reached only from the
 * concrete subclass.
 */
package com.linecorp.sodacam.android.sodacam.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.fragment.app.FragmentContainerView;
import androidx.recyclerview.widget.RecyclerView;

import com.fendezo.soda.android.R;

public abstract class FragmentEditPhotoPortraitContentBinding extends ViewDataBinding {
  @NonNull
  public final ImageView btnOriginal;

  @NonNull
  public final ImageView btnRedo;

  @NonNull
  public final ImageView btnUndo;

  @NonNull
  public final ConstraintLayout containerControl;

  @NonNull
  public final ConstraintLayout containerFeature;

  @NonNull
  public final FragmentContainerView containerFragment;

  @NonNull
  public final Guideline guideMainMenu;

  @NonNull
  public final RecyclerView listAnchor;

  @NonNull
  public final RecyclerView listFeature;

  /**
   * Assigns the located views in parameter order. btnOriginal, btnRedo and btnUndo share a type,
   * so a mixed-up order in the subclass's super call compiles but wires the wrong buttons.
   */
  protected FragmentEditPhotoPortraitContentBinding(Object _bindingComponent, View _root,
      int _localFieldCount, ImageView btnOriginal, ImageView btnRedo, ImageView btnUndo,
      ConstraintLayout containerControl, ConstraintLayout containerFeature,
      FragmentContainerView containerFragment, Guideline guideMainMenu, RecyclerView listAnchor,
      RecyclerView listFeature) {
    super(_bindingComponent, _root, _localFieldCount);
    this.btnOriginal = btnOriginal;
    this.btnRedo = btnRedo;
    this.btnUndo = btnUndo;
    this.containerControl = containerControl;
    this.containerFeature = containerFeature;
    this.containerFragment = containerFragment;
    this.guideMainMenu = guideMainMenu;
    this.listAnchor = listAnchor;
    this.listFeature = listFeature;
  }

  /**
   * Uses the default component from DataBindingUtil.
   */
  @NonNull
  public static FragmentEditPhotoPortraitContentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  /**
   * component may be null and is passed through unchanged; the inflated root is attached to root
   * only when attachToRoot is true.
   */
  @NonNull
  public static FragmentEditPhotoPortraitContentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<FragmentEditPhotoPortraitContentBinding>inflateInternal(inflater, R.layout.fragment_edit_photo_portrait_content, root, attachToRoot, component);
  }
}
