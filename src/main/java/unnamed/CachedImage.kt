package unnamed

import android.graphics.Bitmap

/**
 * A GAN skin result kept in memory: the decoded image and whether it is the distortion variant
 * (outputBG.jpg) or the plain one (output.jpg).
 */
class CachedImage(val bitmap: Bitmap?, val distortionOn: Boolean)
