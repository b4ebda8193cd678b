/*
 * Interface for sharing a Uri from an Activity to the app given by an AppType, with a
 * deleteOnFinish flag.
 */
package unnamed;

import android.app.Activity;
import android.net.Uri;

import com.linecorp.sodacam.android.share.type.AppType;

public interface ShareHandler {
    void share(Activity activity, AppType appType, Uri uri, boolean deleteOnFinish);
}
