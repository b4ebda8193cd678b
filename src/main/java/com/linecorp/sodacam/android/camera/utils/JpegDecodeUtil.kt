/*
 * Decodes a JPEG byte array either through the native JpegTurbo library or through BitmapFactory,
 * and describes the result in a DecodeData. decode optionally dumps the input, then picks the
 * decoder: a forced option if one is set, with Test_All rotating through the rest and showing a
 * toast for each, and otherwise defaultOption. decodeWithOption works out the output size, runs
 * the chosen decoder and reports either a Bitmap or a native data address along with its color
 * format.
 */
package com.linecorp.sodacam.android.camera.utils

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.util.Size
import com.linecorp.android.common.jpegturbo.JpegTurbo
import java.io.File
import java.io.FileOutputStream
import java.nio.ByteBuffer
import java.nio.ByteOrder
import unnamed.TooltipHelper2

object JpegDecodeUtil {
    val defaultOption = DecoderOption.TurboJpeg3_TJRGB

    private var forcedOption: DecoderOption? = null
    private var testIndex = 0

    @JvmStatic
    var dumpEnabled: Boolean = false
        private set

    const val DUMP_PATH = "/storage/emulated/0/DCIM/Camera/Dump/"
    const val SCALE_DENOMINATOR = 8

    @JvmStatic
    fun decode(data: ByteArray, imageSize: Size, scaleDenominator: Int): DecodeData {
        if (dumpEnabled) {
            dumpOriginal(data)
        }
        forcedOption?.let {
            var decoderOption = it
            // Test_All cycles through the other options on each call
            if (it == DecoderOption.Test_All) {
                // Trace: testIndex goes 0, 1, 2, 3, picking options by position. At 4 it matches
                // Test_All.id and skips to 5, which equals the option count and wraps to 0, so
                // Test_All itself is never picked. This relies on each id equaling the option's
                // position in values().
                if (testIndex == DecoderOption.Test_All.id) {
                    testIndex++
                }
                if (testIndex == DecoderOption.values().size) {
                    testIndex = 0
                }
                decoderOption = DecoderOption.values()[testIndex++]
            }
            TooltipHelper2.showNotifyText(decoderOption.showToastMsg)

            return decodeWithOption(
                data,
                imageSize,
                scaleDenominator,
                decoderOption
            )
        }

        return decodeWithOption(
            data,
            imageSize,
            scaleDenominator,
            defaultOption
        )
    }

    /**
     * scaledSize is the preview size times scaleDenominator over SCALE_DENOMINATOR, using integer
     * division, so 4000x3000 at 4 gives 2000x1500. Only the TJRGB path replaces it, with the size
     * the native decoder reports.
     */
    private fun decodeWithOption(
        data: ByteArray,
        previewSize: Size,
        scaleDenominator: Int,
        option: DecoderOption
    ): DecodeData {
        // 스케일을 적용한 사이즈
        var scaledSize = Size(
            previewSize.width * scaleDenominator / SCALE_DENOMINATOR,
            previewSize.height * scaleDenominator / SCALE_DENOMINATOR
        )
        if (option.useJpegTurbo) {
            // NDK Turbo method
            var address = 0L
            var isDecodeSuccess = false
            if (option == DecoderOption.TurboJpeg3_TJRGB) {
                // The native call writes the decoded width and height into this direct buffer as
                // two 4-byte little-endian ints, which are read back at offsets 0 and 4.
                val byteBuffer = ByteBuffer.allocateDirect(8) // w:4 + h:4
                // Little endian configuration
                byteBuffer.order(ByteOrder.LITTLE_ENDIAN)
                address = JpegTurbo.nativeTJDecodeRGB(data, scaleDenominator, byteBuffer)
                scaledSize = Size(byteBuffer.getInt(0), byteBuffer.getInt(4))
            } else {
                if (option.useYcbcr) {
                    // The YUV420 decode is tried only at full scale. If it returns address 0, or
                    // at any other scale, nativeDecode runs instead with useYcbcr.
                    if (scaleDenominator == SCALE_DENOMINATOR) {
                        // Y U V
                        address = JpegTurbo.nativeTJDecodeYUV420(data)
                        isDecodeSuccess = address != 0L
                    }
                }
                if (!isDecodeSuccess) {
                    address = JpegTurbo.nativeDecode(data, scaleDenominator, option.useYcbcr)
                }
            }
            // isDecodeSuccess is true only after a nonzero YUV420 result. So YUV420P marks that
            // case, YUV444 marks the YCbCr fallback, and every RGB option, TJRGB included, reports
            // RGB_888.
            val colorFormat = when {
                !option.useYcbcr -> ColorFormat.RGB_888
                isDecodeSuccess -> ColorFormat.YUV420P
                else -> ColorFormat.YUV444
            }
            return DecodeData(
                outBitmap = null,
                outDataAddress = address,
                scaledSize = scaledSize,
                colorFormat = colorFormat
            )
        } else {
            // AndroidNativeBitmapFactory method
            val outBitmap = BitmapFactory.decodeByteArray(data, 0, data.size)
            // BitmapFactory decodes at the JPEG's own size; here scaleDenominator only sets the
            // reported scaledSize. The Bitmap is null if decoding fails.
            return DecodeData(
                outBitmap = outBitmap,
                outDataAddress = 0,
                scaledSize = scaledSize,
                colorFormat = ColorFormat.RGBA_8888
            )
        }
    }

    data class DecodeData(
            val outBitmap: Bitmap?,
            val outDataAddress: Long,
            val scaledSize: Size,
            val colorFormat: ColorFormat
    ) {
        val isYCbcr: Boolean get() = colorFormat.isYCbcr
        val isYuv420p: Boolean get() = colorFormat == ColorFormat.YUV420P
    }

    enum class ColorFormat {
        RGB_888,
        RGBA_8888,
        YUV444,
        YUV420P,        // YCbcr  1.f : 0.25f
        ;

        val isYCbcr get() = this == YUV444 || this == YUV420P
    }

    enum class DecoderOption(
            val id: Int,
            val useJpegTurbo: Boolean,
            val useYcbcr: Boolean = false,
            val showToastMsg: String
    ) {
        TurboJpeg3_YUV(id = 0, useJpegTurbo=true, useYcbcr=true, showToastMsg = "TurboJpeg3, YUV"),
        TurboJpeg3_RGB(id = 1, useJpegTurbo=true, useYcbcr=false, showToastMsg = "TurboJpeg3, RGB"),
        TurboJpeg3_TJRGB(id = 2, useJpegTurbo=true, useYcbcr=false, showToastMsg = "TurboJpeg3, TJRGB"),
        Android_BitmapFactory(id = 3, useJpegTurbo=false, useYcbcr=false, showToastMsg = "AndroidNative BitmapFactory"),
        Test_All(id = 4, useJpegTurbo=true, useYcbcr=false, showToastMsg = "Test All");

        companion object
    }

    private fun dumpOriginal(data: ByteArray) {
        // Every dump uses the same file name, so each call replaces the previous dump. mkdir
        // creates only the last missing directory level, and failures are printed and otherwise
        // ignored, so decoding still goes on.
        val filePath = "$DUMP_PATH" + "OriginJpeg" + ".jpg"

        try {
            with(File(filePath)) {
                if (parentFile?.exists() == false) {
                    parentFile?.mkdir()
                }

                val fos = FileOutputStream(absolutePath)
                fos.write(data)
                fos.flush()
                fos.close()
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }
}
