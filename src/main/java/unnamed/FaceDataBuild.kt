package unnamed

import com.linecorp.kuru.impl.FaceData

/**
 * Fills one face slot of the engine's human model from the engine's latest face detection: the
 * 2D vertex shape of the face with this slot's id, when the engine has one; a slot without a
 * detected face keeps what it held.
 */
fun FaceData.buildFace(engine: EngineController) {
    val shape = engine.faceDetector.getFaceVertexShape(id) ?: return
    System.arraycopy(shape, 0, ulseeShape, 0, minOf(shape.size, ulseeShape.size))
}
