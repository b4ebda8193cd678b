/*
 * Holds a before/after image pair that defaults to empty images. The companion exposes one shared
 * default instance three ways, and isEmpty uses data-class equality against that instance.
 */
package unnamed

import com.fendezo.viewcomponent.common.model.resource.UIImage

data class EPSampleData(
    val beforeImage: UIImage = UIImage.EmptyImage(),
    val afterImage: UIImage = UIImage.EmptyImage(),
) {
    companion object {
        val EMPTY = EPSampleData()

        /** What the AI views name the empty pair. */
        val empty: EPSampleData get() = EMPTY

        fun empty(): EPSampleData = EMPTY
    }

    val isEmpty: Boolean get() = this == EMPTY
}
