package unnamed

import android.os.Handler
import android.os.Looper

/**
 * MainThreadExecutor는 메인 루퍼 작업을 큐에 넣는 공통 핸들러입니다.
 */
object MainThreadExecutor {
    /**
     * 메인 루퍼에 연결된 핸들러입니다.
     */
    private val handler = Handler(Looper.getMainLooper())

    /**
     * 전달된 작업을 메인 루퍼 큐에 추가합니다.
     */
    fun post(action: Runnable) {
        // Always queues, even on the main thread, so the action runs after the current message.
        handler.post(action)
    }
}
