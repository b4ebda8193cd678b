package unnamed

/** Hears the camera's bus events (CameraEventBus); the take controller registers one per camera start. */
interface CameraBusListener
