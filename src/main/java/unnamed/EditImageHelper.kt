/*
 * Loads image files into bitmaps sized for photo editing, works out edit and save dimensions from
 * the source size and device limits, and registers images with the media scanner to get gallery
 * items back. loadEditPreview sizes its Glide request through getImageSize and computeEditSize,
 * runs a blocking load, and falls back to a shared 1x1 bitmap on any exception. loadBitmap does
 * the same, but only computes a size when maxLength is given. saveEditedBitmap and
 * saveImageForGallery write or copy to a file chosen by API level, copy EXIF from the source URI,
 * scan the file and look up its gallery item. loadItemFromFile does the same without the EXIF
 * step.
 */
package unnamed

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
import com.bumptech.glide.load.Transformation
import com.bumptech.glide.request.RequestOptions as GlideRequestOptions
import com.linecorp.sodacam.android.SodaApplication
import com.linecorp.sodacam.android.gallery.gallerylist.controller.GalleryItemDataLoader
import com.linecorp.sodacam.android.gallery.gallerylist.model.GalleryItem
import com.linecorp.sodacam.android.utils.ImageFileType
import java.io.File
import java.util.Objects
import kotlin.math.max
import kotlin.math.min
import io.reactivex.Single as m8a
import io.reactivex.schedulers.Schedulers as wf9
import io.reactivex.Maybe as wk7
import com.bumptech.glide.load.engine.DiskCacheStrategy as CacheStrategy
import com.bumptech.glide.load.resource.bitmap.CenterCrop as CenterCropTransform
import com.linecorp.sodacam.android.utils.MediaFileNamer

object EditImageHelper {

