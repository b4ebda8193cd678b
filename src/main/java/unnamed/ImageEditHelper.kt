/*
 * Computes bounded image sizes, decodes edited bitmaps through Glide and registers output files in
 * the gallery. computeSaveSize and computeScaledSize cap the longer side by a configured length
 * and the LicenseEvents maximum, and can enlarge small images toward half the display width.
 * getScaledSizeForPath supplies that size from a file's bounds, and loadEditedBitmap and
 * decodeBitmap turn it into Glide request options. The save, copy and export methods run in RxJava
 * chains that write or locate a file, copy EXIF with a replaced UserComment through
 * writeUserComment, register it with MediaSaver and load the resulting gallery item.
 */
package unnamed

import unnamed.FileNameHelper as CacheDirs
import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Rect
import android.location.Location
import android.net.Uri
import android.os.Build
import android.util.Size

import com.bumptech.glide.RequestManager
import com.bumptech.glide.load.DecodeFormat
import com.bumptech.glide.load.PreferredColorSpace
import com.bumptech.glide.load.resource.bitmap.Downsampler
import com.bumptech.glide.request.RequestOptions as GlideRequestOptions
import com.linecorp.sodacam.android.SodaApplication
import com.linecorp.sodacam.android.gallery.gallerylist.controller.GalleryItemDataLoader
import com.linecorp.sodacam.android.gallery.gallerylist.model.GalleryItem
import com.linecorp.sodacam.android.utils.ImageFileType

import io.reactivex.Maybe
import io.reactivex.Single
import io.reactivex.schedulers.Schedulers

import java.io.File
import java.util.Objects

import kotlin.math.max
import kotlin.math.min
import kotlin.math.roundToInt
import com.bumptech.glide.load.engine.DiskCacheStrategy as jq3

object ImageEditHelper {

