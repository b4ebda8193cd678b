package unnamed

/**
 * The camera-id store that a camera session uses in a run mode other than the normal camera
 * (CameraSession.setRunModeHandler), so such a run keeps its own camera choice.
 */
interface CameraRunModeHandler : PreferenceStore2
