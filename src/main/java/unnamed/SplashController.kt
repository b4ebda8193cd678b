package unnamed

import io.reactivex.Observable

/**
 * The splash state as the GNB menus read it: whether a splash covers the screen, from the one
 * shared UI state (SharedUiState) that the capture screen reads too.
 */
object SplashController {

    @JvmStatic
    fun observeSplashVisible(): Observable<Boolean> = SharedUiState.instance.observeState()
}
