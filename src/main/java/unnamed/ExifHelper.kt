/*
 * Reads and writes EXIF metadata for image files. Writing uses ExifInterface: writeExifInfo first
 * stamps the current time into the three date tags under a file backup, then reopens the file and
 * writes camera, GPS, size and orientation fields from an ExifInfo before saving once. Reading
 * uses ImageMetadataReader, walking each metadata directory and routing tags by numeric id into a
 * fresh ExifInfo while ignoring per-tag failures. copyAllExif copies every tag named by a
 * reflected TAG_ constant from one file to another, and loadMediaTime resolves a capture time
 * through a chain of fallbacks.
 */
package unnamed

import android.util.Log
import androidx.exifinterface.media.ExifInterface
import com.drew.imaging.ImageMetadataReader
import com.drew.metadata.Directory
import com.drew.metadata.Tag
import com.drew.metadata.exif.ExifIFD0Directory
import com.drew.metadata.exif.ExifSubIFDDirectory
import com.drew.metadata.exif.GpsDirectory
import com.linecorp.b612.android.base.util.HandyProfiler
import com.linecorp.sodacam.android.camera.utils.ExifInfo
import com.linecorp.sodacam.android.camera.utils.ExifLocation
import com.linecorp.sodacam.android.gallery.gallerylist.controller.GalleryItemDataLoader
import com.linecorp.sodacam.android.gallery.shared.MediaType
import java.io.BufferedInputStream
import java.io.ByteArrayInputStream
import java.io.File
import java.lang.reflect.Field
import java.text.SimpleDateFormat
import java.util.Locale
import com.linecorp.sodacam.android.utils.StringUtils2
import com.linecorp.sodacam.android.utils.FileUtils
import io.reactivex.Single as m8a
import io.reactivex.Single as g9a

object ExifHelper {
    private val LOG = Logger2("ExifHelper")

    /**
     * Null paths or any failure while opening, copying or saving are caught and logged, so this
     * call never throws.
     */
    fun copyAllExif(src: String?, dst: String?) {
        try {
            val from = ExifInterface(src!!)
            val to = ExifInterface(dst!!)

            copyAllAttributes(from, to)

            // setAttribute only stages values in memory; nothing reaches dst until this save.
            to.saveAttributes()
        } catch (t: Throwable) {
            Log.e("ExifDataCopier", "copyAllExif exception", t)
        }
    }

    /**
     * A null exifInfo is a no-op. The work runs in two passes: the date pass saves on its own and
     * reports success, then a new ExifInterface is opened so the second pass sees the file as the
     * first pass left it.
     */
    fun writeExifInfo(filePath: String, exifInfo: ExifInfo?) {
        if (exifInfo == null) {
            return
        }

        LOG.log("exifInfo:$exifInfo")

        var dateSaved = false
        try {
            // If the backup-guarded date write fails, dateSaved stays false and the second pass
            // writes TAG_DATETIME itself.
            dateSaved = writeExifWithBackup(ExifInterface(filePath), filePath)
        } catch (e: Exception) {
            e.printStackTrace()
        }

        try {
            val exifInterface = ExifInterface(filePath)
            exifInfo.location?.let {
                writeGpsFields(exifInterface, it)
            }
            // Int.MAX_VALUE marks flash, white balance and focal length as unset; each of those
            // tags is written only when a real value was recorded.
            if (exifInfo.flash != Int.MAX_VALUE) {
                exifInterface.setAttribute(ExifInterface.TAG_FLASH, exifInfo.flash.toString())
            }
            if (exifInfo.whiteBalance != Int.MAX_VALUE) {
                exifInterface.setAttribute(
                    ExifInterface.TAG_WHITE_BALANCE,
                    exifInfo.whiteBalance.toString()
                )
            }
            if (exifInfo.focalLength != Int.MAX_VALUE.toFloat()) {
                exifInterface.setAttribute(
                    ExifInterface.TAG_FOCAL_LENGTH,
                    exifInfo.focalLength.toString()
                )
            }
            // Height, width, orientation, make, model and user comment are written
            // unconditionally, even when their values are zero.
            exifInterface.setAttribute(
                ExifInterface.TAG_IMAGE_LENGTH,
                exifInfo.imageHeight.toString()
            )
            exifInterface.setAttribute(
                ExifInterface.TAG_IMAGE_WIDTH,
                exifInfo.imageWidth.toString()
            )
            // orientation is held in degrees and converted to an EXIF orientation code, e.g. 90
            // becomes ORIENTATION_ROTATE_90.
            exifInterface.setAttribute(
                ExifInterface.TAG_ORIENTATION,
                degreesToOrientation(exifInfo.orientation).toString()
            )
            exifInterface.setAttribute(ExifInterface.TAG_MAKE, exifInfo.make)
            exifInterface.setAttribute(ExifInterface.TAG_MODEL, exifInfo.model)
            exifInterface.setAttribute(ExifInterface.TAG_USER_COMMENT, exifInfo.userComment)
            // Skips the fallback date write when the first pass already saved the date tags.
            if (!dateSaved) {
                writeDateTime(exifInterface, exifInfo)
            }
            writeShootingParams(exifInterface, exifInfo)
            val handyProfiler = HandyProfiler(LOG)
            handyProfiler.start()
            // This single save commits every attribute set in this pass, timed by the profiler.
            exifInterface.saveAttributes()
            handyProfiler.logInfoElapsed("Exif info save completed!!")
        } catch (e2: Exception) {
            LOG.error(e2)
        }
    }

