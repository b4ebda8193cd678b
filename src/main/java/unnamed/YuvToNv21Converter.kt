package unnamed

import android.graphics.Rect
import android.media.Image
import java.nio.ByteBuffer
import kotlin.experimental.inv

/**
 * Converts a YUV_420_888 Image into NV21: crop width*height Y bytes, then interleaved V,U. For a
 * 640x480 crop, outputBuffer needs 307200 + 153600 = 460800 bytes.
 */
object YuvToNv21Converter {

    private fun halveRect(rect: Rect): Rect = Rect(
        rect.left / 2,
        rect.top / 2,
        rect.right / 2,
        rect.bottom / 2
    )

    /**
     * u_buf[0]에 쓴 값이 v_buf[1]에 보이는지, 즉 두 버퍼가 1바이트 어긋나 같은 메모리를 공유하는지 확인한다.
     * 확인에 쓴 바이트는 원래 값으로 되돌린다.
     * @return 같은 메모리를 공유하면 true
     */
    private fun isVuSwapped(v_buf: ByteBuffer, u_buf: ByteBuffer): Boolean {
        // A cheap read-only pre-check comes before writing. If put throws, for example on a
        // read-only buffer, runCatching turns that into false.
        if (v_buf[1] == u_buf[0]) {
            val savedByte = u_buf.get(0)
            val flipped = savedByte.inv().toByte()
            val modified = runCatching {
                u_buf.put(0, flipped)
                v_buf[1] == flipped
            }.getOrElse { false }
            // Restores the probed byte whether or not the write succeeded.
            runCatching { u_buf.put(0, savedByte) }
            if (modified) {
                return true
            }
        }
        return false
    }

    /**
     * @param outputBuffer NV21 결과(Y 다음에 VU)를 담을 배열
     */
    fun convertToNv21(image: Image, outputBuffer: ByteArray) {
        image.format
        image.planes[1].pixelStride
        image.planes[2].pixelStride
        image.planes[1].rowStride
        image.planes[2].rowStride

        // 1-1. Y plane
        copyLumaPlane(image.planes[0], image.cropRect, outputBuffer)
        // V's byte 1 aliases U's byte 0, so the V buffer already holds VU-interleaved memory and
        // can be copied as-is.
        if (
            image.planes[2].pixelStride == 2 &&
            isVuSwapped(image.planes[2].buffer, image.planes[1].buffer)
        ) {
            copySemiPlanarChroma(image.planes[2], image.planes[1], image.cropRect, outputBuffer)
            // outputBuffer 0~(width*height-1)=Y, width*height~=VU
            return
        }

        // 1-2. vu plane
        if (
            image.planes[2].pixelStride == 2 &&
            isVuSwapped(image.planes[1].buffer, image.planes[2].buffer)
        ) {
            // U's byte 1 aliases V's byte 0, so memory is UV-ordered; each plane goes to its VU slots.
            copyChromaPlane(image.planes[1], 1, cropRect = image.cropRect, bytes = outputBuffer)
            copyChromaPlane(image.planes[2], 0, cropRect = image.cropRect, bytes = outputBuffer)
            // outputBuffer 0~(width*height-1)=Y, width*height~=VU
            return
        }

        // Fallback: U bytes go to odd offsets (1) and V bytes to even offsets (0) after Y, giving
        // VU order.
        copyChromaPlane(image.planes[1], 1, cropRect = image.cropRect, bytes = outputBuffer)

        copyChromaPlane(image.planes[2], 0, cropRect = image.cropRect, bytes = outputBuffer)
    }

    private fun copyLumaPlane(lumaPlane: Image.Plane, cropRect: Rect, bytes: ByteArray) {
        val stride = lumaPlane.pixelStride
        val width = cropRect.width()
        val height = cropRect.height()
        if (lumaPlane.rowStride == width) {
            // stride 1.fast copy
            lumaPlane.buffer.position(0)
            lumaPlane.buffer.get(bytes, 0, width * height)
        } else {
            // stride 1, use row by row copy
            var outputPos = 0
            for (row in 0 until height) {
                // Example: top 2, left 4, rowStride 1024, row 0 gives 2*1024+4 = 2052.
                val inputPos = (cropRect.top + row) * lumaPlane.rowStride + cropRect.left
                lumaPlane.buffer.position(inputPos)
                lumaPlane.buffer.get(bytes, outputPos, width)
                outputPos += width
            }
        }
    }

