package com.linecorp.sodacam.android.ep.photo

import androidx.lifecycle.ViewModel
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow

/**
 * Holds the unlock banner's state for the editor: whether a feature shows the free-use banner, and
 * the remaining free count that the banner shows.
 */
class EPUnlockViewModel : ViewModel() {
    private val bannerShown = MutableStateFlow(false)
    private val remainCount = MutableStateFlow(0)

    fun setBannerShown(shown: Boolean) {
        bannerShown.value = shown
    }

    fun setRemainCount(count: Int) {
        remainCount.value = count
    }

    fun getRemainCountFlow(): StateFlow<Int> = remainCount.asStateFlow()

    fun getBannerShownFlow(): StateFlow<Boolean> = bannerShown.asStateFlow()
}