    /**
     * Created on first use and shared by every failed load, so callers that recycle a returned
     * bitmap would also recycle the placeholder handed to later callers.
     */
    private val placeholderBitmap by lazy { Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888) }

    @JvmStatic
    fun loadEditPreview(
        requestManager: RequestManager,
        requestPath: String,
        maxLength: Int = -1,
        overlayColor: Int = 0,
        skipCenterCrop: Boolean = true,
        targetWidth: Int = -1,
        exactSize: Boolean = false,
        scaledUp: Boolean = false
    ): m8a<Bitmap?> {

        // The path is emitted and then moved to the io scheduler, so the size read and the
        // blocking Glide get inside flatMap run off the subscribing thread.
        return m8a.just(requestPath)
            .observeOn(wf9.io())
            .flatMap {
                // limitToScreen defaults to true here, so small images come back enlarged until
                // their shorter edge reaches half the screen width.
                val size = getImageSize(SodaApplication.getContext(), it, maxLength)

                // exactSize overrides with the computed size. A positive targetWidth rescales by
                // width first. Otherwise a single square override is used: the larger of half the
                // device preview length and the shorter computed edge.
                var options = if (exactSize) {
                    (if (scaledUp) scaleToPreviewSize(size) else size)
                        .let { t -> GlideRequestOptions().override(t.width, t.height) }

                } else if (targetWidth > 0) {
                    // True only when targetWidth is no larger than either edge. For 1080x1920 and
                    // targetWidth 720, this gives 720x1280. A targetWidth of 2000 keeps 1080x1920.
                    val adjusted = if (Math.min(targetWidth, Math.min(size.width, size.height)) == targetWidth) {
                        Size(targetWidth, (targetWidth * (size.height.toFloat() / size.width)).toPixels())
                    } else {
                        size
                    }
                    // scaleToPreviewSize can still enlarge the result when its longest edge is
                    // under half the preview length.
                    scaleToPreviewSize(adjusted)
                        .let { t -> GlideRequestOptions().override(t.width, t.height) }
                } else {
                    (if (scaledUp) scaleToPreviewSize(size) else size)
                        .let { t ->
                            GlideRequestOptions().override(
                                    max(DeviceTier.getDeviceMemoryLevel().maxPhotoEditPreviewLength / 2, min(t.width, t.height)))
                        }
                }

                // Transformations run in list order, so the overlay is drawn before any center
                // crop and the ARGB conversion, when added, is last.
                val transforms = mutableListOf<Transformation<Bitmap>>()
                if (overlayColor != 0) {
                    transforms.add(ColorOverlayTransformation(overlayColor))
                    transforms.add(CenterCropTransform())
                }

                // When center crop is wanted, a second CenterCrop can follow the one added with an
                // overlay.
                if (!skipCenterCrop) {
                    options = options
                            .diskCacheStrategy(CacheStrategy.AUTOMATIC)
                    transforms.add(CenterCropTransform())
                }

                // Only the header is decoded, so any source not reported as ARGB_8888 gets the
                // conversion step appended.
                if (!hasBitmapConfig(it, Bitmap.Config.ARGB_8888)) {
                    transforms.add(ArgbConversionTransform())
                }
                // The transform is set only when the list is non-empty, leaving Glide's defaults
                // for a plain preview.
                if (transforms.isNotEmpty()) options = options.transform(*transforms.toTypedArray())
                // Disallowing hardware config keeps the result a software bitmap whose pixels can
                // be read and drawn into.
                options = options
                        .format(DecodeFormat.PREFER_ARGB_8888)
                        .disallowHardwareConfig()

                // Asks the Glide downsampler to decode into sRGB.
                options = options.set(com.bumptech.glide.load.resource.bitmap.Downsampler.PREFERRED_COLOR_SPACE, PreferredColorSpace.SRGB)

                // Any exception from the load becomes the placeholder, so this step emits a bitmap
                // instead of an error.
                return@flatMap try {
                    // submit().get() blocks the io thread until Glide delivers or throws.
                    val bitmap = requestManager.asBitmap().load(it).apply(options).submit().get()
                    Objects.toString(bitmap.colorSpace)
                    m8a.just(bitmap)
                } catch (e: Exception) {
                    m8a.just(placeholderBitmap)
                }
            }
    }

    @JvmStatic
    fun saveEditedBitmap(ctx: Context, editBitmap: Bitmap, uri: Uri?, format: ImageFileType): wk7<GalleryItem> {

        // Runs the whole save inside the callable, so a thrown exception reaches the subscriber as
        // an error.
        return m8a.fromCallable {
            val fileType = format.mimeType
            val ext = "." + format.fileExt
            val file = getEditFile(ext)

            // The bitmap is written at its format's default quality before EXIF is copied onto the
            // same path.
            format.saveBitmapToFile(editBitmap, file, format.defaultQuality)
            copyUriToFile(ctx, uri, file, format)

            val canonicalPath = file.absolutePath
            // The scan result's first value is passed on with !!, so a null first turns into an
            // error in flatMapMaybe.
            return@fromCallable MediaScannerHelper.scanFile(canonicalPath, 0, null, fileType)

        }.flatMapMaybe { GalleryItemDataLoader.getInstance().loadGalleryItem(it.first!!) }.doOnError {}
    }

    @JvmStatic
    fun saveImageForGallery(ctx: Context, imagePath: String, uri: Uri?, format: ImageFileType): wk7<GalleryItem> {
        return m8a.fromCallable {
            val fileType = format.mimeType
            val ext = "." + format.fileExt
            val file: File
            // From API 29 the given file is scanned in place. Older versions copy it into a new
            // file from getEditFile first.
            if (Build.VERSION.SDK_INT >= 29) {
                file = File(imagePath)
            } else {

                file = getEditFile(ext)
                FileUtil.copyFile(File(imagePath), file)
            }
            // EXIF from the source URI is copied onto whichever file will be scanned.
            copyUriToFile(ctx, uri, file, format)
            val path = file.absolutePath
            return@fromCallable MediaScannerHelper.scanFile(path, 0, null, fileType)
        }.flatMapMaybe { GalleryItemDataLoader.getInstance().loadGalleryItem(it.first!!) }
    }

    @JvmStatic
    fun loadItemFromFile(filePath: String, location: Location?): wk7<GalleryItem> {
        return m8a.create<File> {
            try {
                val file: File
                // From API 30 the file is used directly. Below that it is copied into a temp file
                // with the same extension.
                if (Build.VERSION.SDK_INT >= 30) {
                    file = File(filePath)
                } else {
                    file = FileNameHelper.createTempFile(File(filePath).extension)

                    FileUtil.copyFile(File(filePath), file)
                }

                it.onSuccess(file)
            } catch (ex: Exception) {
                // Failures in choosing or copying the file are passed to onError instead of being
                // thrown.
                it.onError(ex)

            }
        }.subscribeOn(wf9.io())
            .map {
                val canonicalPath = it.canonicalPath
                // The location is handed to the scanner with the canonical path.
                return@map MediaScannerHelper.scanFile(canonicalPath, 0, location)
            }.flatMapMaybe {
                return@flatMapMaybe GalleryItemDataLoader.getInstance().loadGalleryItem(it.first!!)
            }

    }

    private fun getEditFile(extension: String, scoped: Boolean = false): File {
        // Q and above, or scoped, use FileNameHelper, whose null result throws through !!. Older
        // versions use the MediaFileNamer storage path.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q || scoped) {
            return FileNameHelper.getFileForName(extension)!!
        } else {
            return File(MediaFileNamer.getStoragePath(extension))
        }
    }

    @JvmStatic
    fun computeEditSize(
        context: Context,
        size: Size,
        maxLength: Int = -1,
        limitToScreen: Boolean = true,
        ensureMinSize: Boolean = false
    ): Size {

        // Supplies the screen width used for the half-width minimum below.
        val gp = ScreenInsets(context)
        val maxTexture = DeviceInfoStore.getInstance().maxTextureSize
        var requestedSize = DeviceTier.getDeviceMemoryLevel().maxPhotoEditSaveLength
        // Any maxLength other than -1 replaces the memory-tier save length.
        if (maxLength != -1) requestedSize = maxLength

        // The longest edge is capped by the requested length and the max texture size. For
        // 4000x3000 with 2048 requested and texture 4096, it becomes 2048.
        val longestEdge = min(Math.max(size.width, size.height), min(requestedSize, maxTexture))

        var dim1 = longestEdge
        var dim2 = longestEdge

        // The shorter edge follows the aspect ratio: 2048 * 0.75 gives 1536, so 4000x3000 becomes
        // 2048x1536. A square keeps both edges at longestEdge, and max(…, 1) stops a thin image
        // from reaching 0.
        if (size.width > size.height)
            dim2 = max((dim1 * (size.height.toFloat() / size.width)).toPixels(), 1)
        else if (size.width < size.height)
            dim1 = max((dim2 * (size.width.toFloat() / size.height)).toPixels(), 1)


        // ensureMinSize scales both edges so the shorter reaches 100: 50x200 becomes 100x400. This
        // branch skips limitToScreen and the limit check below.
        if (ensureMinSize) {
            val minEdge = 100f
            val pre = min(dim1, dim2)
            if (pre < minEdge) {

                val multiplier = minEdge / pre
                dim1 = (dim1 * multiplier).toPixels()
                dim2 = (dim2 * multiplier).toPixels()

            }
        } else if (limitToScreen) {
            // On a 1080-wide screen h2 is 540.
            val h2 = gp.getWidth() / 2 //half of width!
            // A shorter edge below h2 is raised to h2 with the ratio kept: 400x300 becomes
            // 720x540.
            if (min(dim1, dim2) < h2) {

                if (dim1 > dim2) {
                    dim1 = (h2 * (dim1.toFloat() / dim2)).toPixels()
                    dim2 = h2
                } else {
                    if (dim1 < dim2) {
                        dim2 = (h2 * (dim2.toFloat() / dim1)).toPixels()
                        dim1 = h2
                    } else {
                        dim1 = h2
                        dim2 = dim1
                    }
                }
            }

            // check limits by texture size and requested size
            val maxLimit = min(maxTexture, requestedSize)
            // The enlargement can exceed the limits, so the result is fitted into a maxLimit
            // square box by DensityUtils.fitRect.
            if (max(dim1, dim2) > maxLimit) {
                val scaledHere = DensityUtils.fitRect(dim1, dim2, Rect(0, 0, maxLimit, maxLimit))
                dim1 = scaledHere.width()
                dim2 = scaledHere.height()
            }

        }
        return Size(dim1, dim2)
    }

    @JvmStatic
    fun getImageSize(ctx: Context, path: String, maxLength: Int = -1, limitToScreen: Boolean = true): Size {
        val uri = Uri.fromFile(File(path))
        // The size array is read as width at index 0 and height at index 1.
        val dim = BitmapLoader.readOrientedSize(ctx, uri)
        return computeEditSize(ctx, Size(dim[0], dim[1]), maxLength, limitToScreen)
    }

    /**
     * Works like computeEditSize, but uses the caller's maxLength, ignores a non-positive texture
     * size, and uses half the screen height as the minimum.
     */
    @JvmStatic
    fun computeSaveSize(size: Size, maxLength: Int, limitToScreen: Boolean, ensureMinSize: Boolean): Size {
        val maxTexture = DeviceInfoStore.getInstance().maxTextureSize
        // With maxTexture 0, included equals maxLength, so only maxLength caps the edge.
        val included = if (maxTexture > 0) maxTexture else maxLength

        val longestEdge = min(Math.max(size.width, size.height), min(maxLength, included))

        var dim1 = longestEdge
        var dim2 = longestEdge

        if (size.width > size.height)
            dim2 = max((dim1 * (size.height.toFloat() / size.width)).toPixels(), 1)
        else if (size.width < size.height)
            dim1 = max((dim2 * (size.width.toFloat() / size.height)).toPixels(), 1)


        if (ensureMinSize) {
            val minEdge = 100f
            val pre = min(dim1, dim2)
            if (pre < minEdge) {

                val multiplier = minEdge / pre
                dim1 = (dim1 * multiplier).toPixels()
                dim2 = (dim2 * multiplier).toPixels()

            }
        } else if (limitToScreen) {
            // Uses the application context and screen height, unlike computeEditSize, which uses
            // half the width of the given context.
            val h2 = ScreenInsets(SodaApplication.getContext()).getScreenHeight() / 2
            if (min(dim1, dim2) < h2) {

                if (dim1 > dim2) {
                    dim1 = (h2 * (dim1.toFloat() / dim2)).toPixels()
                    dim2 = h2
                } else {
                    if (dim1 < dim2) {
                        dim2 = (h2 * (dim2.toFloat() / dim1)).toPixels()
                        dim1 = h2
                    } else {
                        dim1 = h2
                        dim2 = dim1
                    }
                }
            }

            // check limits by texture size and requested size
            val maxLimit = min(included, maxLength)
            if (max(dim1, dim2) > maxLimit) {
                val scaledHere = DensityUtils.fitRect(dim1, dim2, Rect(0, 0, maxLimit, maxLimit))
                dim1 = scaledHere.width()
                dim2 = scaledHere.height()
            }

        }
        return Size(dim1, dim2)
    }

    fun copyUriToFile(ctx: Context, uri: Uri?, targetFile: File, format: ImageFileType) {
        // A null uri leaves the file without copied EXIF.
        if (uri != null) {
            // Document URIs get EXIF copied only for JPG output. Other URIs need to be non-empty
            // and readable, and then any format is copied.
            if (UriPermissionChecker.isDocumentUri(uri)) {
                if (!uri.equals("") && format === ImageFileType.JPG) {
                    val path = uri.path!!
                    ExifHelper.copyAllExif(path, targetFile.absolutePath)
                }
            } else if (uri != Uri.EMPTY && UriPermissionChecker.hasReadPermission(ctx, uri)) {
                // uri.path is required through !!, so a URI without a path throws here.
                val path = uri.path!!
                ExifHelper.copyAllExif(path, targetFile.absolutePath)

            }

        }
    }

    /**
     * Only enlarges. If the longest edge is under half the preview length, that edge is set to it
     * with the ratio kept: with 1000 as the half, 800x600 becomes 1000x750. Larger sizes are
     * returned unchanged.
     */
    fun scaleToPreviewSize(size: Size): Size {
        val w = size.width
        val h = size.height
        var dim1 = w
        var dim2 = h
        val maxLength = DeviceTier.getDeviceMemoryLevel().maxPhotoEditPreviewLength / 2
        val longestEdge = max(w, h)
        if (longestEdge < maxLength) {

            if (size.width == size.height) {
                dim1 = maxLength
                dim2 = dim1
            } else if (size.width > size.height) {
                dim1 = maxLength
                dim2 = (dim1 * (size.height.toFloat() / size.width)).toPixels()
            } else {
                dim2 = maxLength
                dim1 = (dim2 * (size.width.toFloat() / size.height)).toPixels()
            }
            return Size(dim1, dim2)
        }
        return size
    }

    /**
     * Reads only the header, so no pixels are allocated. It returns false whenever outConfig
     * differs, including when the decoder leaves it unset.
     */
    fun hasBitmapConfig(path: String, format: Bitmap.Config): Boolean {
        val options = BitmapFactory.Options()
        options.inJustDecodeBounds = true
        BitmapFactory.decodeFile(path, options)
        return options.outConfig == format
    }

    fun loadBitmap(
        requestManager: RequestManager,
        requestPath: String,
        maxLength: Int = -1,
        overlayColor: Int = 0,
        flipHorizontal: Boolean = false,
        flipVertical: Boolean = false,
        requestOptions: GlideRequestOptions? = null
    ): Bitmap {

        // Caller options are used as given. Otherwise maxLength -1 means no size override, and any
        // other value overrides with the size from getImageSize.
        val options = (requestOptions ?: (if (maxLength == -1) {
            GlideRequestOptions()
                .diskCacheStrategy(CacheStrategy.AUTOMATIC)
        } else {
            val size = getImageSize(SodaApplication.getContext(), requestPath, maxLength)
            GlideRequestOptions()
                .override(size.width, size.height)
                .diskCacheStrategy(CacheStrategy.AUTOMATIC)

        })).let {
            // The ARGB conversion, center crop and flip transforms are always applied on top of
            // the chosen options, after the overlay when a color is set.
            if (overlayColor != 0)
                it.transform(ColorOverlayTransformation(overlayColor), ArgbConversionTransform(), CenterCropTransform(), FlipTransformation(flipHorizontal, flipVertical))
            else
                it.transform(ArgbConversionTransform(), CenterCropTransform(), FlipTransformation(flipHorizontal, flipVertical))
        }

        // A path naming an existing file becomes a file URI. Anything else is parsed as a URI
        // string.
        val uri = if (File(requestPath).exists())
            Uri.fromFile(File(requestPath))
        else Uri.parse(requestPath)

        return try {
            // Failures return the shared placeholder rather than a new bitmap.
            Bitmap.createBitmap(requestManager.asBitmap().load(uri).apply(options).submit().get())
        } catch (e: Exception) {
            placeholderBitmap
        }
    }
}

/**
 * Rounds a computed edge length to whole pixels (2048 * 0.75 gives 1536, as the comments above
 * work it out).
 */
private fun Float.toPixels(): Int = Math.round(this)
