package unnamed

/**
 * The controller type that feature screens share rather than own (the distortion controller): a
 * screen whose controller is this one binds it with SharedControllerFactory.
 */
typealias SharedController = BaobabDistortionController
