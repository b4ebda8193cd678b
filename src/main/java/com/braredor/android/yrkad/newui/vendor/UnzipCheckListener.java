/*
 * Receives the result of checking and unzipping an HTML splash package and turns it into a shown
 * web view ad. On success it finds index.html under the unzipped directory and confirms that the
 * host page and activity are alive. It then inflates the web view into the ad container, wires the
 * JS bridge, clients and download listener, and loads the page from disk. A posted runnable
 * performs the appearance steps and starts the countdown. Any failure goes through reportError,
 * and both callbacks clear the unzipping flag so a later show can unzip again.
 */
package com.braredor.android.yrkad.newui.vendor;

import android.os.SystemClock;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;

import com.braredor.android.yrkad.R;
import com.braredor.android.yrkad.newui.listener.DownloadListener;
import com.braredor.android.yrkad.utils.CommonUtils;
import com.braredor.android.yrkad.utils.FileZipAndUnzipUtils;
import com.braredor.android.yrkad.utils.KLog;
import com.braredor.android.yrkad.view.CompatWebView;

import java.io.File;

class UnzipCheckListener implements DownloadListener {
    private final NaverSplashChannelAd outer;

    /**
     * Elapsed-realtime stamp taken in showAdMedia, used only to log how long the unzip check took.
     */
    private final long startTime;

    public UnzipCheckListener(final NaverSplashChannelAd outer, final long startTime) {
        super();
        this.outer = outer;
        this.startTime = startTime;
    }

    @Override
    public void onOk(String url, File file) {
        KLog.d("check unzip file finish,cost time " + (SystemClock.elapsedRealtime() - startTime));
        // The showing state and stage are set again here, matching what showAdMedia set before the
        // asynchronous unzip started.
        outer.unzipping = false;
        outer.splashState.setShowing(true);
        outer.showStage = 40;
        // For this listener the url argument carries the unzipped directory path. An empty path
        // means the unzip failed and is reported as 4012.
        if (TextUtils.isEmpty(url)) {
            outer.reportError(4012, outer.channelName + " unzip file fail");
            return;
        }
        File indexHtml = FileZipAndUnzipUtils.findFile(url, "index.html", false);
        if (indexHtml == null) {
            outer.reportError(4013, outer.channelName + " not find index page");
            return;
        }

        if (outer.isHostDestroyed()) {
            outer.reportError(4011, outer.channelName + " page has destroyed");
            return;
        }

        if (CommonUtils.activityDestroyed(outer.activity)) {
            outer.reportError(4011, outer.channelName + " page has destroyed");
            return;
        }

        outer.markPresent();
        if (outer.showListener != null) {
            outer.showListener.onADPresent(outer.channelName, outer.getPlanType());
        }
        //展示webView
        View wrapView = LayoutInflater.from(outer.activity).inflate(R.layout.layout_imagine_webview,
                outer.splashLayout.adContainer, true);
        // The layout was inflated with attachToRoot true, so wrapView is the ad container itself
        // and these lookups search the whole container.
        CompatWebView cwv = wrapView.findViewById(R.id.cwWebView);
        outer.imagineCloseButton = wrapView.findViewById(R.id.ivImagineClose);
        outer.skipButton = outer.splashLayout.skipView;
        CommonUtils.setWebViewSetting(cwv);
        // Exposed to the page script as jsCallAppBridge. Its click method switches the countdown
        // to show-forever mode and reveals the close button.
        cwv.addJavascriptInterface(outer.new ImagineJsBridge(), "jsCallAppBridge");
        cwv.setWebViewClickListener(new ImagineWebClickListener(outer));
        cwv.setWebChromeClient(new ImagineWebChromeClient(outer, cwv));
        cwv.setWebViewClient(new ImagineWebViewClient(outer, cwv));
        cwv.setDownloadListener(new ImagineDownloadListener(outer));
        cwv.loadUrl("file://" + indexHtml.getAbsolutePath());

        // 界面展示
        outer.splashLayout.hideLogo();
        // Posted to the UI queue so these steps run after the current callback returns. The close
        // and skip buttons are assigned above, before bindClickListeners runs, so both get
        // listeners. refreshSkipButton then posts the first countdown tick, and onAdAppeared
        // builds the top bar.
        outer.splashLayout.contentLayout.post(new Runnable() {
            @Override
            public void run() {
                outer.splashLayout.showContent(800);

                outer.adAppeared = true;
                outer.splashState.setAdAppearing(true);
                outer.countdownSeconds = outer.exposurePlan.getDisplayTime();
                outer.appearTime = System.currentTimeMillis();
                if (outer.showListener != null) {
                    outer.showListener.onADShow(outer.channelName);
                    outer.showListener.onADExposure(outer.channelName, outer.getPlanType());

                    if (outer.exposurePlan.hasFullPageAd()) {
                        outer.showListener.onFullPageAdPrepared(outer.channelName, outer.fullPageAd);
                    }
                }
                outer.bindClickListeners(outer.splashLayout.adContainer, outer.skipButton);
                outer.onAdRendered();

                outer.refreshSkipButton();
                outer.onAdAppeared();

            }
        });
    }

    @Override
    public void onFail(String url, String error) {
        // A failed check clears the flag and reports the same 4012 as an empty directory path.
        outer.unzipping = false;
        outer.reportError(4012, outer.channelName + " unzip file fail");
    }
}
