package com.linecorp.sodacam.android.ep.photo.portrait.feature.reshape

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.map
import unnamed.EditFaceDetected

// Emits true when exactly one face is detected.
class FaceDetectedFlow(private val origin: Flow<EditFaceDetected>) : Flow<Boolean> by (
    origin.map { it.detectedCount == 1 }
)
