/*
 * Holds typed references to the four views of the fragment_studio_template_item layout: overlay,
 * play icon and thumbnail images, and a TemplateVideoPlayView. Callers get an instance from the
 * static inflate methods, which pass the layout resource and the default or a supplied binding
 * component to ViewDataBinding.inflateInternal. The protected constructor stores the views in the
 * order a subclass gives them. Three of them are ImageViews, so a swapped argument compiles but
 * binds the wrong view.
 */
package com.linecorp.sodacam.android.sodacam.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.linecorp.sodacam.android.studio.TemplateVideoPlayView;
import com.fendezo.soda.android.R;

public abstract class FragmentStudioTemplateItemBinding extends ViewDataBinding {
  @NonNull
  public final ImageView overlayImageView;

  @NonNull
  public final ImageView playIconView;

  @NonNull
  public final ImageView thumbnailView;

  @NonNull
  public final TemplateVideoPlayView videoPlayView;

  protected FragmentStudioTemplateItemBinding(Object _bindingComponent, View _root,
      int _localFieldCount, ImageView overlayImageView, ImageView playIconView,
      ImageView thumbnailView, TemplateVideoPlayView videoPlayView) {
    super(_bindingComponent, _root, _localFieldCount);
    this.overlayImageView = overlayImageView;
    this.playIconView = playIconView;
    this.thumbnailView = thumbnailView;
    this.videoPlayView = videoPlayView;
  }

  /**
   * Supplies DataBindingUtil's default component to the full overload.
   */
  @NonNull
  public static FragmentStudioTemplateItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static FragmentStudioTemplateItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<FragmentStudioTemplateItemBinding>inflateInternal(inflater, R.layout.fragment_studio_template_item, root, attachToRoot, component);
  }
}
