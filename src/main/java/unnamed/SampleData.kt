package unnamed

import com.fendezo.viewcomponent.common.model.resource.UIImage

/**
 * A before/after image pair that an editing feature shows as its sample. The empty pair stands for
 * "no sample found".
 */
data class SampleData(
    val beforeImage: UIImage,
    val afterImage: UIImage,
) {
    /** A sample shows only with both images. */
    val isEmpty: Boolean get() = beforeImage.isEmpty() || afterImage.isEmpty()

    companion object {
        val empty = SampleData(UIImage.Empty, UIImage.Empty)

        val EMPTY: SampleData get() = empty

        fun empty(): SampleData = empty
    }
}
