/*
 * Loads an image path into a bitmap through Glide with a fixed chain of transformations, and
 * returns a shared 1x1 bitmap instead of throwing when loading fails. getSaveSingle builds an a15
 * from the path whose step calls loadBitmap with the same arguments. isImageTooLarge is a separate
 * memory check that callers can run before loading.
 */
package com.linecorp.sodacam.android.edit.util

import android.content.Context
import android.graphics.Bitmap
import android.net.Uri
import androidx.core.net.toUri
import com.bumptech.glide.RequestManager
import java.io.File
import unnamed.ColorOverlayTransformation as BackgroundColorTransformation
import unnamed.FlipTransformation
import com.fendezo.workbag.util.ImageUtils
import unnamed.MemoryUtils
import io.reactivex.Single as a15
import com.bumptech.glide.request.RequestOptions as g74
import unnamed.FitCenterTransformation as n
import com.bumptech.glide.load.resource.bitmap.CenterInside as nj0
import io.reactivex.schedulers.Schedulers as wi4
import com.bumptech.glide.load.engine.DiskCacheStrategy as y31

object PhotoEditUtils {
    /**
     * Created once on first use and shared, so callers can detect a failed load by comparing the
     * result with this instance by reference.
     */
    val NULL_BITMAP: Bitmap by lazy {
        Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888)
    }

    @JvmStatic
    fun getSaveSingle(
        requestManager: RequestManager,
        requestPath: String,
        maxSize: Int = -1,
        backgroundColor: Int = 0,
        flipHorizontal: Boolean = false,
        flipVertical: Boolean = false,
        useUpScale: Boolean = true
    ): a15<Bitmap> {

        return a15.just(requestPath)
            .observeOn(wi4.io())
            .flatMap { sourcePath ->
                val bitmap = loadBitmap(
                    requestManager,
                    sourcePath,
                    maxSize,
                    backgroundColor,
                    flipHorizontal,
                    flipVertical,
                    useUpScale
                )
                a15.just(bitmap)
            }
    }

    // True when the decoded image needs at least half of the reported memory
    @JvmStatic
    fun isImageTooLarge(ctx: Context, uri: Uri?): Boolean {
        uri ?: return false
        // For example, an image needing 300 MB with 600 MB available gives 600 <= 600, which is
        // true; a null uri is never too large.
        return MemoryUtils.getAvailableMemory() <= ImageUtils.getImageMemorySize(ctx, uri) * 2
    }

    fun loadBitmap(
        requestManager: RequestManager,
        requestPath: String,
        maxSize: Int,
        backgroundColor: Int,
        flipHorizontal: Boolean,
        flipVertical: Boolean,
        useUpScale: Boolean
    ): Bitmap {

        var options = g74()
            .diskCacheStrategy(y31.NONE)
        // A color of 0 (fully transparent) leaves out the background transformation; otherwise it
        // goes first in the list, and the flip is always last.
        if (backgroundColor != 0) {
            options = options.transform(
                BackgroundColorTransformation(backgroundColor), n(), nj0(),
                FlipTransformation(flipHorizontal, flipVertical)
            )
        } else {
            options = options.transform(n(), nj0(), FlipTransformation(flipHorizontal, flipVertical))
        }

        val file = File(requestPath)
        // An existing local file becomes a file URI; any other string is parsed as a URI as it
        // stands.
        val uri = if (file.exists()) Uri.fromFile(file) else requestPath.toUri()
        return try {
            requestManager
                .asBitmap()
                .load(uri)
                .apply(options)
                .submit()
                .get()
                ?.let {
                    // The loaded result is passed through Bitmap.createBitmap, and a null result
                    // becomes NULL_BITMAP.
                    Bitmap.createBitmap(it)
                } ?: NULL_BITMAP

        } catch (e: Exception) {
            // Every exception maps to the same fallback, so callers cannot tell a missing file
            // from a decode error.
            NULL_BITMAP
        }
    }
}
