/*
 * Finds the before and after sample images in a "sample" subdirectory and loads them as a bitmap
 * pair. The device region picks the Asia or western variant, and a generic variant is used when no
 * regional one exists. Loading goes through Glide, with cache keys that include the sample id.
 */
package com.linecorp.sodacam.android.scp.sample

import android.graphics.Bitmap
import com.bumptech.glide.RequestBuilder
import com.bumptech.glide.RequestManager
import java.io.File
import com.linecorp.sodacam.android.SodaApplication
import unnamed.LocaleChecker
import unnamed.ScpSampleBitmaps
import unnamed.ScpSampleData
import io.reactivex.Single as a15
import com.bumptech.glide.signature.ObjectKey as yh3

object ScpSampleDataHelper {
    fun findSampleData(id: Int, path: File): ScpSampleData {
        // listFiles returns null when the directory is missing or is not a directory, so both
        // cases throw here.
        val files = File(path, "sample").listFiles()
                ?: throw RuntimeException("Sample Files Not Found")

        val isSampleOfDeviceRegionAsia = LocaleChecker.isSoutheastAsianRegion(SodaApplication.getContext())
        val beforeSuffix = if (isSampleOfDeviceRegionAsia) "before_asia" else "before_western"
        val afterSuffix = if (isSampleOfDeviceRegionAsia) "after_asia" else "after_western"

        // Fall back to the region-independent sample when no regional one exists
        val before = files.firstOrNull {
            // Files match on the name without its extension. With region Asia and files
            // before_asia.jpg and before.jpg, before_asia.jpg wins. If several files share a name,
            // the listing order decides which one is used.
            it.nameWithoutExtension == beforeSuffix
        } ?: files.firstOrNull {
            it.nameWithoutExtension == "before" || it.nameWithoutExtension == "before_all"
        }
        val after = files.firstOrNull {
            it.nameWithoutExtension == afterSuffix
        } ?: files.firstOrNull {
            it.nameWithoutExtension == "after" || it.nameWithoutExtension == "after_all"
        }

        // The exception is thrown when either image is missing, even if the other one was found.
        if (before == null || after == null) {
            throw RuntimeException("Before/After Files Not Found in Sample Directory")
        }

        return ScpSampleData(
                id,
                before.absolutePath,
                after.absolutePath
        )
    }

    private fun loadBitmapPair(glide: RequestManager, beforePath: String, id: Int, afterPath: String): Pair<Bitmap, Bitmap> {
        // Adding the id keeps keys distinct for the same path, e.g. "/s/before.jpg_3" and
        // "/s/before.jpg_4".
        val beforeKey = beforePath + "_" + id
        val afterKey = afterPath + "_" + id

        val beforeRequestBuilder: RequestBuilder<Bitmap> = glide.asBitmap().signature(yh3(beforeKey)) as RequestBuilder<Bitmap>
        val afterRequestBuilder: RequestBuilder<Bitmap> = glide.asBitmap().signature(yh3(afterKey)) as RequestBuilder<Bitmap>

        // Each get() blocks until that bitmap is loaded, the before image first, so this must run
        // off the main thread.
        return beforeRequestBuilder
                .load(beforePath)
                .submit()
                .get() to afterRequestBuilder
                .load(afterPath)
                .submit()
                .get()
    }

    fun getSampleDataBitmap(requestManager: RequestManager, id: Int, beforePreviewPath: String, afterPreviewPath: String): a15<ScpSampleBitmaps> {
        // The loading is only wrapped here, not started: it runs when a15.s invokes this function.
        val loadFromMemoryFunction = fun(): Pair<Bitmap, Bitmap> {
            return loadBitmapPair(requestManager, beforePreviewPath, id, afterPreviewPath)
        }

        return a15.fromCallable(loadFromMemoryFunction).map { (before, after) ->
            ScpSampleBitmaps(before, after)
        }
    }

}
