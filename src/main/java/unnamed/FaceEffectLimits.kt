package unnamed

import com.fendezo.soda.android.R

/**
 * How many faces an AI face effect takes, and the tooltip shown for more. A named face effect is
 * made by the AI server from one face (guess; its "too many faces" answer also asks for one face);
 * an effect without a name has no such limit.
 */
object FaceEffectLimits {
    fun maxFaceCount(faceEffect: String): Int = if (faceEffect.isEmpty()) Int.MAX_VALUE else 1

    fun tooltipRes(faceEffect: String): Int = R.string.aiface_tooltip_v2
}
