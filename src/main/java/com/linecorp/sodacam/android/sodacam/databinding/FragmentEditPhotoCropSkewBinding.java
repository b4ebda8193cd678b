/*
 * Holds the skew panel's two EditImageButtons as final fields, set once through the protected
 * constructor. Instances come from the static inflate pair, which inflates
 * R.layout.fragment_edit_photo_crop_skew.
 */
package com.linecorp.sodacam.android.sodacam.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.linecorp.sodacam.android.ep.common.widget.EditImageButton;
import com.fendezo.soda.android.R;

public abstract class FragmentEditPhotoCropSkewBinding extends ViewDataBinding {
  @NonNull
  public final EditImageButton btnSkewHorizontal;

  @NonNull
  public final EditImageButton btnSkewVertical;

  /**
   * _localFieldCount is passed unchanged to ViewDataBinding; the Impl shown here passes 0, so no
   * observed fields are tracked.
   */
  protected FragmentEditPhotoCropSkewBinding(Object _bindingComponent, View _root,
      int _localFieldCount, EditImageButton btnSkewHorizontal, EditImageButton btnSkewVertical) {
    super(_bindingComponent, _root, _localFieldCount);
    this.btnSkewHorizontal = btnSkewHorizontal;
    this.btnSkewVertical = btnSkewVertical;
  }

  @NonNull
  public static FragmentEditPhotoCropSkewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Uses DataBindingUtil's default component, which may be null, and delegates to the
    // four-argument form.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static FragmentEditPhotoCropSkewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // Inflates under root only when attachToRoot is true, then returns the binding for the new
    // view.
    return ViewDataBinding.<FragmentEditPhotoCropSkewBinding>inflateInternal(inflater, R.layout.fragment_edit_photo_crop_skew, root, attachToRoot, component);
  }
}
