package unnamed

import com.linecorp.sodacam.android.ep.photo.portrait.feature.reshape.model.ReshapeListItem
import com.linecorp.sodacam.android.ep.photo.portrait.feature.reshape.model.ReshapeMenuModel
import com.fendezo.common.beauty.domain.model.FaceShape

/** The face shape group of the reshape menu: a row that opens the list of face shapes. */
data class ReshapeMenuGroup(val toggleItem: ReshapeListItem.FaceShapeToggleItem) : ReshapeMenuModel {
    override val keyName: String
        get() = "faceshape"

    /** The face shape the group's name is read from (its first shape). */
    fun groupType(): FaceShape = toggleItem.list.firstOrNull()?.beauty ?: FaceShape.NONE
}
