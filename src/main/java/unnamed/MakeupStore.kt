package unnamed

import com.fendezo.common.beauty.domain.model.Beauty
import com.fendezo.common.beauty.domain.model.FaceLocationType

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

    /** The container's beauties of one face location (by their distortion name's prefix). */
    fun getBeautyList(type: FaceLocationType): List<Beauty> =
        container.beautyList.toList().filter { FaceLocationType.findByDistortionName(it.distortionName) == type }

    fun setMakeupEnabled(enabled: Boolean) {
        isMakeupEnabled = enabled
    }

    fun setMakeupVisible(visible: Boolean) {
        isMakeupVisible = visible
    }
}
