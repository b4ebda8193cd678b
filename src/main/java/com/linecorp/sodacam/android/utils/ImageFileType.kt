/*
 * Describes the two image formats the app saves, pairing each with a compress format, default
 * quality, extension and MIME type, and lets each constant write a Bitmap to a file in its own
 * way. The companion resolves a type from a data URL, a URL, a file path or a bare extension, all
 * through fromExtension, which falls back to a default type (JPG unless one is given). The nested
 * Moshi adapter reads through the same lookup and writes the constant name.
 */
package com.linecorp.sodacam.android.utils

import android.graphics.Bitmap
import android.webkit.MimeTypeMap

import com.linecorp.android.common.jpegturbo.JpegTurbo
import com.squareup.moshi.FromJson
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.ToJson

import java.io.BufferedOutputStream
import java.io.File

enum class ImageFileType(
    val bitmapCompressFormat: Bitmap.CompressFormat,
    val defaultQuality: Int,

    val fileExt: String,
    val mimeType: String
) {
    JPG(Bitmap.CompressFormat.JPEG, 90, "jpg", "image/jpeg") {
        override fun saveBitmapToFile(bitmap: Bitmap, targetFile: File, quality: Int) {
            // JPG goes through JpegTurbo instead of Bitmap.compress, so its bitmapCompressFormat
            // is not used when saving.
            JpegTurbo.compressSafely(bitmap, quality, targetFile.absolutePath)
        }
    },

    PNG(Bitmap.CompressFormat.PNG, 90, "png", "image/png") {
        override fun saveBitmapToFile(bitmap: Bitmap, targetFile: File, quality: Int) {
            BufferedOutputStream(targetFile.outputStream())
                .apply {
                    // Android ignores the quality value for lossless PNG.
                    bitmap.compress(bitmapCompressFormat, quality, this)
                    close()
                }
        }
    },

    ;

    abstract fun saveBitmapToFile(bitmap: Bitmap, targetFile: File, quality: Int = defaultQuality)

    class ImageFileTypeJsonAdapter : JsonAdapter<ImageFileType>() {
        @FromJson
        override fun fromJson(reader: JsonReader): ImageFileType? {
            return if (reader.peek() != JsonReader.Token.NULL) {
                // Because reading goes through fromExtension, "jpeg" or any unknown string gives
                // JPG, and the names JPG and PNG written by toJson read back as the same constant.
                fromExtension(reader.nextString())
            } else {
                reader.nextNull()
            }
        }

        @ToJson
        override fun toJson(writer: JsonWriter, value: ImageFileType?) {
            writer.value(value?.name)
        }
    }

    companion object {
        /**
         * For "data:image/png;base64,..." the text before the first ';' becomes "png", giving PNG.
         */
        fun fromDataUrl(base64String: String, defaultType: ImageFileType = JPG): ImageFileType {
            //fixme 这里应该至少是data:image/开头，再提取后缀
            return fromExtension(
                base64String.substring(0, base64String.indexOf(";")).replace("data:image/", ""),
                defaultType
            )
        }

        fun fromUrl(url: String, defaultType: ImageFileType = JPG): ImageFileType {
            return fromExtension(
                try {
                    MimeTypeMap.getFileExtensionFromUrl(url)
                } catch (e: Exception) {
                    defaultType.fileExt
                }, defaultType
            )
        }

        fun fromFilePath(filePath: String, defaultType: ImageFileType = JPG): ImageFileType {
            // Splitting on dots and taking the last piece turns "img/a.PNG" into "PNG". A path
            // with no dot, such as "photo", yields "photo" itself, which matches no type and
            // returns defaultType.
            val split = filePath.split(Regex("\\.")).dropLastWhile { it.isEmpty() }.toTypedArray()
            return fromExtension(if (split.isNotEmpty()) split[split.size - 1] else "", defaultType)
        }

        /**
         * The type a web page names by its extension ("jpg", "jpeg", "png"); unknown names give JPG.
         */
        fun fromValue(value: String?): ImageFileType = fromExtension(value)

        fun fromExtension(extension: String?, defaultType: ImageFileType = JPG): ImageFileType {
            return if (extension.isNullOrEmpty()) {
                defaultType
            } else {
                val ext = if (extension.equals("jpeg", ignoreCase = true)) JPG.fileExt else extension
                // The match is against the constant name with case ignored, so "jpg", "JPEG" and
                // "png" all resolve.
                values().firstOrNull { it.name.equals(ext, ignoreCase = true) } ?: defaultType
            }
        }
    }
}
