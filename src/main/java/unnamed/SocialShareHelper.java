/*
 * Builds ACTION_SEND intents aimed at one app's package for sharing text, images or videos. It
 * starts an intent only when ShareUtils.isIntentSafe accepts it. Media intents carry the URI as
 * EXTRA_STREAM, the hashtag from getHashtag as EXTRA_TEXT, and a read grant for the URI. canShare
 * probes with a video intent built for the given URI.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;

import com.linecorp.sodacam.android.infra.flavor.Flavors;
import com.linecorp.sodacam.android.share.type.AppType;
import com.linecorp.sodacam.android.share.util.ShareUtils;

public class SocialShareHelper implements SnsShareHandler {

    public static String getHashtag() {
        // The hashtag depends on the build flavor: the CHINA flavor gets its own tag and every
        // other flavor gets the other one.
        return (ServiceType.flavor == Flavors.CHINA) ? "#甜盐相机#" : "#SODACAM";
    }

    @Override
    public void shareText(Activity context, AppType appType, String text) {
        // Text shares use the text/plain type and carry no stream or URI grant.
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setPackage(appType.packageName);
        intent.setType("text/plain");

        intent.putExtra(Intent.EXTRA_TEXT, text);

        // When isIntentSafe rejects the intent, nothing is started and the caller gets no signal.
        if (ShareUtils.isIntentSafe(context, intent)) {
            context.startActivity(intent);
        }
    }

    @Override
    public boolean canShare(Context context, Uri uri, AppType appType) {
        // Always probes with isVideo true, so the test intent has the video/mp4 type and the URI
        // as its data.
        Intent fullScreenIntent = createShareIntent(appType.packageName, uri, true);

        boolean canShare = ShareUtils.isIntentSafe(context, fullScreenIntent);

        return canShare;
    }

    @Override
    public void shareMedia(Activity context, AppType appType, Uri uri, Uri file, boolean isVideo) {
        Intent intent;
        if (!appType.isQQ() && appType != AppType.WECHAT
                || Build.VERSION.SDK_INT <= 30) {
            intent = createShareIntent(appType.packageName, uri, isVideo);
        } else {
            intent = createShareIntent(appType.packageName, uri, isVideo);
        }

        if (ShareUtils.isIntentSafe(context, intent)) {
            context.startActivity(intent);
        }
    }

    public Intent createShareIntent(String packageName, Uri uri, boolean isVideo) {
        Intent shareIntent = new Intent(Intent.ACTION_SEND);
        shareIntent.setPackage(packageName);
        if (isVideo) {
            shareIntent.setDataAndType(uri, "video/mp4");

            shareIntent.putExtra(Intent.EXTRA_STREAM, uri);
            shareIntent.putExtra(Intent.EXTRA_TEXT, getHashtag());
        } else {
            shareIntent.setType("image/*");

            shareIntent.putExtra(Intent.EXTRA_TEXT, getHashtag());
            shareIntent.putExtra(Intent.EXTRA_STREAM, uri);
        }
        // The read grant lets the target app open the content URI, which it could not read without
        // this permission.
        shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        return shareIntent;
    }
}
