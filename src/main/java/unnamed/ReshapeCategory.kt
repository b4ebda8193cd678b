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
}
