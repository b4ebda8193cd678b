package unnamed

class EnhanceSchemeData(schemeData: String) : DeepLinkData(schemeData) {
  /**
   * Both getters return null when their query parameter is absent.
   */
  fun getEnhanceBackground(): String? = queryParams["enhance_background"]

  fun getEnhancePortrait(): String? = queryParams["enhance_portrait"]

  companion object
}
