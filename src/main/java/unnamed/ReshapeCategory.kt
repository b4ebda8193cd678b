package unnamed

import androidx.annotation.StringRes
import com.fendezo.common.beauty.domain.model.FaceLocationType

/**
 * One category tab of the reshape menu ("my", face, eyes, eyebrows, nose, lips): its id, the face
 * area its items belong to and its name. The repository builds them by locationType; the view model
 * reads the same area as type (its prefix matches the prefix of the area's reshape beauties).
 */
data class ReshapeCategory(
    val id: String,
    val locationType: FaceLocationType,
    @StringRes val nameResId: Int,
) {
    val type: FaceLocationType
        get() = locationType

    fun titleResId(): Int = nameResId

    /** The key the category tab's new mark is stored under. */
    fun newMarkKey(): String = "reshape_category_$id"

    fun faceLocation(): FaceLocationType = locationType

    /** The category's key, as deep links name it. */
    fun key(): String = id
}
