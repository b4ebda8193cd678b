package unnamed

import com.linecorp.sodacam.android.ep.photo.tools.feature.crop.model.EPCropType
import kotlinx.coroutines.flow.Flow

/**
 * The crop type list's callbacks: whether a type shows as selected, and a tap on a type at a position.
 */
internal interface CropTypeListener {
    fun isSelected(item: EPCropType): Flow<Boolean>

    fun onClick(item: EPCropType, position: Int)
}
