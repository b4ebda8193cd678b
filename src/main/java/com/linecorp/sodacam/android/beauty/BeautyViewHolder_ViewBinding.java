/*
 * Fills a BeautyViewHolder's four view fields from a source view and nulls them on unbind, after
 * which the binding holds no reference to the holder.
 */
package com.linecorp.sodacam.android.beauty;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.UiThread;

import butterknife.Unbinder;

import com.fendezo.soda.android.R;

import butterknife.internal.Utils;

public final class BeautyViewHolder_ViewBinding implements Unbinder {
  private BeautyViewHolder target;

  @UiThread
  public BeautyViewHolder_ViewBinding(BeautyViewHolder target, View source) {
    this.target = target;

    // entireView is taken as a plain View and the other three are cast to ImageView or TextView; a
    // missing id or a wrong class throws during construction.
    target.entireView = Utils.findRequiredView(source, R.id.entire_view, "field 'entireView'");
    target.beautyIcon = Utils.findRequiredViewAsType(source, R.id.beauty_icon, "field 'beautyIcon'", ImageView.class);
    target.beautyTitle = Utils.findRequiredViewAsType(source, R.id.beauty_title, "field 'beautyTitle'", TextView.class);
    target.beautyDot = Utils.findRequiredViewAsType(source, R.id.beauty_dot, "field 'beautyDot'", ImageView.class);
  }

  @Override
  public void unbind() {
    BeautyViewHolder target = this.target;
    // Unbind works once; calling it again throws IllegalStateException.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.entireView = null;
    target.beautyIcon = null;
    target.beautyTitle = null;
    target.beautyDot = null;
  }
}
