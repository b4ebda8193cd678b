package unnamed

/** The face detection result of a photo, as the skin retouch screen names it (EventSignal). */
typealias FaceDetectionResult = EventSignal
