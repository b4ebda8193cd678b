/*
 * Connects SplashDialogFragment's four view fields to the views of an inflated layout and sends
 * taps on the close button and the link view to the fragment's handlers. Each view is required, so
 * a layout that lacks one or holds the wrong type fails when the binding is created. unbind undoes
 * the listeners, and the view fields stay set on the fragment.
 */
package com.linecorp.sodacam.android.splash;

import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;

import com.fendezo.soda.android.R;

public class SplashDialogFragment_ViewBinding implements Unbinder {
  private SplashDialogFragment target;

  /**
   * Kept only so that unbind can detach the listeners.
   */
  private View closeBtnView;
  private View linkActionView;

  @UiThread
  public SplashDialogFragment_ViewBinding(final SplashDialogFragment target, View source) {
    this.target = target;

    target.splashImage = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.imageView, "field 'splashImage'", ImageView.class);
    closeBtnView = butterknife.internal.Utils.findRequiredView(source, R.id.closeBtn, "field 'closeBtn' and method 'onClickCloseButton'");
    // castView checks that the view found is a TextView before assigning it.
    target.closeBtn = butterknife.internal.Utils.castView(closeBtnView, R.id.closeBtn, "field 'closeBtn'", TextView.class);
    closeBtnView.setOnClickListener(new CloseClickListener(this, target));
    // The chained assignment stores the same view in the binding and in the fragment field.
    linkActionView = target.linkActionView = butterknife.internal.Utils.findRequiredView(source, R.id.linkActionView, "field 'linkActionView' and method 'onClickLinkView'");
    linkActionView.setOnClickListener(new LinkClickListener(this, target));
    // The video view is bound last and gets no listener here. The fragment sets its playback
    // listener itself.
    target.videoView = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.videoView, "field 'videoView'", AVFMediaPlayer.class);
  }

  @Override
  public void unbind() {
    // Detaches the two click listeners and drops the references; a second unbind does nothing.
    if (closeBtnView != null) {
      closeBtnView.setOnClickListener(null);
      closeBtnView = null;
    }
    if (linkActionView != null) {
      linkActionView.setOnClickListener(null);
      linkActionView = null;
    }
    target = null;
  }

}
