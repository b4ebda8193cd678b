package com.linecorp.sodacam.android.camera.view.bottomlayout;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.view.View;

import com.linecorp.sodacam.android.camera.model.Banner;
import com.linecorp.sodacam.android.camera.view.CameraTakeFragment;
import com.linecorp.sodacam.android.scheme.SchemeActivity;
import com.linecorp.sodacam.android.scheme.SchemeDispatcher;
import com.linecorp.sodacam.android.scheme.SchemeHandler;
import com.linecorp.sodacam.android.scheme.SchemeHandler2;
import com.linecorp.sodacam.android.utils.StringUtils2;
import com.linecorp.sodacam.android.webview.WebViewActivity;
import com.fendezo.soda.android.R;

import unnamed.AceLogger;
import unnamed.BannerManager2;
import unnamed.SodaUtils;

/**
 * Listener responsible for handling user interactions with the promotional banner.
 * It supports launching external browsers, internal scheme navigation, or opening 
 * a WebView for hybrid content.
 */
class BannerClickListener implements View.OnClickListener {
    
    final BaseCameraBottomLayout bottomLayout;

    BannerClickListener(BaseCameraBottomLayout bottomLayout) {
        this.bottomLayout = bottomLayout;
    }

    /**
     * The click is logged before the link is checked, so banners with an empty link are still
     * counted. Non-empty links open in the system browser if external, through a scheme handler if
     * one matches, or otherwise in the WebView.
     */
    @Override
    public void onClick(View v) {
        // Track banner click event in analytics
        Banner banner = BannerManager2.getInstance().getBanner();
        // With no banner, nothing is logged and nothing is opened.
        if (banner == null) {
            return;
        }
        AceLogger.logEvent("camera", "banner", "click", SodaUtils.newBuilder("").append(banner.getId()).toString());

        String link = banner.getLink();
        if (StringUtils2.isEmpty(link)) {
            // No link available to navigate to
            return;
        }

        if (banner.isExternal()) {
            // Open external link in system browser
            try {
                // If no activity handles the intent, the method returns and the transition
                // override at the end is skipped.
                Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(link));
                bottomLayout.owner.startActivity(browserIntent);
            } catch (ActivityNotFoundException e) {
                // Ignore if no browser can handle the intent
                return;
            }
        } else {
            SchemeHandler2 handler = SchemeDispatcher.findHandler(Uri.parse(link));
            if (handler != null) {
                // Handle internal app schemes
                Intent intent = handler.buildIntent(bottomLayout.owner, Uri.parse(link), true);

                // Handlers that can start directly launch with FORCE_LOAD_DB_KEY set. Otherwise
                // the intent goes to the layout without that extra.
                if (SchemeHandler.canStartDirectly(handler, intent.getStringExtra(CameraTakeFragment.schemeParamKey))) {
                    intent.putExtra(SchemeActivity.FORCE_LOAD_DB_KEY, true);
                    bottomLayout.owner.startActivity(intent);
                } else {
                    this.bottomLayout.handleSchemeIntent(intent);
                }
            } else {
                // Open non-scheme links in internal WebView
                Activity activity = bottomLayout.owner;
                activity.startActivity(WebViewActivity.createIntent(activity, link));
            }
        }

        // Apply slide-up transition for the next activity
        bottomLayout.owner.overridePendingTransition(R.anim.activity_enter_from_bottom, R.anim.fade_out);
    }
}
