package unnamed

/**
 * soda://privacyoptions: opens the camera, which shows the privacy options.
 */
object PrivacyOptionsScheme : CameraParamRoute("privacyoptions")
