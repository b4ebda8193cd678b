/*
 * Attaches an AgreementContentViewer's title, back button, web content and main layout to views
 * under a source view, tolerating any that are missing, and detaches them on unbind.
 */
package com.linecorp.sodacam.android.camera.view.agreementlayout;

import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.UiThread;

import butterknife.Unbinder;

import com.fendezo.soda.android.R;

import butterknife.internal.Utils;

public final class AgreementContentViewer_ViewBinding implements Unbinder {
  private AgreementContentViewer target;

  @UiThread
  public AgreementContentViewer_ViewBinding(AgreementContentViewer target, View source) {
    this.target = target;

    // Optional lookups leave a field null instead of throwing when its id is absent, so code using
    // these fields must handle null; a view of the wrong class still fails.
    target.title = Utils.findOptionalViewAsType(source, R.id.agree_viewer_title, "field 'title'", TextView.class);
    target.agreeBackBtn = Utils.findOptionalViewAsType(source, R.id.agree_back_btn, "field 'agreeBackBtn'", Button.class);
    target.content = Utils.findOptionalViewAsType(source, R.id.agree_content, "field 'content'", WebView.class);
    // Looked up with plain findViewById, so this field is also null when the id is absent.
    target.mainLayout = source.findViewById(R.id.main_layout);
  }

  @Override
  public void unbind() {
    AgreementContentViewer target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.title = null;
    target.agreeBackBtn = null;
    target.content = null;
    target.mainLayout = null;
  }
}
