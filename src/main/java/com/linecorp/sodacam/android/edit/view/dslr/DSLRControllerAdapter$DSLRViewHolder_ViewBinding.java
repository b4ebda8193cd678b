/*
 * Fills the seven View fields of a DSLRControllerAdapter.DSLRViewHolder from its item view and
 * clears them on unbind. Construction throws if any of the seven ids is missing, so every item
 * layout the adapter inflates, gray or white, must contain all of them.
 */
package com.linecorp.sodacam.android.edit.view.dslr;

import android.view.View;

import androidx.annotation.UiThread;

import butterknife.Unbinder;

import com.fendezo.soda.android.R;

import butterknife.internal.Utils;

public class DSLRControllerAdapter$DSLRViewHolder_ViewBinding implements Unbinder {
  private DSLRControllerAdapter.DSLRViewHolder target;

  @UiThread
  public DSLRControllerAdapter$DSLRViewHolder_ViewBinding(
      DSLRControllerAdapter.DSLRViewHolder target,
      View source) {
    this.target = target;

    // All seven are kept as plain View, so no cast can fail; only a missing id throws.
    target.entireView = Utils.findRequiredView(source, R.id.entire_view, "field 'entireView'");
    target.defaultBarGroup = Utils.findRequiredView(source, R.id.default_bar_group, "field 'defaultBarGroup'");
    target.defaultDot = Utils.findRequiredView(source, R.id.default_dot, "field 'defaultDot'");
    target.defaultBar = Utils.findRequiredView(source, R.id.default_bar, "field 'defaultBar'");
    target.barGroup = Utils.findRequiredView(source, R.id.bar_group, "field 'barGroup'");
    target.longBar = Utils.findRequiredView(source, R.id.long_bar, "field 'longBar'");
    target.bar = Utils.findRequiredView(source, R.id.bar, "field 'bar'");
  }

  @Override
  public void unbind() {
    DSLRControllerAdapter.DSLRViewHolder target = this.target;
    // Bindings can be cleared only once; a repeat call throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.entireView = null;
    target.defaultBarGroup = null;
    target.defaultDot = null;
    target.defaultBar = null;
    target.barGroup = null;
    target.longBar = null;
    target.bar = null;
  }
}
