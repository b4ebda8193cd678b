/*
 * Shares a photo or video from a URI to the Instagram feed or story by launching Instagram's share
 * intents. shareMedia sends videos straight to an intent, with a length check for stories. Images
 * are first decoded to read their size, reloaded through Glide at that size or a reduced square
 * size, saved as a new JPEG file and shared through a FileProvider URI. The Glide path is
 * asynchronous, so the intent starts from the load callback, not from shareMedia. Either intent is
 * started only when some activity can resolve it.
 */
package unnamed;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.widget.Toast;

import androidx.core.content.FileProvider;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;

import com.linecorp.sodacam.android.share.type.AppType;
import com.linecorp.sodacam.android.share.util.ShareUtils;
import com.linecorp.sodacam.android.utils.graphics.BitmapUtils;
import com.fendezo.soda.android.R;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.InputStream;
import com.linecorp.sodacam.android.utils.ImageFileType;

public class InstagramShareHelper extends SocialShareHelper {
    private void shareImage(final Activity activity, final AppType appType, Uri uri) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        try {
            // An unopenable URI throws FileNotFoundException here, which shows a toast and stops
            // the share before any loading.
            InputStream inputStream = activity.getContentResolver().openInputStream(uri);
            // No inJustDecodeBounds is set, so this decodes the image once just to fill outWidth
            // and outHeight for the size check below.
            BitmapFactory.decodeStream(inputStream, null, options);
            StreamUtils.closeStream(inputStream);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            Toast.makeText(activity, "Unable to open the image.", Toast.LENGTH_SHORT).show();
            return;
        }
        int width = options.outWidth;
        int height = options.outHeight;
        // Either side over 1920 px replaces both sides with one preferred size, so Glide gets a
        // square target; for example, 4000×3000 gives width = height = calculatePreferSize(4000,
        // 3000). Smaller images keep their own size.
        if (width > 1920 || height > 1920) {
            width = ShareUtils.calculatePreferSize(width, height);
            height = width;
        }
        Glide.with(activity).asBitmap().load(uri).override(width, height).into(new CustomTarget<Bitmap>() {
            // Runs once Glide has delivered the bitmap; the file is written before the app type is
            // checked, so other app types still get a saved JPEG but no share.
            public void onBitmapReady(Bitmap bitmap, Transition<? super Bitmap> drawableTargetHandler) {
                bitmap.getWidth();
                bitmap.getHeight();
                File file = FileNameHelper.createFile(".jpg");
                BitmapUtils.saveBitmap(bitmap, Bitmap.CompressFormat.JPEG, ImageFileType.JPG.getDefaultQuality(), file.getAbsolutePath());
                if (appType == AppType.INSTAGRAM) {
                    // The authority is the package name plus ".fileprovider" and must match a
                    // FileProvider declared with that authority, or getUriForFile throws.
                    Uri uriForFile = FileProvider.getUriForFile(activity, activity.getPackageName() + ".fileprovider", file);
                    shareToFeed(activity, "image/*", uriForFile);
                    return;
                }
                if (appType == AppType.INSTAGRAM_STORY) {
                    Uri uriForFile = FileProvider.getUriForFile(activity, activity.getPackageName() + ".fileprovider", file);
                    shareToStory(activity, "image/*", uriForFile);
                }
            }

            @Override
            public void onLoadCleared(Drawable drawable) {
            }

            @Override
            public void onResourceReady(Bitmap resource, Transition<? super Bitmap> drawableTargetHandler) {
                onBitmapReady(resource, drawableTargetHandler);
            }
        });
    }

    private void shareVideo(Activity activity, AppType appType, Uri uri) {
        // The length is checked for every video but only matters for stories: a story video not
        // under 20 seconds shows the toast, feed videos are never limited, and other app types do
        // nothing.
        boolean isUnder20Sec = ShareUtils.checkVideoLengthUnder20Sec(activity, uri);
        if (appType == AppType.INSTAGRAM_STORY && !isUnder20Sec) {
            // A duration of 0 is Toast.LENGTH_SHORT.
            Toast.makeText(activity, R.string.alert_cant_share_filesize, 0).show();
        } else if (appType == AppType.INSTAGRAM) {
            shareToFeed(activity, "video/mp4", uri);
        } else if (appType == AppType.INSTAGRAM_STORY) {
            shareToStory(activity, "video/mp4", uri);
        }
    }

    private void shareToFeed(Activity activity, String mimeType, Uri uri) {
        Intent intent = new Intent("com.instagram.share.ADD_TO_FEED");
        intent.setType(mimeType);
        // The feed intent carries the media as EXTRA_STREAM, while the story intent uses the
        // intent's data.
        intent.putExtra("android.intent.extra.STREAM", uri);
        // Flag 1 is Intent.FLAG_GRANT_READ_URI_PERMISSION, letting the receiving app read the
        // content URI.
        intent.setFlags(1);
        // When nothing resolves the intent, the share ends silently with no toast.
        if (activity.getPackageManager().resolveActivity(intent, 0) != null) {
            // Mode 1 grants read access on this URI directly to the Instagram package, on top of
            // the intent flag.
            activity.grantUriPermission("com.instagram.android", uri, 1);
            activity.startActivityForResult(intent, 0);
        }
    }

    private void shareToStory(Activity activity, String mimeType, Uri uri) {
        Intent intent = new Intent("com.instagram.share.ADD_TO_STORY");
        intent.setDataAndType(uri, mimeType);
        intent.setFlags(1);
        // Unlike the feed path, no explicit grant is made here; read access comes only from the
        // intent flag.
        if (activity.getPackageManager().resolveActivity(intent, 0) != null) {
            activity.startActivityForResult(intent, 0);
        }
    }

    @Override
    public void shareMedia(Activity activity, AppType appType, Uri uri, Uri uri2, boolean isVideo) {
        // Only the first URI is passed on, to either the video or the image path.
        if (isVideo) {
            shareVideo(activity, appType, uri);
        } else {
            shareImage(activity, appType, uri);
        }
    }
}
