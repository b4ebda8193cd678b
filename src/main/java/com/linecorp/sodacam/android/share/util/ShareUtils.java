/*
 * Sends content to one chosen app through ACTION_SEND intents, checks installed apps, measures
 * media, and opens app or web links. Image and video sharing picks a route by whether the uri's
 * path contains this app's package name. Such files are wrapped in a FileProvider content uri with
 * a read grant and a hashtag text, while other uris are sent as given. The static clickable flag
 * gates the share entry points and is cleared while a file share intent is built and launched.
 */
package com.linecorp.sodacam.android.share.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.util.Log;

import androidx.core.content.FileProvider;

import com.linecorp.sodacam.android.share.type.AppType;

import java.io.File;
import java.io.IOException;
import java.util.List;

import unnamed.DeviceUtils2;
import unnamed.SocialShareHelper;

public class ShareUtils {
    private static final String TAG = "ShareUtils";

    /**
     * Read by shareWithPackageName and shareTextWithPackageName. Only the two file-sharing helpers
     * set it, false at their start and true at their end.
     */
    private static boolean clickable = true;

    /**
     * Scales the frame so its longer side becomes 1920 and returns the scaled shorter side,
     * truncated. Example: 3840x2160 gives 1920 by 2160*0.5=1080 and returns 1080; 960x3840 takes
     * the else branch, gives 480 by 1920, and returns 480.
     */
    public static int calculatePreferSize(int width, int height){

        final float fixedSize = ((float) 1920);

        int finalWidth;
        int finalHeight;
        if(width > height){
            finalWidth = (int) (fixedSize);
            finalHeight = (int) (((float) height) * (fixedSize / width));
        }else{
            finalHeight = (int) (fixedSize);
            finalWidth = (int) (((float) width) * (fixedSize / height));
        }
        // return the smaller side
        if (finalWidth > finalHeight) {
            int t = finalWidth;
            finalWidth = finalHeight;
            finalHeight = t;
        }

        return finalWidth;
    }

    /**
     * Reads the duration metadata in milliseconds and accepts anything under 21000 ms, so a 20900
     * ms clip passes and a 21000 ms clip does not. A missing duration makes Long.parseLong throw
     * NumberFormatException, which reaches the caller after the retriever is released.
     */
    public static boolean checkVideoLengthUnder20Sec(Activity ctx, Uri localVideoUri){

        final MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        long timeInmillisec;
        try {
            retriever.setDataSource(ctx, localVideoUri);
            timeInmillisec = Long.parseLong( retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION) );
        } finally {
            try {
                // Runs in finally so the retriever is released even when setDataSource or parsing
                // throws; an IOException from release is ignored.
                retriever.release();
            } catch (IOException e) {
            }
        }

