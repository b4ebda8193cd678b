package unnamed

import com.fendezo.common.beauty.domain.model.BeautyContainer

/**
 * The makeup state of one beauty container: whether makeup is applied and whether its menu shows.
 * Both start on.
 */
class MakeupStore(val container: BeautyContainer) {

    var isMakeupEnabled = true
        private set

    var isMakeupVisible = true
        private set

    fun setMakeupEnabled(enabled: Boolean) {
        isMakeupEnabled = enabled
    }

    fun setMakeupVisible(visible: Boolean) {
        isMakeupVisible = visible
    }
}
