package com.braredor.android.yrkad.re.base.ad.popup;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.widget.ImageView;

import com.braredor.android.yrkad.R;
import com.braredor.android.yrkad.adapter.CountdownTimer;
import com.braredor.android.yrkad.model.splash.ExposurePlan;
import com.braredor.android.yrkvideoplayer.VideoPlayer;

/**
 * The full-screen dialog of a Mango interstitial: its video (layout_mango_popup_video) with the
 * views, exposure callback and countdown that the ad binds after show. release stops the video and
 * the countdown and closes the dialog.
 */
public final class FullScreenAdDialog extends Dialog {

    public final View rootView;
    public VideoPlayer videoPlayer;
    public ImageView currentFrameView;
    public ExposureCallback exposureCallback;
    public ExposurePlan exposurePlan;
    public CountdownTimer countdownTimer;

    public FullScreenAdDialog(Activity activity) {
        super(activity, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
        rootView = View.inflate(activity, R.layout.layout_mango_popup_video, null);
        setContentView(rootView);
    }

    public void release() {
        if (videoPlayer != null) {
            videoPlayer.release(true);
        }
        if (countdownTimer != null) {
            countdownTimer.cancelled = true;
            countdownTimer.handler.removeCallbacksAndMessages(null);
        }
        if (isShowing()) {
            dismiss();
        }
    }
}
