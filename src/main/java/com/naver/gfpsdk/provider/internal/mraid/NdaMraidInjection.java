/*
 * Serves the bundled mraid.js asset to a WebView. matchesMraidUrl spots requests whose last path
 * segment contains that name, and createMraidInjectionResponse wraps the asset stream as a UTF-8
 * JavaScript response, or returns null when the asset cannot be opened.
 */
package com.naver.gfpsdk.provider.internal.mraid;

import android.content.Context;
import android.net.Uri;
import android.webkit.WebResourceResponse;

import com.naver.gfpsdk.internal.GfpLogger;

import java.io.InputStream;
import java.util.Locale;

public final class NdaMraidInjection {
    private static final String LOG_TAG = "NdaMraidInjection";

    private static final String MRAID_JS = "mraid.js";

    private NdaMraidInjection() {
    }

    public static WebResourceResponse createMraidInjectionResponse(Context context) {
        try {
            InputStream stream = context.getAssets().open(MRAID_JS);
            return new WebResourceResponse("text/javascript", "UTF-8", stream);
        } catch (Exception e) {
            GfpLogger.w(LOG_TAG, "cannot open '" + MRAID_JS + "' file.");
        }
        return null;
    }

    public static boolean matchesMraidUrl(String url) {
        // The URL is lowercased first, so "MRAID.JS" also matches. A URL with no path segments
        // yields null and does not match.
        Uri uri = Uri.parse(url.toLowerCase(Locale.US));
        String lastPath = uri.getLastPathSegment();
        return lastPath != null && lastPath.contains(MRAID_JS);
    }
}
