/*
 * Reads the enhance_background and enhance_portrait query values from a deep link, each null when
 * absent.
 */
package unnamed

class EnhanceSchemeData(schemeData: String) : DeepLinkData(schemeData) {
  fun getEnhanceBackground(): String? = getQueryParams()["enhance_background"]

  fun getEnhancePortrait(): String? = getQueryParams()["enhance_portrait"]

  companion object
}
