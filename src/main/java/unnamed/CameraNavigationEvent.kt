package unnamed

import com.linecorp.sodacam.android.home.StoreMainActivity

/**
 * A page the capture screen opens over itself in its fragment container: the store (on a tab,
 * optionally at one item) or the settings; skipAnimation opens it without the slide.
 */
sealed class CameraNavigationEvent {
    abstract val skipAnimation: Boolean

    class OpenStore(
        private val storeTab: StoreMainActivity.EntranceType,
        private val storeItemId: Int? = null,
        override val skipAnimation: Boolean = false
    ) : CameraNavigationEvent() {
        fun getStoreTab(): StoreMainActivity.EntranceType = storeTab

        fun getStoreItemId(): Int? = storeItemId
    }

    class OpenSetting(override val skipAnimation: Boolean = false) : CameraNavigationEvent()
}
