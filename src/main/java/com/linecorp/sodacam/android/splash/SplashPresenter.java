/*
 * Shows a stored splash at launch and then asks the server for a fresh list. Nothing happens
 * unless both storage-write and camera permissions are granted. The chosen entry's display time is
 * stamped and saved before showing, so the gap and once rules apply next time. A downloaded entry
 * is shown in a SplashFragment placed in splash_container. When that fragment is dismissed after a
 * link click, the link goes to SchemeDispatcher if a handler matches it.
 */
package com.linecorp.sodacam.android.splash;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentTransaction;

import com.linecorp.sodacam.android.splash.model.SplashData;
import com.linecorp.sodacam.android.splash.model.SplashModel;
import com.linecorp.sodacam.android.scheme.SchemeDispatcher;
import com.linecorp.sodacam.android.scheme.SchemeHandler2;
import com.fendezo.soda.android.R;

import unnamed.AceLogger;
import unnamed.SplashInfoStore;

import kotlin.Unit;

public class SplashPresenter {
    public void showSplash(Activity activity) {
        // Returning here also skips the refresh request at the end.
        if (ContextCompat.checkSelfPermission(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            return;
        }

        if (ContextCompat.checkSelfPermission(activity, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
            return;
        }

        SplashModel splashModel = SplashManager.getInstance().getCachedModel();
        SplashData splashData = SplashManager.getInstance().chooseSplash(splashModel);

        if (splashData != null) {
            // The time is saved even for an entry that is not downloaded. Only EVERY_TIME entries
            // can reach this point undownloaded, and those are not shown.
            splashData.setLastDisplayTime(System.currentTimeMillis());
            SplashInfoStore.getInstance().saveSplashInfo(splashModel);

            if (splashData.isDownloaded()) {
                try {
                    // The cast needs a FragmentActivity. A ClassCastException is caught below and
                    // nothing is shown.
                    FragmentTransaction transaction = ((FragmentActivity) activity).getSupportFragmentManager().beginTransaction();

                    SplashFragment fragment = new SplashFragment();
                    // A link that the scheme dispatcher handles is only recorded by the splash; it opens here once the splash is gone.
                    fragment.setDismissCallback((linkClicked, link) -> {
                        Uri uri = Uri.parse(link);
                        // The handler is looked up only after a link click. An unmatched link does
                        // nothing.
                        SchemeHandler2 handler = linkClicked ? SchemeDispatcher.findHandler(uri) : null;
                        if (handler != null) {
                            SchemeDispatcher.getInstance().process(activity, handler, uri, false, false);
                        }
                        return Unit.INSTANCE;
                    });
                    Bundle args = new Bundle();
                    // The fragment reads its entry from the "splash_data" argument.
                    args.putParcelable("splash_data", splashData);
                    fragment.setArguments(args);

                    // commitAllowingStateLoss lets the commit go through even after the activity
                    // saved its state. The fragment may then be lost on restore.
                    transaction.replace(R.id.splash_container, fragment, SplashFragment.TAG)
                            .commitAllowingStateLoss();

                    AceLogger.logEvent("app", "splash", "view", String.valueOf(splashData.getId()));
                } catch (final Exception e) {
                    e.printStackTrace();
                }
            }
        }

        // Runs whether or not a splash was shown. The refreshed list affects later launches.
        SplashManager.getInstance().requestSplashes(activity, splashModel);
    }

}
