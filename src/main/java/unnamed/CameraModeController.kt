package unnamed

/**
 * Controller of the camera-mode strip that a camera bottom layout subclass hands to its base;
 * the base only holds it.
 */
interface CameraModeController