    private fun copyChromaPlane(
        chromaPlane: Image.Plane,
        offset: Int,
        cropRect: Rect,
        bytes: ByteArray
    ) {
        // Output starts after Y and advances by 2, so offset 0 fills V slots and 1 fills U slots.
        var outputPos = cropRect.width() * cropRect.height() + offset
        // Chroma is subsampled by 2, so a (0,0,640,480) crop becomes (0,0,320,240). Odd
        // coordinates are truncated.
        val cropRect1 = halveRect(cropRect)
        val width = cropRect1.width()
        val height = cropRect1.height()
        // Each row reads the bytes spanning width samples at the plane's pixel stride.
        val stride = chromaPlane.pixelStride
        val rowBuffer = ByteArray(if (width > 0) (width - 1) * stride + 1 else 0)
        for (y in 0 until height) {
            val inputPos = (cropRect1.top + y) * chromaPlane.rowStride + cropRect1.left * stride
            chromaPlane.buffer.position(inputPos)
            chromaPlane.buffer.get(rowBuffer)
            for (x in 0..<width) {
                bytes[outputPos] = rowBuffer[x * stride]
                outputPos += 2
            }
        }
    }

    /**
     * 출력 배열의 Y 영역 뒤에 인터리브된 VU 데이터를 복사한다.
     * @param srcVuPlane 인터리브된 chroma plane. stride >= 2
     * @param srcUvPlane 첫 바이트와 마지막 바이트를 읽어오는 plane
     * @param vuInterleaveMode -1이면 srcUvPlane의 첫 바이트를 먼저 복사한다
     */
    private fun copySemiPlanarChroma(
        srcVuPlane: Image.Plane,
        srcUvPlane: Image.Plane,
        cropRect: Rect,
        dstYVuBuffer: ByteArray,
        vuInterleaveMode: Int = 1
    ) {
        val vuPixelStride = srcVuPlane.pixelStride

        val uvPixelStride = srcUvPlane.pixelStride

        val vuRowStride = srcVuPlane.rowStride

        val uvRowStride = srcUvPlane.rowStride

        val vuHalf = halveRect(cropRect)
        val width = vuHalf.width()
        val height = vuHalf.height()
        val rowSize = width * vuPixelStride

        var dstPos = cropRect.width() * cropRect.height() // Y 영역 다음이 VU 시작.
        if (vuInterleaveMode == -1) {
            srcUvPlane.buffer.get(dstYVuBuffer, dstPos, 1) // 첫 바이트 하나

            ++dstPos
        }

        val remaining: Int
        // rowSize = width * pixelStride, for example 320*2 = 640. An equal rowStride means no row
        // padding.
        if (vuRowStride == rowSize) {
            // 행 사이 여백이 없으면 버퍼 전체를 한 번에 복사
            srcVuPlane.buffer.position(0)
            remaining = srcVuPlane.buffer.remaining()
            srcVuPlane.buffer.get(dstYVuBuffer, dstPos, remaining)
        } else {
            // 마지막 행 전까지 행 단위로 복사

            var srcPos = vuHalf.top * vuRowStride + vuHalf.left * vuPixelStride

            // The last row is left out because it may be shorter than rowSize. It is read below
            // with a bounded length.
            for (y in 0 until height - 1) {
                srcVuPlane.buffer.position(srcPos)
                srcPos += vuRowStride

                srcVuPlane.buffer.get(dstYVuBuffer, dstPos, rowSize) // buffer에서 bytes로
                dstPos += rowSize
            }

            // 마지막 행은 남은 만큼만 복사
            srcVuPlane.buffer.position(srcPos)
            remaining = minOf(srcVuPlane.buffer.remaining(), dstYVuBuffer.size - dstPos)
            srcVuPlane.buffer.get(dstYVuBuffer, dstPos, remaining)
        }

        dstPos += remaining

        if (dstPos < dstYVuBuffer.size) { // 남은 마지막 바이트는 srcUvPlane에서 채움.
            // Example with width 320, height 240, rowStride 640, no offset: 239*640 + 640 - 2 =
            // 153598.
            val lastPos = (height - 1 + vuHalf.top) * vuRowStride + vuHalf.left * 2 + rowSize - 2
            dstYVuBuffer[dstPos] = srcUvPlane.buffer.get(lastPos)
        }
    }
}