        if(timeInmillisec < 21 * 1000){
            return true;
        }
        return false;
    }

    /**
     * Does nothing while clickable is false or when the uri is null. The check indexOf > 0 means
     * the package name appears somewhere after the first character. For example, a path under
     * /data/user/0/<this package>/files goes through FileProvider, while a content uri path like
     * /external/images/media/12 is sent unchanged.
     */
    public static void shareWithPackageName(final Activity ctx, final String packageName, final Uri imageUri, boolean isVideo){
        if(clickable && imageUri != null){
            final String path = imageUri.getPath();
            if(path.indexOf(ctx.getPackageName()) > 0){
                localStrogeFileShare(ctx, packageName, imageUri, isVideo);
            }else{
                externalFilteShare(ctx, packageName, imageUri, isVideo);
            }
        }
    }

    private static void localStrogeFileShare(final Activity ctx, final String packageName, final Uri imageUri, boolean isVideo){
        clickable = false;
        String shareType = "image/*";
        if (isVideo) {
            shareType = "video/mp4";
        }
        final Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setPackage(packageName);
        Uri externalImageUri = null;
        try {
            // The authority is this package name plus .fileprovider and must match a FileProvider
            // declared for the app. If getUriForFile throws, the exception is swallowed and the
            // intent carries a null stream and data uri.
            externalImageUri = FileProvider.getUriForFile( ctx, ctx.getPackageName() + ".fileprovider", new File(imageUri.getPath()));
        } catch (Exception _e) {
        }
        // Only this local-file route attaches SocialShareHelper.getHashtag() as EXTRA_TEXT.
        String hashTag = SocialShareHelper.getHashtag();
        intent.putExtra(Intent.EXTRA_TEXT, hashTag);
        intent.putExtra(Intent.EXTRA_STREAM, externalImageUri);
        // The read grant lets the receiving app open the content uri, which points into this app's
        // own storage.
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        intent.setDataAndType(externalImageUri, shareType);

        // Starts only when some activity in packageName resolves the intent, so a missing or
        // incapable target does nothing instead of throwing ActivityNotFoundException.
        if (isIntentSafe(ctx, intent)) {
            ctx.startActivity(intent);
        }
        clickable = true;
    }


    private static void externalFilteShare(final Activity ctx, final String packageName, final Uri imageUri, boolean isVideo){
        clickable = false;
        final Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setPackage(packageName);

        if (isVideo) {
            intent.setDataAndType(imageUri, "video/mp4");
            intent.putExtra(Intent.EXTRA_STREAM, imageUri);
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        }else {
            intent.setType("image/*");
            intent.putExtra(Intent.EXTRA_STREAM, imageUri);
        }

        if (isIntentSafe(ctx, intent)) {
            ctx.startActivity(intent);
        }
        clickable = true;
    }

    /**
     * Checks clickable but never changes it, and skips null text.
     */
    public static void shareTextWithPackageName(final Activity ctx, final String packageName, final String text){
        if(clickable && text != null){
            final Intent intent = new Intent(Intent.ACTION_SEND);
            intent.setPackage(packageName);
            intent.setType("text/plain");
            intent.putExtra(Intent.EXTRA_TEXT, text);

            if (isIntentSafe(ctx, intent)) {
                ctx.startActivity(intent);
            }
        }
    }

    /**
     * Queries activities matching the intent, including any package restriction set on it; true
     * means at least one match was found.
     */
    public static boolean isIntentSafe(Context ctx, final Intent intent){
        PackageManager manager = ctx.getPackageManager();
        List<ResolveInfo> info = manager.queryIntentActivities(intent, 0);
        if(info == null) return false;
        return info.size() > 0;
    }


    /**
     * Requires two things: the package must exist, and an intent carrying only that package must
     * resolve to at least one activity.
     */
    private boolean isShareAvailable(Context ctx, String packageName) {

        Context appContext = ctx.getApplicationContext();

        try {
            appContext.getPackageManager().getPackageInfo(packageName, 0);
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }

        boolean isShareAvailable = true;
        Intent intent = new Intent().setPackage(packageName);
        PackageManager packageManager = appContext.getPackageManager();
        List<ResolveInfo> resolveInfoList = packageManager.queryIntentActivities(intent, 0);
        if(resolveInfoList == null || resolveInfoList.size() == 0) {
            isShareAvailable = false;
        }
        return isShareAvailable;
    }

    /**
     * ShareListCreator calls this for every default target. Only a failed package lookup gives
     * false; a found package counts whether or not it can receive the content.
     */
    public static boolean isInstalledApp(Context ctx, AppType appType) {
        Context appContext = ctx.getApplicationContext();

        try {
            appContext.getPackageManager().getPackageInfo(appType.packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /**
     * Opens actionUrl inside packageName when it is installed, otherwise fallbackUrl with any
     * handler. eventFunc runs before the launch, so it fires even if both launches fail. If the
     * first startActivity throws, fallbackUrl is retried without a package, and failures are only
     * logged.
     */
    public static void launchServiceWithAction(Activity ctx, String packageName, String actionUrl, String fallbackUrl, Runnable eventFunc) {
        boolean isPackageInstalled = DeviceUtils2.isPackageInstalled(ctx, packageName);

        Intent intent = new Intent(Intent.ACTION_VIEW,
                Uri.parse(isPackageInstalled ? actionUrl : fallbackUrl));
        if (isPackageInstalled) {
            intent.setPackage(packageName);
        }
        if(eventFunc != null) {
            eventFunc.run();
        }
        try {
            ctx.startActivity(intent);
        } catch (Exception e) {
            try {
                ctx.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(fallbackUrl)));
            } catch (Exception e1){
                Log.w("ShareUtils", e1);
            }
            Log.w("ShareUtils", e);
        }
    }

    public static String getFacebookPageUrl(Context ctx, String facebookPageURL, String facebookPage) {
        String url = facebookPage;
        if (DeviceUtils2.isPackageInstalled(ctx, AppType.FACEBOOK.packageName)) {
            try {
                int versionCode = ctx.getPackageManager().getPackageInfo(AppType.FACEBOOK.packageName, 0).versionCode;
                if (versionCode >= 3002850) {
                    url = "fb://facewebmodal/f?href=" + facebookPage;
                } else {
                    url = facebookPageURL;
                }
            } catch (PackageManager.NameNotFoundException e) {
                url = facebookPage;
            }
        }

        return url;
    }
}
