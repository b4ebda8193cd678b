package unnamed

/**
 * One face-detect result from the engine: how many faces it found and each face's vertex shape,
 * keyed by face id, with landmark i at x = 2i, y = 2i+1. empty() is the shared signal that stands
 * for "no result yet"; NoOpEvent is the signal controllers publish when they drop the faces.
 * Some callers name it FaceDetectResult2 (aliased imports).
 */
open class EventSignal {
    var faceCount: Int = 0
    var faceVertexShapes: Map<Int, FloatArray> = emptyMap()

    fun faceCount(): Int = faceCount

    fun shapes(): Map<Int, FloatArray> = faceVertexShapes

    /**
     * Throws for an id that has no shape.
     */
    fun shapeOf(faceId: Int): FloatArray = faceVertexShapes.getValue(faceId)

    fun trackIdList(): List<Int> = faceVertexShapes.keys.toList()

    fun getTrackIds(): List<Int> = trackIdList()

    fun faceIds(): List<Int> = trackIdList()

    fun keyPoints(faceId: Int): FloatArray = shapeOf(faceId)

    fun isEmpty(): Boolean = faceCount == 0

    /** The edit state this signal stands for: the number of faces found. */
    fun stateCode(): Int = faceCount

    object NoOpEvent : EventSignal() {
        @JvmStatic
        fun create(): EventSignal = this

        @JvmStatic
        fun get(): EventSignal = this
    }

    companion object {
        private val EMPTY = EventSignal()

        @JvmStatic
        fun empty(): EventSignal = EMPTY

        @JvmStatic
        fun none(): EventSignal = EMPTY
    }
}
