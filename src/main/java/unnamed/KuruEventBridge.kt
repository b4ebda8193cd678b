package unnamed

/**
 * The event bridge that FaceDetectEventHandler registers its listener on is the editor's
 * EngineEventHandler (addListener/removeListener); this name is the one its file uses.
 */
typealias KuruEventBridge = EngineEventHandler
