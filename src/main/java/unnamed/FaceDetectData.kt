package unnamed

/** The face detection state an editor controller reports (the detector's event signal). */
typealias FaceDetectData = EventSignal
