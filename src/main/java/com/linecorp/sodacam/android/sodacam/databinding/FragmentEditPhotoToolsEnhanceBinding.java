/*
 * Holds typed references to the views of the photo tools enhance layout. A subclass constructor
 * stores them once in final fields when a static inflate method inflates that layout. The views
 * cover a VIP banner and a top bar with left and right text and three images. They also include
 * three containers with three guidelines, a fourth image, a pinch image view, a diff view, a
 * recycler list, bottom text, a tooltip and an AI loading view. Callers take the returned object
 * and work with these fields directly instead of finding views by id.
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

import com.linecorp.sodacam.android.edit.enhance.widget.EnhanceDiffView;
import com.linecorp.sodacam.android.ep.common.banner.EPVipBannerView;
import com.linecorp.sodacam.android.ep.common.loading.ai.EditAiLoading;
import com.linecorp.sodacam.android.ep.common.tooltip.EditTextTooltip;
import com.linecorp.sodacam.android.gallery.galleryend.widget.PinchImageView;
import com.fendezo.soda.android.R;

public abstract class FragmentEditPhotoToolsEnhanceBinding extends ViewDataBinding {
  public final EPVipBannerView vipBanner;

  public final View viewTop;

  public final TextView textTopLeft;

  public final ImageView imageFirst;

  public final ImageView imageSecond;

  public final ImageView imageThird;

  public final TextView textTopRight;

  public final FrameLayout frameContainer;

  public final ConstraintLayout containerFirst;

  public final ConstraintLayout containerSecond;

  public final ConstraintLayout containerThird;

  public final Guideline guideFirst;

  public final Guideline guideSecond;

  public final Guideline guideThird;

  public final ImageView imageFourth;

  public final PinchImageView photoView;

  public final EnhanceDiffView diffView;

  public final RecyclerView recyclerView;

  public final TextView textBottom;

  public final EditTextTooltip textTooltip;

  public final EditAiLoading aiLoading;

  /**
   * Takes the twenty-one views in the same order as the field declarations and stores each
   * unchanged, so a subclass must pass them in that exact sequence. The local field count is
   * forwarded to the base class first, as Java requires the super call to come before any field
   * assignment.
   */
  protected FragmentEditPhotoToolsEnhanceBinding(Object _bindingComponent, View _root,
      int _localFieldCount, EPVipBannerView vipBanner, View viewTop, TextView textTopLeft,
      ImageView imageFirst, ImageView imageSecond, ImageView imageThird, TextView textTopRight,
      FrameLayout frameContainer, ConstraintLayout containerFirst,
      ConstraintLayout containerSecond, ConstraintLayout containerThird, Guideline guideFirst,
      Guideline guideSecond, Guideline guideThird, ImageView imageFourth, PinchImageView photoView,
      EnhanceDiffView diffView, RecyclerView recyclerView, TextView textBottom,
      EditTextTooltip textTooltip, EditAiLoading aiLoading) {
    super(_bindingComponent, _root, _localFieldCount);
    this.vipBanner = vipBanner;
    this.viewTop = viewTop;
    this.textTopLeft = textTopLeft;
    this.imageFirst = imageFirst;
    this.imageSecond = imageSecond;
    this.imageThird = imageThird;
    this.textTopRight = textTopRight;
    this.frameContainer = frameContainer;
    this.containerFirst = containerFirst;
    this.containerSecond = containerSecond;
    this.containerThird = containerThird;
    this.guideFirst = guideFirst;
    this.guideSecond = guideSecond;
    this.guideThird = guideThird;
    this.imageFourth = imageFourth;
    this.photoView = photoView;
    this.diffView = diffView;
    this.recyclerView = recyclerView;
    this.textBottom = textBottom;
    this.textTooltip = textTooltip;
    this.aiLoading = aiLoading;
  }

  /**
   * Falls back to the default binding component from DataBindingUtil when the caller has none to
   * give.
   */
  public static FragmentEditPhotoToolsEnhanceBinding inflate(LayoutInflater inflater,
      ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  /**
   * Inflates the enhance layout resource through inflateInternal, typed to this class. When
   * attachToRoot is true, the new tree is added under root.
   */
  public static FragmentEditPhotoToolsEnhanceBinding inflate(LayoutInflater inflater,
      ViewGroup root, boolean attachToRoot, Object component) {
    return ViewDataBinding.<FragmentEditPhotoToolsEnhanceBinding>inflateInternal(inflater, R.layout.fragment_edit_photo_tools_enhance, root, attachToRoot, component);
  }
}
