/*
 * Connects a BeautyViewHolder to the views in its inflated row. The constructor looks up four
 * child views by id and stores them into the holder's fields. unbind later clears them, and the
 * pair must be called in that order, once each.
 */
package com.linecorp.sodacam.android.beauty;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;

import com.fendezo.soda.android.R;

import butterknife.internal.Utils;

public class BeautyListAdapter$BeautyViewHolder_ViewBinding implements Unbinder {
  private BeautyListAdapter.BeautyViewHolder target;

  @UiThread
  public BeautyListAdapter$BeautyViewHolder_ViewBinding(BeautyListAdapter.BeautyViewHolder target,
      View source) {
    // The target is kept only so unbind can reach the same holder later.
    this.target = target;

    // Each lookup throws if the id is absent from the row layout, using the quoted field name in
    // the message. The cast variants also check the view's class.
    target.entireView = Utils.findRequiredView(source, R.id.entire_view, "field 'entireView'");
    target.beautyDot = Utils.findRequiredViewAsType(source, R.id.beauty_dot, "field 'beautyDot'", ImageView.class);
    target.beautyIcon = Utils.findRequiredViewAsType(source, R.id.beauty_icon, "field 'beautyIcon'", ImageView.class);
    target.beautyTitle = Utils.findRequiredViewAsType(source, R.id.beauty_title, "field 'beautyTitle'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    // Reading the target and then nulling it makes a second unbind fail with IllegalStateException
    // instead of silently passing.
    BeautyListAdapter.BeautyViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Dropping the references lets the holder stop pointing at the detached views.
    target.entireView = null;
    target.beautyDot = null;
    target.beautyIcon = null;
    target.beautyTitle = null;
  }
}
