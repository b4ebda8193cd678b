package unnamed

import com.fendezo.workbag.util.ImageUtils

/**
 * The decoding sample size that brings a picked image near the size the web pages work with
 * (2048 px on the longer side, guess), never enlarging it.
 */
object SampleSizeCalculator {
    private const val TARGET_SIZE = 2048

    @JvmStatic
    fun calculate(width: Int, height: Int): Int = ImageUtils.computeSampleSizeSquare(width, height, TARGET_SIZE)
}
