package unnamed

import com.linecorp.b612.android.filter.gpuimage.GPUImageFilter

/**
 * The image editor's filter group (ImageEditRenderer). setInputBuffer names the frame buffer that
 * holds the source image's texture, the one the group's first filter reads.
 */
open class ImageFilterGroup(
    filters: MutableList<GPUImageFilter> = ArrayList()
) : EditFilterGroup(filters) {

    var inputBufferId: Int = 0
        private set

    fun setInputBuffer(frameBufferId: Int) {
        inputBufferId = frameBufferId
    }
}
