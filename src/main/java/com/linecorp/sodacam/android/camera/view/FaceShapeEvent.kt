package com.linecorp.sodacam.android.camera.view

/**
 * What the camera's face-shape list is told to do: ClearSelected clears its selection, Init tells it
 * that its data is initialized; Nothing asks for nothing.
 */
sealed class FaceShapeEvent {
    object ClearSelected : FaceShapeEvent()
    object Init : FaceShapeEvent()
    object Nothing : FaceShapeEvent()
}
