package unnamed

/**
 * 얼굴 비율 deeplink 스킴
 */
class FaceRatioScheme(schemeData: String) : DeepLinkData(schemeData) {

    fun getFaceRatio(): String?
        = getQueryParams()["faceratio"]

    companion object
}
