package unnamed

import com.fendezo.viewcomponent.common.model.resource.UIImage

/**
 * The two images of a before/after comparison: the edited (after) image and the original (before)
 * one, which EPDiffUiHandler.bind shows side by side.
 */
data class DiffImageData(
    val afterImage: UIImage,
    val beforeImage: UIImage
)
