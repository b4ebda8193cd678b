/*
 * Saves a taken bitmap on a background coroutine and reports the outcome back on the UI thread.
 * saveTakeBitmap launches the work. saveBitmap picks between a branch for captures requested by
 * another app or by the event camera and a normal gallery branch. buildExifInfo fills the model's
 * shared exifInfo with location, orientation, filter name and flavor tags. Every failure returns
 * PhotoSaveResult.EMPTY. On success the listener and event controller are notified and, for
 * capture requests, the activity result is set and the activity finishes; on failure an alert is
 * shown. The bitmap is recycled after saving, so callers must not use it again.
 */
package com.linecorp.sodacam.android.camera.controller

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.location.Location
import android.net.Uri
import android.os.Build
import android.provider.MediaStore
import android.util.Log
import com.linecorp.sodacam.android.camera.model.CameraModel
import com.linecorp.sodacam.android.camera.utils.ExifInfo
import com.linecorp.sodacam.android.camera.utils.ExifLocation
import com.linecorp.sodacam.android.camera.view.centerlayout.CameraCenterLayout
import com.linecorp.sodacam.android.filter.adapter.model.CameraFilterViewModel
import com.linecorp.sodacam.android.gallery.gallerylist.model.GalleryItem
import com.linecorp.sodacam.android.infra.flavor.Flavors
import com.linecorp.sodacam.android.infra.preference.SettingPreference
import com.linecorp.sodacam.android.utils.CustomAlertDialog
import com.linecorp.sodacam.android.utils.PerformanceChecker
import com.linecorp.sodacam.android.utils.graphics.BitmapUtils
import com.fendezo.soda.android.R
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import java.io.File
import unnamed.BitmapUtils2
import unnamed.CameraPrefs
import unnamed.DispatcherProvider
import unnamed.ExifHelper
import unnamed.FileNameHelper as FileUtils
import unnamed.FilterItemInfo
import com.linecorp.sodacam.android.utils.ImageFileType
import unnamed.HandlerUtils
import unnamed.MediaScannerHelper
import unnamed.ServiceType
import com.linecorp.sodacam.android.utils.MediaFileNamer as StorageUtils2

