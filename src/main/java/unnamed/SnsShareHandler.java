package unnamed;

import android.app.Activity;
import android.content.Context;
import android.net.Uri;

import com.linecorp.sodacam.android.share.type.AppType;

/**
 * Shares text or media through the app of the given type.
 */
public interface SnsShareHandler {
    void shareText(Activity context, AppType appType, String text);

    boolean canShare(Context context, Uri uri, AppType appType);

    void shareMedia(Activity context, AppType appType, Uri uri, Uri file, boolean isVideo);
}
