package unnamed

import android.graphics.Bitmap
import android.graphics.Matrix

/**
 * 고해상도 원본 프레임 데이터를 담는 데이터 클래스.
 */
data class HighResolutionData(
    val yuvAddress: Long,
    val isYuv420: Boolean,
    val isYCbCr: Boolean,
    val faceBitmap: Bitmap?,
    val matrix: Matrix,
    val width: Int,
    val height: Int
)