    /**
     * Stamps the current device time into TAG_DATETIME only, in the colon-separated EXIF layout;
     * Locale.ENGLISH keeps digits and separators from varying with the device locale.
     */
    private fun writeDateTime(exifInterface: ExifInterface, exifInfo: ExifInfo?) {
        val dateTimeString =
            SimpleDateFormat("yyyy:MM:dd HH:mm:ss", Locale.ENGLISH).format(java.util.Date())
        exifInterface.setAttribute(ExifInterface.TAG_DATETIME, dateTimeString)
    }


    /**
     * Resolves a capture time: the loader's taken time when nonzero; on any error, the file's
     * last-modified time; and when that is unavailable, the current time.
     */
    fun loadMediaTime(filePath: String, mediaType: MediaType): m8a<Long> {
        return GalleryItemDataLoader.Companion.getInstance().getMediaTimeInfo(filePath, mediaType)
            .flatMap(::mediaTimeToSingle)
            .onErrorReturn {
                // Returning null here (lastModified of 0) makes RxJava signal a
                // NullPointerException, which the next onErrorReturn turns into the current time.
                return@onErrorReturn fileLastModified(filePath)
            }
            .onErrorReturn { currentTimeMillis() }
    }

    /**
     * A taken time of 0 is treated as missing and turned into an error so the fallbacks in
     * loadMediaTime apply.
     */
    private fun mediaTimeToSingle(mediaTimeInfo: GalleryItemDataLoader.MediaTimeInfo): g9a<Long> {
        return if (mediaTimeInfo.getTakenTime() != 0L) m8a.just(mediaTimeInfo.getTakenTime())
        else m8a.error(Throwable("error"))
    }

