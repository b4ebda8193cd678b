/*
 * Shares a media URI with a chosen app by building an ACTION_SEND intent aimed at that app's
 * package. The intent carries the URI as a stream and a region-dependent hashtag as text. share
 * starts it only when ShareUtils.isIntentSafe accepts it, so otherwise nothing happens.
 */
package unnamed;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import com.linecorp.sodacam.android.share.type.AppType;
import com.linecorp.sodacam.android.share.util.ShareUtils;

public class SodacamShareHandler implements ShareHandler {
    static {
        new TaggedLogger(SodacamShareHandler.class.getSimpleName());
    }

    public static String getShareHashtag() {
        // The China region gets its own hashtag, and every other region gets the default one.
        if (Region.CHINA == RegionHolder.region) {
            return "#\u6c34\u67da\u76f8\u673a#";
        }
        return "#SODACAM";
    }

    @Override
    public void share(Activity activity, AppType appType, Uri uri, boolean video) {
        Intent intent = createShareIntent(appType.packageName, uri, video);
        if (ShareUtils.isIntentSafe(activity, intent)) {
            activity.startActivity(intent);
        }
    }

    public Intent createShareIntent(String packageName, Uri uri, boolean video) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setPackage(packageName);

        // Videos are typed as MP4 with the URI set as data, and images get a wildcard image type.
        // Both kinds carry the URI as EXTRA_STREAM and the hashtag as EXTRA_TEXT.
        if (video) {
            intent.setDataAndType(uri, "video/mp4");
            intent.putExtra(Intent.EXTRA_STREAM, uri);
            intent.putExtra(Intent.EXTRA_TEXT, getShareHashtag());
        } else {
            intent.setType("image/*");
            intent.putExtra(Intent.EXTRA_TEXT, getShareHashtag());
            intent.putExtra(Intent.EXTRA_STREAM, uri);
        }

        // These flags let the receiving app read and write the shared URI through this intent.
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);

        return intent;
    }
}
