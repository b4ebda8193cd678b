package unnamed

import kotlinx.coroutines.flow.Flow

/**
 * The face ratio list's callbacks: a menu tap, and each item's selected and modified state.
 */
interface EPFaceRatioListener {
    fun onMenuSelect(item: EPFaceRatio, position: Int)

    fun observeSelected(item: EPFaceRatio): Flow<Boolean>

    fun observeModified(item: EPFaceRatio): Flow<Boolean>
}