    /**
     * Copies the file to path_bak, writes the current time into DATETIME, DATETIME_DIGITIZED and
     * DATETIME_ORIGINAL, and saves; it returns true only when the save succeeds, and the backup is
     * removed afterwards either way.
     */
    private fun writeExifWithBackup(
        exifInterface: ExifInterface,
        filePath: String
    ): Boolean {
        val bakFilePath = "${filePath}_bak"
        val bakFile = File(bakFilePath)
        val file = File(filePath)
        // The backup and the original length let a failed save be rolled back below.
        FileUtils.copyFile(file, bakFilePath)
        val length = file.length()
        try {
            val dateTimeString =
                SimpleDateFormat("yyyy:MM:dd HH:mm:ss", Locale.ENGLISH).format(java.util.Date())

            exifInterface.setAttribute(ExifInterface.TAG_DATETIME, dateTimeString)
            exifInterface.setAttribute(ExifInterface.TAG_DATETIME_DIGITIZED, dateTimeString)
            exifInterface.setAttribute(ExifInterface.TAG_DATETIME_ORIGINAL, dateTimeString)
            exifInterface.saveAttributes()
            return true
        } catch (e: Exception) {
            // On failure, a file whose length is unchanged is kept as it is; a missing or resized
            // file is replaced by renaming the backup over it.
            if (bakFile.exists()) {
                if (file.exists()) {
                    if (file.length() == length) {
                        return false
                    }
                    file.delete()
                }
                bakFile.renameTo(file)
            }
        } finally {
            try {
                // Also runs after a successful rename, when nothing remains at the backup path.
                bakFile.delete()
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
        return false
    }

    private fun currentTimeMillis(): Long {
        return System.currentTimeMillis()
    }

    /**
     * File.lastModified reports 0 for a missing file or an I/O error, which is mapped to null.
     */
    private fun fileLastModified(filePath: String): Long? {
        val lastModified = File(filePath).lastModified()
        return if (lastModified == 0L) {
            null
        } else lastModified
    }

    /**
     * Finds tag names by reflecting over ExifInterface's public fields rather than a fixed list;
     * tags starting with Thumbnail or Orientation are not copied, so dst keeps its own
     * orientation.
     */
    private fun copyAllAttributes(from: ExifInterface, to: ExifInterface) {
        val fields: Array<Field> = ExifInterface::class.java.fields
        for (field in fields) {
            val tag: String = readTagConstant(field) ?: continue
            if (tag.startsWith("Thumbnail") || tag.startsWith("Orientation")) {
                continue
            }
            // Tags absent from the source give null and are skipped by setAttributeSafely.
            val value = from.getAttribute(tag)
            setAttributeSafely(to, tag, value)
        }
    }

    /**
     * Null values are skipped and a rejected value is only logged, so one bad tag doesn't end the
     * copy loop.
     */
    private fun setAttributeSafely(ei: ExifInterface, tag: String, value: String?) {
        if (value != null) {
            try {
                ei.setAttribute(tag, value)
            } catch (t: Exception) {
                LOG.log(" exif setAttribute exception : ${t.message}")
            }
        }
    }

    /**
     * Only fields named TAG_ are considered; f[null] reads the static value, and a field that is
     * not a static String throws inside the try and yields null.
     */
    private fun readTagConstant(f: Field): String? {
        val name = f.name
        if (!name.startsWith("TAG_")) return null
        return try {
            f[null] as String
        } catch (ignored: Exception) {
            null
        }
    }

    /**
     * Each shooting parameter is written only when StringUtils2.isNotEmpty accepts it; aperture
     * goes to TAG_F_NUMBER.
     */
    private fun writeShootingParams(exifInterface: ExifInterface, exifInfo: ExifInfo) {
        if (StringUtils2.isNotEmpty(exifInfo.aperture)) {
            exifInterface.setAttribute(ExifInterface.TAG_F_NUMBER, exifInfo.aperture)
        }
        if (StringUtils2.isNotEmpty(exifInfo.exposureTime)) {
            exifInterface.setAttribute(ExifInterface.TAG_EXPOSURE_TIME, exifInfo.exposureTime)
        }
        if (StringUtils2.isNotEmpty(exifInfo.iso)) {
            exifInterface.setAttribute(ExifInterface.TAG_ISO_SPEED_RATINGS, exifInfo.iso)
        }
    }

    /**
     * Writes the processing method, then the latitude, longitude and altitude pairs; each value
     * and each reference is checked separately, so a value can be stored without its ref.
     */
    private fun writeGpsFields(exifInterface: ExifInterface, location: ExifLocation?) {
        if (location == null) {
            return
        }
        if (StringUtils2.isNotEmpty(location.processingMethod)) {
            exifInterface.setAttribute(
                ExifInterface.TAG_GPS_PROCESSING_METHOD,
                location.processingMethod
            )
        }
        writeLatitude(
            exifInterface,
            location
        )
        writeLongitude(
            exifInterface,
            location
        )
        writeAltitude(
            exifInterface,
            location
        )
    }

    private fun writeLatitude(
        exifInterface: ExifInterface,
        location: ExifLocation
    ) {
        if (StringUtils2.isNotEmpty(location.latitude)) {
            exifInterface.setAttribute(ExifInterface.TAG_GPS_LATITUDE, location.latitude)
        }
        if (StringUtils2.isNotEmpty(location.latitudeRef)) {
            exifInterface.setAttribute(ExifInterface.TAG_GPS_LATITUDE_REF, location.latitudeRef)
        }
    }

    private fun writeLongitude(
        exifInterface: ExifInterface,
        location: ExifLocation
    ) {
        if (StringUtils2.isNotEmpty(location.longitude)) {
            exifInterface.setAttribute(ExifInterface.TAG_GPS_LONGITUDE, location.longitude)
        }
        if (StringUtils2.isNotEmpty(location.longitudeRef)) {
            exifInterface.setAttribute(ExifInterface.TAG_GPS_LONGITUDE_REF, location.longitudeRef)
        }
    }

    private fun writeAltitude(
        exifInterface: ExifInterface,
        location: ExifLocation
    ) {
        if (StringUtils2.isNotEmpty(location.altitude)) {
            exifInterface.setAttribute(ExifInterface.TAG_GPS_ALTITUDE, location.altitude)
        }
        if (StringUtils2.isNotEmpty(location.altitudeRef)) {
            exifInterface.setAttribute(ExifInterface.TAG_GPS_ALTITUDE_REF, location.altitudeRef)
        }
    }

    /**
     * Null input returns an empty ExifInfo. A parse failure is logged and the partly filled
     * ExifInfo is still returned; a failure on a single tag skips only that tag.
     */
    fun readExifInfo(imageData: ByteArray?): ExifInfo {
        val info = ExifInfo()
        if (imageData != null) {
            val handyProfiler = HandyProfiler(LOG)
            val byteArrayInputStream = ByteArrayInputStream(imageData)
            val bufferedInputStream = BufferedInputStream(byteArrayInputStream)
            try {
                val metadata = ImageMetadataReader.readMetadata(bufferedInputStream)
                // Streams are closed once the metadata is read, and closed again quietly in
                // finally to cover the failure path.
                byteArrayInputStream.close()
                bufferedInputStream.close()
                // Tags are routed by their directory's class, so the same numeric id can mean
                // different fields in different directories.
                for (directory: Directory in metadata.directories) {
                    for (tag in directory.tags) {
                        try {
                            // Tag 274 is tested before the generic IFD0 branch, which handles only
                            // make and model.
                            if (directory is ExifIFD0Directory && tag.tagType == 274) {
                                // Orientation is read as the raw EXIF code and stored as degrees.
                                info.orientation = orientationToDegrees(directory.getInt(274))
                            } else if (directory is ExifIFD0Directory) {
                                readExifIfd0Tag(tag, info)
                            } else if (directory is ExifSubIFDDirectory) {
                                readExifSubIfdTag(tag, info)
                            } else if (directory is GpsDirectory) {
                                readGpsTag(tag, info)
                            }
                        } catch (ignored: Exception) {
                        }
                    }
                }
            } catch (e: Exception) {
                LOG.error(e)
            } finally {
                handyProfiler.logInfoElapsed("getExifInfoFromImageData")
                FileUtils.closeQuietly(byteArrayInputStream)
                FileUtils.closeQuietly(bufferedInputStream)
            }
        }
        return info
    }

    private fun readGpsTag(
        tag: Tag,
        exifInfo: ExifInfo
    ) {
        // The location object is created on the first tag from a GPS directory, even one not
        // matched below, so location stays null only for images with no GPS tags.
        if (exifInfo.location == null) {
            exifInfo.location = ExifLocation()
        }
        // GPS tag ids
        when (tag.tagType) {
            // Each GPS field stores the reader's text description of the tag, not its raw value.
            7 -> exifInfo.location!!.timeStamp = tag.description
            1 -> exifInfo.location!!.latitudeRef =
                tag.description
            2 -> exifInfo.location!!.latitude = tag.description
            3 -> exifInfo.location!!.longitudeRef =
                tag.description
            4 -> exifInfo.location!!.longitude = tag.description
            5 -> exifInfo.location!!.altitudeRef =
                tag.description
            6 -> exifInfo.location!!.altitude = tag.description
            27 -> exifInfo.location!!.processingMethod =
                tag.description
            29 -> exifInfo.location!!.dateStamp =
                tag.description
        }
    }

    private fun readExifIfd0Tag(
        tag: Tag,
        exifInfo: ExifInfo
    ) {
        when (tag.tagType) {
            272 -> exifInfo.model = tag.description // Model
            271 -> exifInfo.make = tag.description // Make
        }
    }


    /**
     * Gives 0 only for the exact text "Auto white balance"; any other description, including null,
     * gives 1.
     */
    private fun autoWhiteBalanceOff(tag: Tag): Int {
        return if ("Auto white balance" == tag.description) 0 else 1
    }

    /**
     * Gives 0 only for the exact text "Flash did not fire"; any other wording counts as 1.
     */
    private fun flashFired(tag: Tag): Int {
        return if ("Flash did not fire" == tag.description) 0 else 1
    }

    private fun parseFocalLength(tag: Tag): Float {
        // Replaces " mm" with a space, e.g. "4.2 mm" becomes "4.2 ", which toFloat accepts because
        // Float.parseFloat trims whitespace; a null description throws here, outside the try, and
        // is swallowed by the per-tag catch in readExifInfo.
        val description = tag.description.replace(" mm", " ")
        return try {
            description.toFloat()
        } catch (e2: Exception) {
            LOG.error(e2)
            // Unparsable text is logged and read as 0.0.
            0.0f
        }
    }

    private fun parsePixels(tag: Tag): Int {
        // Strips " pixels", e.g. "4032 pixels" becomes 4032; text that is still not a plain
        // integer is logged and read as 0.
        val description = tag.description.replace(" pixels", "")
        return try {
            description.toInt()
        } catch (e2: Exception) {
            LOG.error(e2)
            0
        }
    }

    private fun readExifSubIfdTag(
        tag: Tag,
        exifInfo: ExifInfo
    ) {
        // Ids not matched here fall through to readDimensionTag.
        when (tag.tagType) {
            33434 -> exifInfo.exposureTime = tag.description // ExposureTime
            34855 -> exifInfo.iso = tag.description // ISO
            41987 -> exifInfo.whiteBalance = // WhiteBalance mode
                autoWhiteBalanceOff(tag)
            37385 -> exifInfo.flash = flashFired(tag) // Flash
            37378 -> exifInfo.aperture = // Aperture
                tag.description.replace("F", "")
            36867 -> exifInfo.dateTime = tag.description // DateTimeOriginal
            37386 -> exifInfo.focalLength = parseFocalLength(tag) // FocalLength
            else -> readDimensionTag(tag, exifInfo)
        }
    }

    private fun readDimensionTag(
        tag: Tag,
        exifInfo: ExifInfo
    ) {
        when (tag.tagType) {
            40962 -> exifInfo.imageWidth = parsePixels(tag) // ExifImageWidth
            40963 -> exifInfo.imageHeight = parsePixels(tag) // ExifImageHeight
        }
    }

    /**
     * Normalizes any integer, including negatives, into 0..359 first, e.g. -90 gives 270 and 450
     * gives 90; angles other than multiples of 90 map to ORIENTATION_NORMAL.
     */
    fun degreesToOrientation(degrees: Int): Int {
        var d = degrees % 360
        if (d < 0) {
            d += 360
        }

        return when (d) {
            0 -> ExifInterface.ORIENTATION_NORMAL
            90 -> ExifInterface.ORIENTATION_ROTATE_90
            180 -> ExifInterface.ORIENTATION_ROTATE_180
            270 -> ExifInterface.ORIENTATION_ROTATE_270
            else -> ExifInterface.ORIENTATION_NORMAL
        }
    }

    /**
     * Inverse of degreesToOrientation for the three rotation codes; every other code reads as 0.
     */
    private fun orientationToDegrees(orientation: Int): Int {
        return when (orientation) {
            ExifInterface.ORIENTATION_ROTATE_90 -> 90
            ExifInterface.ORIENTATION_ROTATE_180 -> 180
            ExifInterface.ORIENTATION_ROTATE_270 -> 270
            else -> 0
        }
    }
}
