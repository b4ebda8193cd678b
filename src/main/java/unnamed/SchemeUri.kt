/*
 * Passes the scheme string unchanged to DeepLinkData, adding no behavior.
 */
package unnamed

class SchemeUri constructor(
  schemeData: String,
) : DeepLinkData(
  schemeData = schemeData,
)
