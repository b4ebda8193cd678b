/*
 * Connects a ProgressDialog's three view fields to views under a source view and clears them again
 * on unbind; the binding keeps the dialog only until unbind.
 */
package com.linecorp.sodacam.android;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.UiThread;

import butterknife.Unbinder;

import com.fendezo.soda.android.R;

import butterknife.internal.Utils;

public class ProgressDialog_ViewBinding implements Unbinder {
  private ProgressDialog target;

  @UiThread
  public ProgressDialog_ViewBinding(ProgressDialog target, View source) {
    this.target = target;

    // Each lookup throws if the id is absent or the view is not of the given class, so a layout
    // lacking any of these views fails here.
    target.imageView = Utils.findRequiredViewAsType(source, R.id.progress_loading_progress, "field 'imageView'", ImageView.class);
    target.percentView = Utils.findRequiredViewAsType(source, R.id.progress_loading_percent_text, "field 'percentView'", TextView.class);
    target.messageView = Utils.findRequiredViewAsType(source, R.id.progress_loading_message, "field 'messageView'", TextView.class);
  }

  @Override
  public void unbind() {
    ProgressDialog target = this.target;
    // A second unbind throws instead of passing silently.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.imageView = null;
    target.percentView = null;
    target.messageView = null;
  }
}
