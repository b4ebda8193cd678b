package unnamed

import android.os.SystemClock
import com.linecorp.sodacam.android.camera.record.model.VideoModel

/**
 * The camera's video recorder as the take controller drives it: the renderer records frames into
 * it (CameraCenterLayout.setVideoController), and the controller starts, stops and cancels the
 * recording and hears its outcome through a Callback.
 */
class VideoController : VideoRecorder2() {

    interface Callback {
        fun onFinished(tempPath: String, videoModel: VideoModel)
        fun onProgress(progress: Long)
        fun onCancel()
        fun onError()
        fun onStart()
    }

    /** Time since the current recording started. */
    class RecordingTimer {
        private var startMillis = 0L

        fun start() {
            startMillis = SystemClock.uptimeMillis()
        }

        fun getElapsedMillis(): Long = if (startMillis == 0L) 0L else SystemClock.uptimeMillis() - startMillis

        fun reset() {
            startMillis = 0L
        }
    }

    private val recordingTimer = RecordingTimer()

    /** True from startRecording until the recording finishes, is stopped, cancelled or fails. */
    @Volatile
    private var recording = false

    /** Location of the recording (latitude, longitude), or null when location is not saved. */
    var location: Pair<Float, Float>? = null
        private set

    fun setVideoCallback(callback: Callback) {
        setListener(object : Listener {
            override fun onFinish(outputPath: String, videoModel: VideoModel) {
                onRecordingEnded()
                callback.onFinished(outputPath, videoModel)
            }

            override fun onProgress(timeMs: Long) {
                callback.onProgress(timeMs)
            }

            override fun onCancel() {
                onRecordingEnded()
                callback.onCancel()
            }

            override fun onError() {
                onRecordingEnded()
                callback.onError()
            }

            override fun onStart() {
                callback.onStart()
            }
        })
    }

    fun startRecording(orientation: Int, location: Pair<Float, Float>?) {
        this.location = location
        recording = true
        recordingTimer.start()
        startRecording(orientation)
    }

    fun isRecording(): Boolean = recording

    fun getRecordingTimer(): RecordingTimer = recordingTimer

    /**
     * Stops the recording and saves what was recorded: the save is requested, and the renderer's
     * next frame (VideoRecorder.update) ends the streams and sends FINISH with the file.
     */
    fun stopRecording() {
        onRecordingEnded()
        requestSave()
    }

    /** Stops without saving; when notify is true, the callback hears the cancel. */
    fun cancelRecording(notify: Boolean) {
        onRecordingEnded()
        stopRecording(false)
        if (notify) {
            notifyCancel()
        }
    }

    private fun onRecordingEnded() {
        recording = false
        recordingTimer.reset()
    }
}
