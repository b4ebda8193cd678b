package unnamed

import com.linecorp.b612.android.filter.gpuimage.GPUImageFilter

/**
 * The edit renderers' group of filters, run in list order through the renderer's group frame
 * buffer (EditRenderer.filterGroup); the output size goes to every filter of the group.
 */
open class EditFilterGroup(
    filters: MutableList<GPUImageFilter> = ArrayList()
) : OasisFilterGroup(filters)
