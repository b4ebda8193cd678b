package unnamed

/**
 * Deep link data exposing the `faceangle` parameter.
 */
class FaceAngleScheme(schemeData : String) : DeepLinkData(schemeData) {
    // region properties
    val faceAngle: String?
        get() = this.getQueryParams()["faceangle"] as String?
    // endregion


    companion object Companion {
    }
}
