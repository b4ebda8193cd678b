/*
 * Receives deep-link intents, reports the link to the ad manager and to analytics, resolves it to
 * a route and launches that route, then closes itself. Both onCreate and onNewIntent feed
 * handleIntent, which calls routeScheme only when SchemeRouter2 resolves a route. The two flags
 * control closing: routeScheme sets schemeHandled, the first onResume after that turns it into
 * needToClose, and the next onResume finishes the activity. onSaveInstanceState carries
 * schemeHandled across recreation as needToClose, so a recreated instance closes on its first
 * resume.
 */
package com.linecorp.sodacam.android.scheme;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.linecorp.sodacam.android.SodaApplication;
import com.linecorp.sodacam.android.infra.flavor.Flavors;
import com.linecorp.sodacam.android.purchase.SubscriptionPurchaser;

import unnamed.EventLogger;
import unnamed.ServiceType;
import com.linecorp.sodacam.android.utils.StringUtils2;
import unnamed.SplashTimerBase;
import unnamed.SchemeRouter;
import unnamed.AnalyticsLogger;
import unnamed.AdManager;
import unnamed.SchemeRouter2;

public class SchemeActivity extends Activity {
    /**
     * Set by routeScheme from the launcher result; stays false when no route was resolved.
     */
    private boolean schemeHandled = false;
    /**
     * When true, the next onResume finishes the activity; restored in onCreate from the saved
     * state.
     */
    private boolean needToClose = false;

    /**
     * Intent extra key whose boolean value is passed through to the route launch; an absent extra
     * means false.
     */
    public static String forceLoadListDbKey = "keySchemeForceLoadListDb";

    /**
     * Intents without data are ignored entirely, so nothing is logged or launched for them.
     */
    private void handleIntent(@NonNull Intent intent) {
        Uri uri = intent.getData();
        if (uri != null) {
            Uri referrer = this.getReferrer();
            String dataString = intent.getDataString();
            // The link goes to the ad manager when there is no referrer or when the referrer's
            // authority differs from this app's package name; a referral from the app itself skips
            // that step.
            if (referrer != null) {
                String host = referrer.getAuthority();
                if (TextUtils.equals(SodaApplication.getContext().getPackageName(), host)) {
                } else {
                    AdManager adManager = SplashTimerBase.sharedDefaults;
                    adManager.handleDeeplink(dataString);
                    adManager.setTitle(dataString);
                }
            } else {
                AdManager adManager = SplashTimerBase.sharedDefaults;
                adManager.handleDeeplink(dataString);
                adManager.setTitle(dataString);
            }
            String mid = intent.getStringExtra("mid");
            // A missing mid extra is logged as an empty string.
            AnalyticsLogger.logEvent("notification", "push", "messageClick", (mid == null ? "" : mid));

            SchemeRouter schemeRoute = SchemeRouter2.resolveRoute(uri);

            boolean forceLoadListDb = intent.getBooleanExtra(forceLoadListDbKey, false);

            // An unresolved URI leaves the activity open, since finish is reached only through
            // routeScheme here.
            if (schemeRoute != null) {
                routeScheme(schemeRoute, uri, forceLoadListDb);
            }
        }
    }

    private void routeScheme(@NonNull SchemeRouter schemeRoute, Uri uri, boolean forceLoadListDb) {
        // The launcher reports whether it handled the route; a false result closes this activity
        // at once, and a true one leaves closing to onResume.
        schemeHandled = SchemeRouter2.launchFromContext(this, schemeRoute, uri, true, true, forceLoadListDb, false, null);
        if (!schemeHandled) {
            finish();
        }
    }


    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Only a launch at the root of its task marks the purchaser as subscribing.
        if (isTaskRoot()) {
            SubscriptionPurchaser.INSTANCE.setSubscribing(true);
        }

        EventLogger.INSTANCE.recordUrl(getIntent().getDataString(), false );

        Intent intent = getIntent();
        // An intent carrying paramNeedFinish=true closes the activity before any state restore or
        // link handling.
        if (intent != null && intent.getBooleanExtra("paramNeedFinish", false)) {
            finish();
        } else {
            if (savedInstanceState != null) {
                needToClose = savedInstanceState.getBoolean("paramIsNeedToClose");
            }
            // The China flavor passes the target scheme in the "action" extra
            if (ServiceType.flavor == Flavors.CHINA) {
                String url = getIntent().getStringExtra("action");
                if (!StringUtils2.isEmpty(url)) {
                    // Replaces the intent data, so handleIntent below routes the extra's URL
                    // instead of the original data.
                    getIntent().setData(Uri.parse(url));
                }
            }
            handleIntent(getIntent());
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // The new intent goes straight to handleIntent; the paramNeedFinish check and the CHINA
        // action-extra substitution from onCreate are not applied to it.
        handleIntent(intent);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Example: after a handled scheme, resume 1 sets needToClose, and resume 2, when the user
        // comes back here, finishes the activity.
        if (needToClose) {
            finish();
        } else if (schemeHandled) {
            needToClose = true;
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Saves schemeHandled under the needToClose key, so a recreated instance closes on its
        // first resume if the scheme had been handled.
        outState.putBoolean("paramIsNeedToClose", schemeHandled);
    }
}
