/*
 * Declares typed, non-null references to every identified view in the generative fill layout, plus
 * two ways to inflate it. The protected constructor only stores views that a subclass has already
 * found in the inflated tree, so this class never searches the hierarchy itself. Callers inflate
 * through the static methods and then reach views directly as fields, such as generateButton or
 * seekBar.
 */
package com.linecorp.sodacam.android.sodacam.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.linecorp.sodacam.android.ep.common.loading.ai.EditAiLoading;
import com.linecorp.sodacam.android.ep.common.tooltip.EditTextTooltip;
import com.linecorp.sodacam.android.infra.widget.SodaPowerSeekBar;
import com.fendezo.soda.android.R;
import com.fendezo.viewcomponent.xml.screen.expansion.ExpansionView;

public abstract class FragmentEditPhotoToolsGenerativeFillBinding extends ViewDataBinding {
  /**
   * Each field is final and set once in the constructor. The non-null promise holds only while the
   * layout keeps a view with the matching id.
   */
  @NonNull
  public final View bottomTitleDivider;

  @NonNull
  public final ImageView closeButton;

  @NonNull
  public final ImageView confirmButton;

  @NonNull
  public final TextView generateButton;

  @NonNull
  public final ImageView originalButton;

  @NonNull
  public final ImageView redoButton;

  @NonNull
  public final TextView resetButton;

  @NonNull
  public final ImageView undoButton;

  @NonNull
  public final ConstraintLayout controlContainer;

  @NonNull
  public final ConstraintLayout featureContainer;

  @NonNull
  public final ExpansionView expansionView;

  @NonNull
  public final Guideline guideBottomBar;

  @NonNull
  public final FrameLayout guideContainer;

  @NonNull
  public final ImageView guidePopupButton;

  @NonNull
  public final Guideline guideTopBar;

  @NonNull
  public final RecyclerView list;

  @NonNull
  public final SodaPowerSeekBar seekBar;

  @NonNull
  public final TextView titleText;

  @NonNull
  public final EditTextTooltip tooltipText;

  @NonNull
  public final EditAiLoading viewAiLoading;

  /**
   * Subclasses must pass views in exactly this order, because nothing here checks or casts them.
   * Two views of the same type in swapped positions, such as undoButton and redoButton, would be
   * stored without any error. _localFieldCount goes to the base class as the number of observable
   * fields it tracks.
   */
  protected FragmentEditPhotoToolsGenerativeFillBinding(Object _bindingComponent, View _root,
      int _localFieldCount, View bottomTitleDivider, ImageView closeButton, ImageView confirmButton,
      TextView generateButton, ImageView originalButton, ImageView redoButton,
      TextView resetButton, ImageView undoButton, ConstraintLayout controlContainer,
      ConstraintLayout featureContainer, ExpansionView expansionView, Guideline guideBottomBar,
      FrameLayout guideContainer, ImageView guidePopupButton, Guideline guideTopBar,
      RecyclerView list, SodaPowerSeekBar seekBar, TextView titleText,
      EditTextTooltip tooltipText, EditAiLoading viewAiLoading) {
    super(_bindingComponent, _root, _localFieldCount);
    this.bottomTitleDivider = bottomTitleDivider;
    this.closeButton = closeButton;
    this.confirmButton = confirmButton;
    this.generateButton = generateButton;
    this.originalButton = originalButton;
    this.redoButton = redoButton;
    this.resetButton = resetButton;
    this.undoButton = undoButton;
    this.controlContainer = controlContainer;
    this.featureContainer = featureContainer;
    this.expansionView = expansionView;
    this.guideBottomBar = guideBottomBar;
    this.guideContainer = guideContainer;
    this.guidePopupButton = guidePopupButton;
    this.guideTopBar = guideTopBar;
    this.list = list;
    this.seekBar = seekBar;
    this.titleText = titleText;
    this.tooltipText = tooltipText;
    this.viewAiLoading = viewAiLoading;
  }

  @NonNull
  public static FragmentEditPhotoToolsGenerativeFillBinding inflate(
      @NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
    // Uses DataBindingUtil's process-wide default component, which is null unless one has been
    // set.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static FragmentEditPhotoToolsGenerativeFillBinding inflate(
      @NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot,
      @Nullable Object component) {
    // inflateInternal inflates fragment_edit_photo_tools_generative_fill and returns the binding
    // registered for it. With attachToRoot true the new tree is added to root; with false, root
    // only supplies layout parameters. A null root means no parent layout parameters apply.
    return ViewDataBinding.inflateInternal(inflater, R.layout.fragment_edit_photo_tools_generative_fill, root, attachToRoot, component);
  }
}