    private val placeholderBitmap: Bitmap by lazy {
        Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888)
    }

    @JvmStatic
    fun getScaledSizeForPath(ctx: Context, path: String, maxLength: Int = -1, enlargeSmall: Boolean = true): Size {
        // Only the bounds are read. res[0] is used as width and res[1] as height, then sized with
        // boostTiny false; the default maxLength of -1 selects the configured save length.
        val uri = Uri.fromFile(File(path))
        val res = ImageBoundsReader.readSize(ctx, uri)
        return computeSaveSize(ctx, Size(res[0], res[1]), maxLength, enlargeSmall)
    }

    @JvmStatic
    fun computeScaledSize(
        size: Size,
        maxLength: Int,
        enlargeSmall: Boolean,
        boostTiny: Boolean,
    ): Size {
        // A positive LicenseEvents maximum is used as the limit; zero or negative falls back to
        // maxLength.
        val limit = LicenseEvents.maxSize().let { if (it > 0) it else maxLength }
        // The longer side is capped but never enlarged here: 4000x3000 with cap 2048 gives
        // maxDimension 2048.
        val maxDimension = min(max(size.width, size.height), min(maxLength, limit))
        var scaledWidth = maxDimension
        var scaledHeight = maxDimension
        when {
            // The longer side keeps maxDimension and the other follows the aspect ratio, floored
            // at 1: 4000x3000 becomes 2048x1536. A square leaves both sides at maxDimension.
            size.width > size.height -> scaledHeight = max((size.height.toFloat() / size.width * maxDimension).roundToInt(), 1)
            size.width < size.height -> scaledWidth = max((size.width.toFloat() / size.height * maxDimension).roundToInt(), 1)
        }

        if (boostTiny) {
            // Upscale so that the shorter side is at least 100
            val minSide = minOf(scaledWidth, scaledHeight)
            if (minSide < 100) {
                // Both sides grow by the same factor, so the ratio holds: 200x50 has factor 2 and
                // becomes 400x100. No cap is reapplied on this path.
                val factor = 100f / minSide
                scaledWidth = (scaledWidth * factor).roundToInt()
                scaledHeight = (scaledHeight * factor).roundToInt()
            }
        } else if (enlargeSmall) {
            // On a 1080-wide screen the shorter side is raised toward 540.
            val minDim = DisplayInfo.screenWidth() / 2
            // The shorter side is set to minDim and the longer side is scaled to keep the ratio:
            // 800x400 with minDim 540 becomes 1080x540.
            if (min(scaledWidth, scaledHeight) < minDim) {
                when {
                    scaledWidth > scaledHeight -> {
                        scaledWidth = (scaledWidth.toFloat() / scaledHeight * minDim).roundToInt()
                        scaledHeight = minDim
                    }
                    scaledWidth < scaledHeight -> {
                        scaledHeight = (scaledHeight.toFloat() / scaledWidth * minDim).roundToInt()
                        scaledWidth = minDim
                    }
                    else -> {
                        scaledWidth = minDim
                        scaledHeight = minDim
                    }
                }
            }

            // Enlargement can push the longer side past the cap, so the result is fitted back
            // inside a square of min(limit, maxLength).
            val maxDim = min(limit, maxLength)
            if (max(scaledWidth, scaledHeight) > maxDim) {
                val targetRect = RectUtils.fitInside(scaledWidth, scaledHeight, Rect(0, 0, maxDim, maxDim))
                scaledWidth = targetRect.width()
                scaledHeight = targetRect.height()
            }
        }

        return Size(scaledWidth, scaledHeight)
    }

    @JvmStatic
    fun loadEditedBitmap(
        requestManager: RequestManager,
        requestPath: String,
        maxLength: Int = -1,
        imageWidth: Int = 0,
        ignoreOriginalRatio: Boolean = true,
        transform: Int = -1,
        ignorePreviewLength: Boolean = false,
        ignoreCallback: Boolean = false
    ): Single<Bitmap> {
        // The blocking Glide call runs inside flatMap. The Single always succeeds, and any decode
        // exception yields an empty bitmap rather than an error.
        return Single.just(requestPath)
            .observeOn(Schedulers.io())
            .flatMap { path ->
                var size = getScaledSizeForPath(SodaApplication.getContext(), path, maxLength)

                var options = when {
                    // Decodes at exactly the computed size. The size is lifted to the preview
                    // minimum only when ignoreCallback is set.
                    ignorePreviewLength -> {
                        if (ignoreCallback) {
                            size = ensureMinPreviewSize(size)
                        }
                        GlideRequestOptions().override(size.width, size.height)
                    }

                    transform > 0 -> {
                        // transform is used as a target width only when it is no larger than both
                        // sides: 500 on 1000x800 gives 500x400. Otherwise the computed size is
                        // kept. Both results are then lifted to the preview minimum.
                        val scaledSize = if (min(transform, min(size.width, size.height)) == transform) {
                            Size(transform, (transform * (size.height.toFloat() / size.width)).roundToInt())
                        } else {
                            size
                        }
                        val pickedSize = ensureMinPreviewSize(scaledSize)
                        GlideRequestOptions().override(
                            pickedSize.width, pickedSize.height
                        )
                    }

                    else -> {
                        if (ignoreCallback) {
                            size = ensureMinPreviewSize(size)
                        }
                        // Passes the larger of half the preview length and the shorter computed
                        // side.
                        GlideRequestOptions().override(
                            max(
                                AppConfig.current().maxPhotoEditPreviewLength / 2, min(size.width, size.height)
                            )
                        )
                    }
                }

                // A nonzero imageWidth is handed to RotateTransformation, followed by
                // NormalizeTransformation.
                if (imageWidth != 0) {
                    options = options.transform(RotateTransformation(imageWidth), NormalizeTransformation())
                }
                if (!ignoreOriginalRatio) {
                    options = options.m(jq3.b).transform(NormalizeTransformation())
                }
                // The config comes from a bounds-only decode of the file. Anything other than
                // ARGB_8888 gets an extra BitmapTransform.
                if (!hasBitmapConfig(path, Bitmap.Config.ARGB_8888)) {
                    options = options.transform(BitmapTransform())
                }

                // Requests ARGB_8888 output and sRGB as the Downsampler's preferred color space.
                val requestOptions = options
                    .format(DecodeFormat.PREFER_ARGB_8888)
                    .k()
                    .set(Downsampler.PREFERRED_COLOR_SPACE, PreferredColorSpace.SRGB)

                // submit().get() blocks the current thread until Glide finishes. Any failure,
                // including interruption, returns placeholderBitmap.
                return@flatMap try {
                    val bitmap = requestManager
                        .asBitmap()
                        .load(path)
                        .apply(requestOptions)
                        .submit().get()
                    Objects.toString(bitmap.colorSpace)
                    Single.just(bitmap)
                } catch (e: Exception) {
                    Single.just(placeholderBitmap)
                }
            }
    }

    @JvmStatic
    fun saveBitmapToGallery(
        ctx: Context,
        editBitmap: Bitmap,
        src: Uri?,
        exifUserComment: String?,
        format: ImageFileType,
    ): Maybe<GalleryItem> {
        // Encodes the bitmap into a new output file carrying the format's extension. It then
        // copies EXIF from src with UserComment replaced, and registers the file with orientation
        // 0 and no location.
        return Single.fromCallable {
            val mimeType = format.mimeType
            val ext = format.fileExt
            val extFile = "." + ext
            val tempFile = createOutputFile(extFile)
            format.saveBitmapToFile(editBitmap, tempFile, ImageFormats.DEFAULT)
            writeUserComment(ctx, src, tempFile, format, exifUserComment)
            val filePath: String = tempFile.absolutePath
            MediaSaver.addToGallery(
                filePath = filePath,
                orientation = 0,
                location = null,
                mimeType = mimeType
            )
        }.flatMapMaybe {
            // Only the URI component of addToGallery's result is used. A null URI throws at the !!
            // operator, which fails the Maybe.
            val (originalUri, _) = it
            GalleryItemDataLoader.getInstance().loadItem(originalUri!!)
        }.doOnSuccess {
        }
    }

    // 사진 보관함에 이미지 파일을 복사하기
    @JvmStatic
    fun copyFileToGallery(
        ctx: Context, imagePath: String, src: Uri?, format: ImageFileType
    ): Maybe<GalleryItem> {
        return Single.fromCallable {
            val mimeType = format.mimeType
            val ext = format.fileExt
            val extFile = "." + ext

            // From API 29 the file at imagePath is registered itself, so writeUserComment writes
            // into that file. Below 29 it is first copied to a new output file.
            val dstFile = if (Build.VERSION.SDK_INT >= 29) {
                File(imagePath)
            } else {
                val dstFile = createOutputFile(extFile)
                FileCopier.copy(File(imagePath), dstFile)
                dstFile
            }
            // No UserComment replacement is supplied when copying.
            writeUserComment(ctx, src, dstFile, format, null)
            val filePath: String = dstFile.absolutePath
            MediaSaver.addToGallery(
                filePath = filePath,
                orientation = 0,
                location = null,
                mimeType = mimeType
            )
        }.flatMapMaybe {
            val (originalUri, _) = it
            GalleryItemDataLoader.getInstance().loadItem(originalUri!!)
        }
    }

    @JvmStatic
    fun exportFileWithMetadata(
        filePath: String,
        location: Location? = null,
        overrideDateTaken: Long? = null,
    ): Maybe<GalleryItem> {
        return Single.create<File> {
            try {
                // API 30 and later register the given file directly. Older versions first copy it
                // to MediaPaths.exportPath(). Copy failures reach subscribers through onError.
                val inputFile = if (Build.VERSION.SDK_INT >= 30) {
                    File(filePath)
                } else {
                    val outputFile = File(MediaPaths.exportPath())
                    FileCopier.copy(File(filePath), outputFile)
                    outputFile
                }
                it.onSuccess(inputFile)
            } catch (e: Exception) {
                it.onError(e)
            }
        }
            .applySchedulers()
            .map {
                // canonicalPath resolves relative segments and links, and it can throw
                // IOException, which fails the stream. The location and overrideDateTaken
                // arguments are passed to registration unchanged.
                val canonicalPath: String = it.canonicalPath
                MediaSaver.addToGallery(
                    filePath = canonicalPath,
                    orientation = 0,
                    location = location,
                    overrideDateTaken = overrideDateTaken
                )
            }
            .flatMapMaybe {
                val (originalUri, _) = it
                GalleryItemDataLoader.getInstance().loadItem(originalUri!!)
            }
    }

    @JvmStatic
    fun computeSaveSize(
        context: Context,
        size: Size,
        maxLength: Int = -1,
        enlargeSmall: Boolean = true,
        boostTiny: Boolean = false
    ): Size {
        // Supplies the display width used as the enlarge target.
        val deviceRatio = AppContextHolder(context)
        // Unlike computeScaledSize, the license limit is used as returned, with no fallback for
        // non-positive values.
        val limit = LicenseEvents.maxSize()
        val defaultLength = AppConfig.current().maxPhotoEditSaveLength
        // Only -1 selects the configured save length; any other value, including 0, is used
        // directly.
        val maxSide = if (maxLength == -1) defaultLength else maxLength
        // For 4000x3000 with a save length of 3000 and a limit of 2500, maxDimension is 2500 and
        // the result becomes 2500x1875.
        val maxDimension = min(
            max(size.width, size.height), min(maxSide, limit)
        )
        var scaledWidth = maxDimension
        var scaledHeight = maxDimension

        when {
            // The short side is floored at 1, so a very thin image never rounds it to 0.
            size.width > size.height -> scaledHeight = max((size.height.toFloat() / size.width * maxDimension).roundToInt(), 1)
            size.width < size.height -> scaledWidth = max((size.width.toFloat() / size.height * maxDimension).roundToInt(), 1)
        }

        if (boostTiny) {
            // Upscale so that the shorter side is at least 100
            val minSide = minOf(scaledWidth, scaledHeight)
            if (minSide < 100) {
                val factor = 100f / minSide
                scaledWidth = (scaledWidth * factor).roundToInt()
                scaledHeight = (scaledHeight * factor).roundToInt()
            }
        } else if (enlargeSmall) {
            val minDim = deviceRatio.displayWidth() / 2
            if (min(scaledWidth, scaledHeight) < minDim) {
                when {
                    scaledWidth > scaledHeight -> {
                        scaledWidth = (scaledWidth.toFloat() / scaledHeight * minDim).roundToInt()
                        scaledHeight = minDim
                    }

                    scaledWidth < scaledHeight -> {
                        scaledHeight = (scaledHeight.toFloat() / scaledWidth * minDim).roundToInt()
                        scaledWidth = minDim
                    }

                    else -> {
                        scaledWidth = minDim
                        scaledHeight = minDim
                    }
                }
            }

            // Shrinks back into a square of min(limit, maxSide). For example, 1080x540 under a cap
            // of 1000 is fitted inside a 1000 square.
            val maxDimLimit = min(limit, maxSide)
            if (max(scaledWidth, scaledHeight) > maxDimLimit) {
                val targetRect = RectUtils.fitInside(scaledWidth, scaledHeight, Rect(0, 0, maxDimLimit, maxDimLimit))
                scaledWidth = targetRect.width()
                scaledHeight = targetRect.height()
            }
        }

        return Size(scaledWidth, scaledHeight)
    }

    fun writeUserComment(
        ctx: Context,
        source: Uri?,
        targetFile: File,
        format: ImageFileType,
        exifUserComment: String?
    ) {
        // A null source leaves the target file's metadata untouched.
        if (source != null) {

            // For file URIs, EXIF is copied only when the output is PNG or JPG. The lambda returns
            // exifUserComment for the UserComment tag and null for every other tag.
            if (UriPathResolver.isFileUri(source)) {
                if (!source.equals("") && (format == ImageFileType.PNG || format == ImageFileType.JPG)) {
                    source.path?.also { srcFile ->
                        ExifWriter.copyExif(srcFile, targetFile.absolutePath) { if (it == "UserComment") exifUserComment else null }
                    }
                }
            } else if (source != Uri.EMPTY && (UriPathResolver.isMediaStoreUri(ctx, source) || UriPathResolver.isDocumentUri(
                    ctx,
                    source
                ))
            ) {
                // MediaStore and document URIs copy EXIF from the file the resolver finds behind
                // the URI, regardless of output format.
                UriPathResolver.resolvePath(ctx, source)?.also { srcFile ->
                    ExifWriter.copyExif(srcFile, targetFile.absolutePath) { if (it == "UserComment") exifUserComment else null }
                }
            }
        }

    }

    /**
     * Applies the same preview minimum that loadEditedBitmap uses in its branches.
     */
    fun ensureMinPreviewSize(size: Size): Size {

        var width = size.width
        var height = size.height

        val minPreviewSize = AppConfig.current().maxPhotoEditPreviewLength / 2
        // Only a size whose longer side is below half the preview length is enlarged; anything
        // larger is returned as is.
        if (max(width, height) < minPreviewSize) {
            when {
                size.width == size.height -> {
                    width = minPreviewSize
                    height = minPreviewSize
                }

                // The longer side becomes minPreviewSize and the ratio is kept. With a preview
                // length of 2000 the minimum is 1000, so 400x300 becomes 1000x750.
                size.width > size.height -> {
                    width = minPreviewSize
                    height = (size.height.toFloat() / size.width * minPreviewSize).roundToInt()
                }

                else -> {
                    width = (size.width.toFloat() / size.height * minPreviewSize).roundToInt()
                    height = minPreviewSize
                }
            }
            return Size(width, height)
        }
        return size
    }


    /**
     * Checks whether the image file at [path] decodes with the given bitmap config.
     */
    fun hasBitmapConfig(
        path: String,
        format: Bitmap.Config
    ): Boolean {
        val opts = BitmapFactory.Options()
        // No pixel memory is allocated. decodeFile returns null but fills outConfig, and an
        // unreadable file leaves it null, so the check returns false.
        opts.inJustDecodeBounds = true

        BitmapFactory.decodeFile(path, opts)
        return opts.outConfig == format
    }

    /**
     * Decodes the bitmap from path with the given options.
     */
    fun decodeBitmap(
        requestManager: RequestManager,
        requestPath: String,
        maxLength: Int = -1,
        transform: Int = 0,
        ignoreCallback: Boolean = false,
        ignorePreviewLength: Boolean = false,
        options: GlideRequestOptions? = null
    ): Bitmap {

        // When options are supplied they are used unchanged, and maxLength, transform,
        // ignoreCallback and ignorePreviewLength are ignored.
        val requestOptions = options ?: run {
            // -1 decodes without an override. Any other value overrides to getScaledSizeForPath's
            // result.
            val requestOptionsBuilder = if (maxLength == -1) {
                GlideRequestOptions().m(jq3.b)
            } else {
                val size = getScaledSizeForPath(SodaApplication.getContext(), requestPath, maxLength)
                GlideRequestOptions().override(size.width, size.height).m(jq3.b)
            }

            // The run block's value is the options returned by transform(). RotateTransformation
            // is prepended only for a nonzero transform.
            if (transform != 0) {
                requestOptionsBuilder.transform(
                    RotateTransformation(transform),
                    BitmapTransform(), NormalizeTransformation(), ConfigurableTransformation(ignoreCallback, ignorePreviewLength)
                )
            } else {
                requestOptionsBuilder.transform(
                    BitmapTransform(), NormalizeTransformation(), ConfigurableTransformation(ignoreCallback, ignorePreviewLength)
                )
            }
        }

        val file = File(requestPath)
        // Existing files load through a file URI. Any other string is parsed as a URI, such as a
        // content URI.
        val uri = if (file.exists()) Uri.fromFile(file) else Uri.parse(requestPath)

        // Any failure while loading or wrapping the bitmap returns placeholderBitmap.
        return try {
            val bitmap = Bitmap.createBitmap(
                requestManager
                    .asBitmap()
                    .load(uri)
                    .apply(requestOptions)
                    .submit()
                    .get()
            )
            return bitmap!!
        } catch (e: Exception) {
            placeholderBitmap
        }
    }

    // Below Android 10 the file goes to a path from MediaPaths unless told otherwise; else a cache file is used
    private fun createOutputFile(ext: String, ignoreSdkVersion: Boolean = false): File {
        if (Build.VERSION.SDK_INT < 29 && !ignoreSdkVersion) {
            return File(MediaPaths.pathForExtension(ext))
        }
        // CacheDirs supplies the file from API 29 or when ignoreSdkVersion is set. A null return
        // throws at the !! operator.
        return CacheDirs.createFile(ext)!!
    }
}
