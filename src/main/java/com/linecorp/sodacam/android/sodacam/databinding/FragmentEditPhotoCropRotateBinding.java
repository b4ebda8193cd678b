/*
 * Exposes the four EditImageButtons of the rotate panel's layout as final fields, which a subclass
 * fills through the protected constructor. The static inflate pair builds an instance from
 * R.layout.fragment_edit_photo_crop_rotate, and the shorter form supplies the default binding
 * component.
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

public abstract class FragmentEditPhotoCropRotateBinding extends ViewDataBinding {
  @NonNull
  public final EditImageButton btnRotateHorizontal;

  @NonNull
  public final EditImageButton btnRotateLeft;

  @NonNull
  public final EditImageButton btnRotateRight;

  @NonNull
  public final EditImageButton btnRotateVertical;

  /**
   * The buttons arrive in alphabetical order of their names (horizontal, left, right, vertical),
   * so a caller must match each view by position, not by id order.
   */
  protected FragmentEditPhotoCropRotateBinding(Object _bindingComponent, View _root,
      int _localFieldCount, EditImageButton btnRotateHorizontal, EditImageButton btnRotateLeft,
      EditImageButton btnRotateRight, EditImageButton btnRotateVertical) {
    super(_bindingComponent, _root, _localFieldCount);
    this.btnRotateHorizontal = btnRotateHorizontal;
    this.btnRotateLeft = btnRotateLeft;
    this.btnRotateRight = btnRotateRight;
    this.btnRotateVertical = btnRotateVertical;
  }

  @NonNull
  public static FragmentEditPhotoCropRotateBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Fills in DataBindingUtil.getDefaultComponent(), which may be null, and delegates to the
    // four-argument form.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static FragmentEditPhotoCropRotateBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // Following LayoutInflater rules, the layout is added to root when attachToRoot is true;
    // otherwise root only supplies layout params. The binding for the new view is then returned.
    return ViewDataBinding.<FragmentEditPhotoCropRotateBinding>inflateInternal(inflater, R.layout.fragment_edit_photo_crop_rotate, root, attachToRoot, component);
  }
}
