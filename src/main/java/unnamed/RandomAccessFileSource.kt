/*
 * Reads bytes from a RandomAccessFile at explicit offsets. Every operation is synchronized on this
 * object because a seek followed by a read depends on the file's single shared position.
 */
package unnamed

import java.io.IOException
import java.io.RandomAccessFile

/** A [ByteSourceBase] whose contents come from a [RandomAccessFile]. */
internal class RandomAccessFileSource(
    access: Boolean,
    private val randomAccessFile: RandomAccessFile,
) : ByteSourceBase(access) {

    @Synchronized
    override fun A(
        fileOffset: Long,
        data: ByteArray,
        startIndex: Int,
        length: Int,
    ): Int {
        randomAccessFile.seek(fileOffset)
        var total = 0
        // RandomAccessFile.read may return fewer bytes than asked, so reading repeats until length
        // is filled or the file ends. For example, asking for 100 bytes where 40 remain returns
        // 40. -1 is returned only when no byte was read, and a length of 0 returns 0.
        while (total < length) {
            val result =
                randomAccessFile.read(
                    data,
                    startIndex + total,
                    length - total
                )
            if (result == -1) {
                if (total == 0) {
                    return -1
                }
                break
            }
            total += result
        }
        return total
    }

    @Synchronized
    @Throws(IOException::class)
    override fun b0(): Long {
        return randomAccessFile.length()
    }

    @Synchronized
    @Throws(IOException::class)
    override fun n() {
        randomAccessFile.close()
    }
}