class SaveBitmapCoroutines(
    private val model: CameraModel,
    private val filterViewModel: CameraFilterViewModel,
) {

    /**
     * Runs on the background dispatcher and returns EMPTY whenever writing, streaming or gallery
     * registration fails, so the caller tests only for EMPTY.
     */
    private fun saveBitmap(bitmap: Bitmap, activity: Activity): PhotoSaveResult {
        val deviceOrientation = model.deviceOrientation
        // The device orientation is copied into exifOrientation so buildExifInfo picks it up,
        // though both branches then set orientation to 0 before writing EXIF.
        model.exifOrientation = deviceOrientation

        // This branch serves captures for another app and the event camera; the normal gallery
        // save starts below it.
        if (model.cameraRunMode.runMode.isOtherAppForCapture() || model.cameraRunMode.runMode.isEventCamera) {
            // track is true only when not launched from a picker; a picker launch writes the JPEG
            // without EXIF tagging or a media scan.
            val isOtherApp = !model.cameraRunMode.isFromPicker()
            val saveFile = saveBitmapToFile(bitmap, model.location, isOtherApp)

            // Picker launches return the local file path with a null uri and stop here, so
            // EXTRA_OUTPUT is never written for them.
            if (model.cameraRunMode.isFromPicker()) {
                return PhotoSaveResult(
                    saveFile.absolutePath,
                    null,
                    bitmap.width,
                    bitmap.height,
                    model.location
                )
            }
            // Other capture requests must supply EXTRA_OUTPUT; a missing uri or a stream that
            // cannot be opened gives EMPTY, while the local file stays on disk.
            val parcelableExtra: Uri = activity.intent.getParcelableExtra<Uri>(MediaStore.EXTRA_OUTPUT)
                ?: return PhotoSaveResult.EMPTY
            val stream = activity.contentResolver.openOutputStream(parcelableExtra)
                ?: return PhotoSaveResult.EMPTY
            // use closes the stream on both outcomes, and return@use makes EMPTY the value of the
            // block when JPEG compression fails.
            return stream.use {
                if (!bitmap.compress(Bitmap.CompressFormat.JPEG, ImageFileType.JPG.defaultQuality, it)) {
                    return@use PhotoSaveResult.EMPTY
                }

                PhotoSaveResult(
                    saveFile.absolutePath,
                    parcelableExtra,
                    bitmap.width,
                    bitmap.height,
                    model.location
                )
            }
        }

        // Below API 29 the path comes from StorageUtils2.newImageFilePath(), and from API 29 on it
        // comes from FileUtils.createFile; a null path makes the !! below throw.
        val saveFilePath: String? = if (Build.VERSION.SDK_INT < 29) {
            StorageUtils2.newImageFilePath()
        } else {
            FileUtils.createFile(".jpg").absolutePath
        }

        val sizeNeedBitmap = BitmapUtils.saveBitmapToFile(bitmap, Bitmap.CompressFormat.JPEG, ImageFileType.JPG.defaultQuality, saveFilePath!!)
        // A failed write returns before any EXIF writing or gallery registration.
        if (!sizeNeedBitmap) {
            return PhotoSaveResult.EMPTY
        }

        val exifInfo = buildExifInfo()
        // buildExifInfo sets orientation from the model, but it is forced to 0 here, and the
        // bitmap's own size is recorded before the tags are written.
        exifInfo.orientation = 0
        exifInfo.imageWidth = bitmap.width
        exifInfo.imageHeight = bitmap.height
        ExifHelper.writeExifInfo(saveFilePath!!, exifInfo)
        return try {
            // The result carries the uri and path returned by registration, and takenFileName is
            // set only when registration does not throw.
            val (photoUri, photoPath) = MediaScannerHelper.registerPhotoAtGallery(saveFilePath, exifInfo.orientation, model.location)
            model.takenFileName = saveFilePath

            PhotoSaveResult(
                photoPath,
                photoUri,
                bitmap.width,
                bitmap.height,
                model.location
            )
        } catch (e: Exception) {
            // A failed registration is logged and reported as EMPTY, even though the JPEG and its
            // EXIF are already on disk.
            Log.w("SaveBitmap", "registerPhotoAtGallery failed", e)
            PhotoSaveResult.EMPTY
        }
    }

    /**
     * The JPEG is written before track is checked, and the file is returned whatever happens in
     * the tagging block.
     */
    private fun saveBitmapToFile(bitmap: Bitmap, location: Location?, track: Boolean): File {
        val file = FileUtils.createFile(".jpg")
        BitmapUtils2.saveAsJpeg(bitmap, file!!, ImageFileType.JPG.defaultQuality)
        if (track) {
            // Failures while tagging or registering the file are ignored
            runCatching {
                val exifInfo = buildExifInfo()
                exifInfo.orientation = 0
                exifInfo.imageWidth = bitmap.width
                exifInfo.imageHeight = bitmap.height
                ExifHelper.writeExifInfo(file.absolutePath, exifInfo)
                MediaScannerHelper.scanFile(file.absolutePath, exifInfo.orientation, location)
            }
        }
        return file
    }


    /**
     * Mutates and returns the model's own exifInfo rather than a new object, so every caller
     * shares the fields. Location is written only when the save-location setting is on, and is
     * cleared otherwise. make is the selected filter's icon name, or empty when the filter has no
     * item info. createDate and model are assigned only for the GLOBAL and CHINA flavors; other
     * flavors keep whatever values the object already holds.
     */
    fun buildExifInfo(): ExifInfo {
        val info = model.exifInfo
        if (SettingPreference.getInstance().isSaveLocationInfo) {
            info.location = ExifLocation(model.location)
        } else {
            info.location = null
        }
        info.orientation = model.exifOrientation
        val info2: FilterItemInfo? = filterViewModel.selectedSodaFilterModel.filterItemInfo
        val iconName: String = info2?.iconName ?: ""
        info.make = iconName
        when (ServiceType.flavor) {
            Flavors.GLOBAL -> {
                info.createDate = "Examplecorp"
                info.model = "Soda"
            }
            Flavors.CHINA -> {
                info.createDate = "Samplecorp"
                info.model = "Tianyanxiangji"
            }
        }
        return info
    }

    /**
     * Entry point for saving a taken photo. It returns at once, does the file work on the
     * background dispatcher and runs every callback through HandlerUtils.runOnUiThread.
     */
    fun saveTakeBitmap(
        bitmap: Bitmap,
        listener: CameraTakeController.PhotoSaveCallback?,

        owner: Activity,
        takeLayer: CameraCenterLayout,
        eventController: CameraEventViewModel,

    ) {

        PerformanceChecker.INSTANCE.end("saveTakeBitmapForCoroutines saveBitmap")

        // Coroutines

        CoroutineScope(DispatcherProvider.background()).launch {
            PerformanceChecker.INSTANCE.end("saveTakeBitmapForCoroutines CoroutineScope")
            val result = saveBitmap(bitmap, owner)
            // The bitmap is recycled right after saveBitmap and before the UI callbacks run, so no
            // listener may read its pixels.
            bitmap.recycle()
            // Any result other than PhotoSaveResult.EMPTY counts as success.
            val isSaveSuccess : Boolean = result != PhotoSaveResult.EMPTY

            // Callbacks
            HandlerUtils.runOnUiThread {
                // onTakeFinished runs on both outcomes, before the success or failure handling.
                takeLayer.onTakeFinished()
                if (isSaveSuccess) {
                    if (listener != null) {
                        listener.onSaved(result)
                    }
                    model.profiler.mark("takePicture:saveTakenBitmap finish")
                    // The event controller gets null; the result reaches callers only through the
                    // listener.
                    eventController.onSaveCompleted(null) // the result goes out through the listener
                    CameraPrefs.getInstance().incrementCameraSaveCount()
                    // This is the same condition as saveBitmap's capture branch, so only capture
                    // requests and event-camera runs set a result and finish the activity.
                    if (model.cameraRunMode.runMode.isOtherAppForCapture() || model.cameraRunMode.runMode.isEventCamera) {
                        if (model.cameraRunMode.isFromPicker()) {
                            // Picker launches receive the whole PhotoSaveResult as an extra, with
                            // the intent data parsed from the saved file path.
                            val intent = Intent(MediaStore.ACTION_IMAGE_CAPTURE)
                            val fullPhotoPath = result.filePath
                            val fullPhotoUrl = Uri.parse(fullPhotoPath)
                            intent.data = fullPhotoUrl

                            intent.putExtra("bundle_photo_save_result", result)
                            owner.setResult(Activity.RESULT_OK, intent)
                        } else {
                            val intent = Intent(MediaStore.ACTION_IMAGE_CAPTURE)
                            // Other callers get their own EXTRA_OUTPUT uri back as the data, the
                            // stream and the output extra.
                            val parcelableExtra: Uri? = owner.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT)


                            intent.data = parcelableExtra
                            intent.putExtra(Intent.EXTRA_STREAM, parcelableExtra)
                            intent.putExtra(MediaStore.EXTRA_OUTPUT, parcelableExtra)
                            owner.setResult(Activity.RESULT_OK, intent)
                        }
                        owner.finish()
                    }
                } else {
                    if (listener != null) {
                        // On failure the listener's onError runs first, then a non-cancelable
                        // alert whose message depends on whether isVideoRecording is currently
                        // true.
                        listener.onError()
                    }
                    CustomAlertDialog.Builder(owner)
                        .setContentRes(
                            if (model.isVideoRecording.value == true) R.string.common_alert_savevideofailed else R.string.common_alert_savefailed
                        ).setPositiveButton(R.string.common_ok) { pDialog, pWhich -> }
                        .setCancelable2(false).show()
                }
                // This end marker runs on both outcomes, after the success or failure handling.
                PerformanceChecker.INSTANCE.end("saveTakeBitmapForCoroutines saveBitmap end")
            }
        }
    }
}
