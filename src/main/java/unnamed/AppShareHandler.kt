/*
 * Sends a picked image or video to Facebook, either as a Story through an intent or as a post
 * through the SDK ShareDialog. shareMedia picks the path from isVideo and passes on only uri. For
 * images, the image is decoded once to learn its size. Story shares then go straight to the
 * intent. Other shares have Glide load a bitmap scaled to fit, and ImageTarget wraps that bitmap
 * in a photo share dialog. For videos, Story shares must first pass the ShareUtils length check;
 * other shares are sent as a ShareVideo inside media content.
 */
package unnamed

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.drawable.Drawable
import android.net.Uri
import android.widget.Toast
import com.bumptech.glide.Glide
import com.bumptech.glide.request.target.CustomTarget as BitmapTarget
import com.bumptech.glide.request.transition.Transition
import com.facebook.share.model.ShareContent
import com.facebook.share.model.ShareMediaContent
import com.facebook.share.model.SharePhoto
import com.facebook.share.model.SharePhotoContent
import com.facebook.share.model.ShareVideo
import com.facebook.share.widget.ShareDialog
import com.linecorp.sodacam.android.share.type.AppType
import com.linecorp.sodacam.android.share.util.ShareUtils
import com.fendezo.soda.android.R
import java.io.FileNotFoundException
import java.io.InputStream

class AppShareHandler : SocialShareHelper() {
    private fun shareToFacebookStory(activity: Activity, imageUri: Uri) {
        // The app id is looked up by resource name at runtime, so a missing "facebook_app_id"
        // string fails here with a resources exception.
        val facebookAppId = activity.resources.getString(
            activity.resources.getIdentifier(
                "facebook_app_id", "string", activity.packageName
            )
        )

        val intent = Intent("com.facebook.stories.ADD_TO_STORY")
        intent.setDataAndType(imageUri, "image/jpeg")
        // The Story app needs this read grant to open the content Uri.
        intent.flags = Intent.FLAG_GRANT_READ_URI_PERMISSION
        intent.putExtra("com.facebook.platform.extra.APPLICATION_ID", facebookAppId)

        val pm = activity.packageManager
        // resolveActivity returns null when no installed app handles the Story action, and then
        // the share does nothing and shows no message.
        val resultInfo = pm.resolveActivity(intent, 0)
        resultInfo?.let {
            activity.startActivityForResult(intent, 0)
        }
    }

    private fun shareImage(activity: Activity, appType: AppType, imageUri: Uri) {
        var bitmap: InputStream? = null
        val options = BitmapFactory.Options()

        try {
            bitmap = activity.contentResolver.openInputStream(imageUri)
            // The returned bitmap is not kept; the call runs only so that options.outWidth and
            // outHeight are filled in for the size check below.
            BitmapFactory.decodeStream(bitmap, null, options)
            StreamUtils.closeStream(bitmap)
        } catch (fileNotFoundException: FileNotFoundException) {
            fileNotFoundException.printStackTrace()
            Toast.makeText(activity, "Unable to open the image.", Toast.LENGTH_SHORT).show()
            return
        }
        if (appType == AppType.FACEBOOK_STORY) {
            shareToFacebookStory(activity, imageUri)
        } else {
            // BitmapFactory leaves these at -1 when decoding fails, which skips the scaling
            // branch.
            val originWidth = options.outWidth
            val originHeight = options.outHeight
            val maxSize = 1920
            var width = originWidth
            var height = originHeight
            // Example: a 4000x3000 image exceeds 1920, so both bounds become the single
            // calculatePreferSize value; a 1920x1080 image keeps its own size.
            if (originWidth > maxSize || originHeight > maxSize) {
                val preferSize =
                    ShareUtils.calculatePreferSize(originWidth, originHeight)
                width = preferSize
                height = preferSize
            }
            // Loading is asynchronous, and the share dialog opens later from
            // ImageTarget.onResourceReady.
            Glide.with(activity).asBitmap().load(imageUri)
                .override(width, height).into<ImageTarget>(
                    ImageTarget(activity)
                )
        }
    }

    private fun shareVideo(activity: Activity, appType: AppType, imageUri: Uri) {
        // This check is run for every app type, but only Story shares act on its result.
        val checkVideoLengthUnderSec = ShareUtils.checkVideoLengthUnder20Sec(activity, imageUri)
        // A Story video that fails the length check gets the size alert and is not shared.
        if (appType == AppType.FACEBOOK_STORY && checkVideoLengthUnderSec.not()) {
            Toast.makeText(activity, R.string.alert_cant_share_filesize, Toast.LENGTH_SHORT).show()
            return
        }

        if (appType == AppType.FACEBOOK_STORY) {
            this.shareToFacebookStory(activity, imageUri)
        } else {
            // The content Uri is passed to the SDK as the local video URL.
            val video = ShareVideo.Builder().setLocalUrl(imageUri).build()
            val content: ShareContent<*, *> = ShareMediaContent.Builder().addMedium(video).build()

            content?.let {
                ShareDialog(activity).show(content)
            }
        }
    }

    /**
     * Only uri reaches the image and video paths.
     */
    override fun shareMedia(activity: Activity, appType: AppType, uri: Uri, fileUri: Uri, isVideo: Boolean) {
        if (isVideo) {
            shareVideo(activity, appType, uri)
        } else {
            shareImage(activity, appType, uri)
        }
    }

    /**
     * Opens a Facebook photo share dialog on the given Activity once Glide hands over the bitmap;
     * the Activity is held until the load finishes.
     */
    class ImageTarget(private val activity: Activity) : BitmapTarget<Bitmap>() {
        fun showBitmap(resource: Bitmap, drawableTargetHandler: Transition<in Bitmap>?) {
            val width = resource.width
            val height = resource.height
            SharePhoto.Builder().setBitmap(resource).build()
            val photo = SharePhoto.Builder().setBitmap(resource).build()
            val content = SharePhotoContent.Builder().addPhoto(photo).build()
            ShareDialog(activity).show(content)
        }

        /**
         * No view holds the bitmap, so there is nothing to release when Glide clears the load.
         */
        override fun onLoadCleared(placeholder: Drawable?) {
            // Nothing
        }

        /**
         * Glide calls this on the main thread, which is where the dialog must be shown.
         */
        override fun onResourceReady(resource: Bitmap, drawableTargetHandler: Transition<in Bitmap>?) {
            showBitmap(resource, drawableTargetHandler)
        }
    }
}
