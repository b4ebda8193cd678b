package unnamed

import com.fendezo.common.san.feature.unlock.UnlockContent
import io.reactivex.Observable

/**
 * A screen that takes part in content unlocking: the unlock container forwards each unlock and
 * each save of unlocked content to its registered screens, handing each screen itself as obj.
 */
interface CameraScreen {

    /**
     * The screen's state stream (the camera screen's combined updates; the unlock container's
     * loaded flag).
     */
    fun getStateObservable(): Observable<*>

    fun onContentUnlocked(obj: CameraScreen, unlockContent: UnlockContent, contentId: String)

    fun onContentSaved(obj: CameraScreen, unlockContent: UnlockContent, contentId: String)
}
