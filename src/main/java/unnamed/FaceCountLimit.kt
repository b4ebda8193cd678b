package unnamed

import java.util.Locale

/**
 * How many faces an AI face effect can handle. The effect name says its generation: legacy (v1)
 * effects work on several faces ("Try a photo with fewer faces"), later (v2) ones on one face only
 * ("Try a photo with one face"). Guess: a name carrying "v2" is the later kind; the legacy limit is 5.
 */
object FaceCountLimit {
    private const val LEGACY_MAX_FACES = 5
    private const val MAX_FACES = 1

    fun isLegacy(faceEffect: String): Boolean =
        !faceEffect.lowercase(Locale.US).contains("v2")

    fun maxFaces(faceEffect: String): Int =
        if (isLegacy(faceEffect)) LEGACY_MAX_FACES else MAX_FACES
}
