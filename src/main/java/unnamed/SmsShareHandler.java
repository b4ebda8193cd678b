/*
 * Shares media through the device's SMS app. It looks up the activities that open smsto: links,
 * takes the package of the first match and starts a share intent aimed at that package.
 */
package unnamed;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;

import com.linecorp.sodacam.android.share.type.AppType;
import com.linecorp.sodacam.android.share.util.ShareUtils;

import java.util.List;

public class SmsShareHandler extends SocialShareHelper {
    @Override
    public void shareMedia(Activity activity, AppType appType, Uri uri, Uri otherUri, boolean isVideo) {
        PackageManager pm = activity.getPackageManager();

        Uri smsUri = Uri.parse("smsto:");
        List<ResolveInfo> packageInfos = pm.queryIntentActivities(new Intent("android.intent.action.VIEW", smsUri), 0);
        // With no SMS handler nothing is launched, and the intent starts only after
        // ShareUtils.isIntentSafe accepts it.
        if (packageInfos.size() > 0) {
            String pkg = packageInfos.get(0).activityInfo.applicationInfo.packageName;

            Intent shareIntent = createShareIntent(pkg, uri, isVideo);
            if (ShareUtils.isIntentSafe(activity, shareIntent)) {
                activity.startActivity(shareIntent);
            }
        }
    }
}
