/*
 * Fallback handler: it ignores the URI and the force-load flag and returns the camera activity's
 * standard launch intent.
 */
package com.linecorp.sodacam.android.scheme;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.linecorp.sodacam.android.camera.CameraActivity;

import org.jetbrains.annotations.NotNull;

/**
 * Handles uri with unspecified pattern.
 */
public final class DefaultSchemeHandler extends SchemeHandler2 {
    public static final DefaultSchemeHandler INSTANCE = new DefaultSchemeHandler();

    private DefaultSchemeHandler() {
        // SchemeHandlerLookup.forHost returns this instance for a null host and for any host other
        // than go or album.
        super("");
    }

    @Override
    @NotNull
    public Intent buildIntent(@NotNull Context context, @NotNull Uri schemeUri, boolean needToForceLoadDb) {
        return CameraActivity.Launcher.createIntent(context);
    }
}
