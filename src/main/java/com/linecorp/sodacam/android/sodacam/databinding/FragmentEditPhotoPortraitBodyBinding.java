/*
 * Exposes each view of the portrait body editing layout as a public, final, non-null field. This
 * covers the close, confirm and original buttons, the background-lock switch and its label, the
 * menu list, the seek bar, both tooltips and both loading overlays. Callers create an instance
 * through the inflate pair: the short form supplies the default binding component, and the long
 * form inflates fragment_edit_photo_portrait_body through inflateInternal. The concrete
 * FragmentEditPhotoPortraitBodyBindingImpl resolves the views and passes them to the protected
 * constructor in a fixed order.
 */
package com.linecorp.sodacam.android.sodacam.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.linecorp.sodacam.android.ep.common.loading.CommonEditLoading;
import com.linecorp.sodacam.android.ep.common.loading.ai.EditAiLoading;
import com.linecorp.sodacam.android.ep.common.tooltip.EditTextTooltip;
import com.linecorp.sodacam.android.ep.common.widget.CustomSwitchCompat;
import com.linecorp.sodacam.android.infra.widget.SodaPowerSeekBar;
import com.fendezo.soda.android.R;

public abstract class FragmentEditPhotoPortraitBodyBinding extends ViewDataBinding {
  @NonNull
  public final TextView bgFixTooltip;

  @NonNull
  public final View bottomTitleDivider;

  @NonNull
  public final CustomSwitchCompat btnBglock;

  @NonNull
  public final ImageView btnClose;

  @NonNull
  public final ImageView btnConfirm;

  @NonNull
  public final ImageView btnOriginal;

  @NonNull
  public final ConstraintLayout containerControl;

  @NonNull
  public final ConstraintLayout containerFeature;

  @NonNull
  public final Guideline guideBottomBar;

  @NonNull
  public final RecyclerView listMenu;

  @NonNull
  public final SodaPowerSeekBar seekBar;

  @NonNull
  public final TextView textBglock;

  @NonNull
  public final TextView textTitle;

  @NonNull
  public final EditTextTooltip textTooltip;

  @NonNull
  public final EditAiLoading viewAiLoading;

  @NonNull
  public final CommonEditLoading viewLoading;

  /**
   * Assigns the views that the subclass has already located, one field per argument. The
   * subclass's super call must follow this exact parameter order: swapping btnClose, btnConfirm
   * and btnOriginal, or the two ConstraintLayouts, still compiles but wires the wrong views.
   */
  protected FragmentEditPhotoPortraitBodyBinding(Object _bindingComponent, View _root,
      int _localFieldCount, TextView bgFixTooltip, View bottomTitleDivider,
      CustomSwitchCompat btnBglock, ImageView btnClose, ImageView btnConfirm,
      ImageView btnOriginal, ConstraintLayout containerControl,
      ConstraintLayout containerFeature, Guideline guideBottomBar, RecyclerView listMenu,
      SodaPowerSeekBar seekBar, TextView textBglock, TextView textTitle,
      EditTextTooltip textTooltip, EditAiLoading viewAiLoading, CommonEditLoading viewLoading) {
    super(_bindingComponent, _root, _localFieldCount);
    this.bgFixTooltip = bgFixTooltip;
    this.bottomTitleDivider = bottomTitleDivider;
    this.btnBglock = btnBglock;
    this.btnClose = btnClose;
    this.btnConfirm = btnConfirm;
    this.btnOriginal = btnOriginal;
    this.containerControl = containerControl;
    this.containerFeature = containerFeature;
    this.guideBottomBar = guideBottomBar;
    this.listMenu = listMenu;
    this.seekBar = seekBar;
    this.textBglock = textBglock;
    this.textTitle = textTitle;
    this.textTooltip = textTooltip;
    this.viewAiLoading = viewAiLoading;
    this.viewLoading = viewLoading;
  }

  /**
   * Uses the default binding component. When attachToRoot is false, the returned root is not added
   * to root; root still supplies the layout parameters.
   */
  @NonNull
  public static FragmentEditPhotoPortraitBodyBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  /**
   * component may be null and is forwarded unchanged to inflateInternal, together with the body
   * layout.
   */
  @NonNull
  public static FragmentEditPhotoPortraitBodyBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<FragmentEditPhotoPortraitBodyBinding>inflateInternal(inflater, R.layout.fragment_edit_photo_portrait_body, root, attachToRoot, component);
  }
}
