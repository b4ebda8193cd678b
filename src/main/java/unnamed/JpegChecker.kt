package unnamed

import java.io.BufferedInputStream
import java.io.File
import java.io.FileInputStream

/**
 * 이미지 파일이 JPEG 시그니처로 시작하면 true를 반환
 * 그렇지 않거나 읽을 수 없으면 false를 반환
 */
object JpegChecker {
    /**
     * JPEG files start with the SOI marker FF D8, followed by the FF of the next marker.
     */
    private val jpegMagic = byteArrayOf(0xFF.toByte(), 0xD8.toByte(), 0xFF.toByte())

    private fun matchesMagic(bs: ByteArray): Boolean {
        for (i in jpegMagic.indices) {
            if (bs[i] != jpegMagic[i]) {
                return false
            }
        }
        return true
    }

    private fun readHeader(bis: BufferedInputStream): Boolean {
        // The mark limit equals the buffer size, so reset() stays valid after reading up to 5000
        // bytes.
        bis.mark(5000)
        val buf = ByteArray(5000)
        // A short read leaves the rest of buf zero, so a file under 3 bytes never matches.
        bis.read(buf)
        bis.reset()
        return matchesMagic(buf)
    }

    /**
     * 파일이 JPEG 형식을 따르는지 확인합니다.
     * @param file 이미지 파일
     * @return 주어진 파일이 JPEG 형식을 따를 경우 true를 반환
     */
    fun isJpeg(file: File): Boolean {

        var fis : FileInputStream? = null
        try {
            fis = FileInputStream(file)
            // Any open or read failure returns false; finally still closes the stream.
            return readHeader(BufferedInputStream(fis, 5000))
        } catch (e: Exception)
        {
            return false
        } finally {
            try {
                if (fis != null) {
                    fis.close()
                }
            } catch (e: Exception) {
            }
        }

    }
}
