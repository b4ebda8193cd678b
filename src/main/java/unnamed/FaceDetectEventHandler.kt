/*
 * Listens on the engine event bridge for face-detect events and republishes them as EventSignal
 * values through a BehaviorSubject. A start event pushes the empty signal. A finish event reads
 * the face count and vertex shapes, rebuilds the face models when isOasisActive is true, and then
 * emits the filled signal. The listener is registered at construction and stays registered until
 * release or unregisterListener is called.
 */
package unnamed

import com.linecorp.kale.android.camera.shooting.sticker.HumanModel
import io.reactivex.Observable as l08
import io.reactivex.subjects.BehaviorSubject as we0
import unnamed.EngineEventHandler as KuruEventBridge

/**
 * 얼굴 인식 이벤트 핸들러
 */
class FaceDetectEventHandler(
    private val renderer: ImageEditRenderer,
    kuruEngineEventBridge: KuruEventBridge
) {

    /**
     * Starts with the empty signal, so a new subscriber receives a value at once.
     */
    val eventSubject: we0<EventSignal> = we0.createDefault(EventSignal.empty())

    private val faceDetectListener: EventHandler2 = object : EventHandler2 {
        // Skipped unless isOasisActive; it rebuilds every one of the HumanModel.getMaxFace()
        // slots, not only the detected faces, before the final build.
        private fun rebuildFaces() {
            if (!renderer.isOasisActive()) {
                return
            }
            val humanModel = renderer.engine.humanModel
            renderer.engine.kuruEngineWrapper.buildFaceModel(humanModel)
            val maxFace = HumanModel.getMaxFace()
            for (i in 0 until maxFace) {
                humanModel.fds[i].buildFace(renderer.engine)
            }
            humanModel.build()
        }

        override fun onEvent(arg: String) {
            if (arg == "finish") {
                val signal = EventSignal()
                val faceCount = renderer.engine.faceDetector.getFaceCount()

                val faceShapes = HashMap<Int, FloatArray>()
                for (i in 0 until faceCount) {
                    val integer: Int = i
                    val faceVertexShape = renderer.engine.faceDetector.getFaceVertexShape(i)
                    // Faces without a vertex shape are left out of the map, so its size can be
                    // smaller than faceCount.
                    faceVertexShape?.let { faceShapes[integer] = it }
                }
                signal.faceCount = faceCount
                signal.faceVertexShapes = faceShapes
                // Faces are rebuilt before the signal is emitted, so subscribers react after the
                // model is updated.
                rebuildFaces()
                eventSubject.onNext(signal)
            } else if (arg == "start") {
                eventSubject.onNext(EventSignal.empty())
            }
        }

        override fun apply(name: String, arg: String): String {
            return ""
        }

        // This listener claims only events named face_detect.
        override fun isNameForMe(name: String): Boolean {
            return name == "face_detect"
        }
    }

    private val engineEventBridge: KuruEventBridge = kuruEngineEventBridge

    init {
        kuruEngineEventBridge.addListener(faceDetectListener)
    }

    fun getLatestEvent(): EventSignal {
        // Falls back to the empty signal if the subject holds no value.
        val latest = eventSubject.getValue() as EventSignal?
        return latest ?: EventSignal.empty()
    }

    /** The face detection state last reported by the engine. */
    fun getDetectState(): EventSignal = getLatestEvent()

    fun getFilteredEvents(): l08<EventSignal> {
        val filtered = eventSubject.filter { isNotDefaultEvent(it) }
        return filtered
    }

    fun unregisterListener() {
        engineEventBridge.removeListener(faceDetectListener)
    }

    /** Every face-detect signal, the empty one included; ImageEditor maps each to its state code. */
    fun observeEditState(): l08<EventSignal> = eventSubject

    fun release() {
        unregisterListener()
    }

    companion object {
        private fun isNotDefaultEvent(it: EventSignal): Boolean {
            // Identity check: the empty signal is hidden only if EventSignal.empty() returns the
            // same instance on each call.
            return it !== EventSignal.empty()
        }
    }
}
