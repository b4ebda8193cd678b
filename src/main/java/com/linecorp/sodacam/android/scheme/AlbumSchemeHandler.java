/*
 * Maps the album host to an intent that brings up CameraActivity, carrying the host string as an
 * extra under CameraTakeFragment.schemeTypeKey.
 */
package com.linecorp.sodacam.android.scheme;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.linecorp.sodacam.android.camera.CameraActivity;
import com.linecorp.sodacam.android.camera.view.CameraTakeFragment;

import org.jetbrains.annotations.NotNull;

/**
 * Supports soda://album.
 */
public final class AlbumSchemeHandler extends SchemeHandler2 {
    public static final AlbumSchemeHandler INSTANCE = new AlbumSchemeHandler();

    private AlbumSchemeHandler() {
        super("album");
    }

    @Override
    @NotNull
    public Intent buildIntent(@NotNull Context context, @NotNull Uri schemeUri, boolean needToForceLoadDb) {
        final Intent intent = new Intent(context, CameraActivity.class);
        intent.putExtra(CameraTakeFragment.schemeTypeKey, INSTANCE.getHost());
        // With clear-top plus single-top, an existing CameraActivity on the back stack is reused
        // and gets the intent, and the activities above it are closed.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        return intent;
    }
}
