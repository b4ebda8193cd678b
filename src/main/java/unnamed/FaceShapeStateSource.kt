package unnamed

import com.linecorp.sodacam.android.ep.photo.portrait.feature.reshape.model.EPFaceShapeItem
import kotlinx.coroutines.flow.Flow

/**
 * Where a face shape item of the reshape list reads whether it is the selected one.
 */
interface FaceShapeStateSource {
    fun selectedState(item: EPFaceShapeItem): Flow<Boolean>
}
