package unnamed

import com.linecorp.sodacam.android.filter.engine.gpuimage.util.TextureRotationUtil

/**
 * The texture coordinate tables that the camera renderer picks by the picture's rotation (the
 * project's TextureRotationUtil tables), and the horizontal flip of a table.
 */
object TextureRotation {
    @JvmField
    val TEXTURE_COORDS: FloatArray = TextureRotationUtil.TEXTURE_NO_ROTATION

    @JvmField
    val NO_ROTATION: FloatArray = TextureRotationUtil.TEXTURE_NO_ROTATION

    @JvmField
    val ROTATION_90: FloatArray = TextureRotationUtil.TEXTURE_ROTATED_90

    @JvmField
    val ROTATION_180: FloatArray = TextureRotationUtil.TEXTURE_ROTATED_180

    @JvmField
    val ROTATION_270: FloatArray = TextureRotationUtil.TEXTURE_ROTATED_270

    /**
     * A copy of the table with each x coordinate mirrored (x becomes 1 - x).
     */
    @JvmStatic
    fun flipHorizontal(coords: FloatArray): FloatArray {
        val flipped = coords.clone()
        for (i in flipped.indices step 2) {
            flipped[i] = 1.0f - flipped[i]
        }
        return flipped
    }
}
