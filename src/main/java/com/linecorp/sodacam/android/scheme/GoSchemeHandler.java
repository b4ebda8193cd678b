/*
 * Builds the camera intent for the go host. It passes the text after the URI's first '?' to the
 * camera as a raw string, together with the host and the force-load flag. A URI with no '?' falls
 * back to the plain camera launch.
 */
package com.linecorp.sodacam.android.scheme;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.linecorp.sodacam.android.camera.CameraActivity;
import com.linecorp.sodacam.android.camera.view.CameraTakeFragment;

import org.jetbrains.annotations.NotNull;

/**
 * Supports soda://go, passing the query part on to the camera.
 */
public final class GoSchemeHandler extends SchemeHandler2 {
    public static final GoSchemeHandler INSTANCE = new GoSchemeHandler();

    private GoSchemeHandler() {
        super("go");
    }

    @Override
    @NotNull
    public Intent buildIntent(@NotNull Context context, @NotNull Uri schemeUri, boolean needToForceLoadDb) {

        Intent intentSelectTab;
        String uri = "";
        try {
            uri = schemeUri.toString();
            uri = uri.split("\\?", -1)[1];
            intentSelectTab = new Intent(context, CameraActivity.class);
            intentSelectTab.putExtra(CameraTakeFragment.schemeParamKey, uri);
            intentSelectTab.putExtra(CameraTakeFragment.schemeTypeKey, INSTANCE.getHost());
            intentSelectTab.putExtra(SchemeActivity.forceLoadListDbKey, needToForceLoadDb);
            intentSelectTab.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
            return intentSelectTab;
        } catch (Exception e) {
            return CameraActivity.Launcher.createIntent(context);
        }
    }
}
