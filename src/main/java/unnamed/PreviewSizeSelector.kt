/*
 * Picks a camera preview or capture size from the sizes a device offers. The three find methods
 * work on a copy sorted widest first. A size qualifies when its height-to-width ratio is within
 * 0.02 of the requested aspect ratio's target and, on a Galaxy S4 only, its pixel count fits the
 * device limit. findSizeWithinLimit and findPreviewSize fall back through chooseSize when nothing
 * qualifies, and the device level supplies the minimum preview height and the high-resolution
 * threshold.
 */
package unnamed

import android.util.Size
import com.fendezo.common.camerakit.device.ModelIdentifier
import com.fendezo.common.camerakit.model.CameraAspectRatio
import kotlin.math.abs
import kotlin.math.max

/**
 * 카메라 프리뷰 사이즈를 선택하는 유틸리티.
 *
 * 메모리 상황(GalaxyS4 등)과
 * 카메라 종횡비를 고려해 최적의 해상도를 탐색한다.
 *
 */
class PreviewSizeSelector(private val deviceParams: CameraDeviceParams) {
    /**
     * 카메라 사이즈 제한 내에서 최적 해상도를 선택한다.
     */
    fun findSizeWithinLimit(
        list: List<Size>,
        cameraAspectRatio: CameraAspectRatio,
        limitSize: Int
    ): Size? {
        // An empty list yields null, which also keeps chooseSize's sorted[0] fallback from
        // indexing an empty list.
        if (list.isEmpty()) return null
        val sizeListSorted = sortSizesByWidth(list)

        var minSize: Size? = null
        val len = sizeListSorted.size
        for (i in 0 until len) {
            val size = sizeListSorted[i]
            // The longer side must fit the limit, so with a limit of 1280, 1920x1080 fails and
            // 1280x720 passes.
            if (max(size.width.toDouble(), size.height.toDouble()) <= limitSize) {
                if (hasEnoughMemory(size) && matchesRatio(size, cameraAspectRatio)) {
                    minSize = size
                    // Because the list runs widest first, the first match is the widest qualifying
                    // size.
                    break
                }
            }
        }

        // With no match, the widest memory-fitting size is returned even if it exceeds limitSize.
        return chooseSize(minSize, sizeListSorted)
    }


    /**
     * 일반 프리뷰 사이즈 선택 로직.
     * 기기 레벨 및 메모리 상황을 고려해 적합한 프리뷰 해상도를 반환한다.
     */
    fun findPreviewSize(
        list: List<Size>,
        cameraAspectRatio: CameraAspectRatio,
        limitSize: Int,
        forceMaxSize: Boolean
    ): Size? {
        if (list.isEmpty()) return null
        val sizeListSorted = sortSizesByWidth(list)

        var takeSize: Size? = null
        // Collects every size within the limit, whatever its ratio, for use when forceMaxSize is
        // set.
        val maxSizeList: MutableList<Size> = ArrayList()

        for (i in sizeListSorted.indices) {
            val size = sizeListSorted[i]
            if (max(size.width.toDouble(), size.height.toDouble()) <= limitSize) {
                maxSizeList.add(size)
                if (matchesRatio(size, cameraAspectRatio)) {
                    if (hasEnoughMemory(size)) {
                        // Widths never grow along the sorted list, so this branch only sets
                        // takeSize on the first match.
                        if (takeSize == null || takeSize.width < size.width) {
                            takeSize = size
                        }
                        // A later match whose height reaches minPreviewWidth replaces it, so the
                        // narrowest such size wins. For example, from 1920x1080, 1280x720 and
                        // 640x360 with a minimum of 720, the result is 1280x720.
                        if (size.height >= deviceParams.deviceLevel.minPreviewWidth) {
                            takeSize = size
                        }
                    }
                }
            }
        }

        // This only changes the result when no size matched: the widest memory-fitting size within
        // the limit is used instead of one beyond it.
        if (forceMaxSize && maxSizeList.isNotEmpty()) {
            takeSize = chooseSize(takeSize, maxSizeList)
        }

        return chooseSize(takeSize, sizeListSorted)
    }


    fun findHighResSize(
        list: List<Size>,
        cameraAspectRatio: CameraAspectRatio,
    ): Size? {
        if (list.isEmpty()) return null
        val sizeListSorted = sortSizesByWidth(list)

        // 기기 레벨에서 최소 요구 고해상도가 있다면 우선 확인
        val maxHighResolution = deviceParams.deviceLevel.maxHighResolution
        // A threshold of zero skips this search.
        if (maxHighResolution != 0) {
            // Walks from narrowest to widest, so it returns the smallest matching size whose
            // longer side reaches the threshold.
            for (i in sizeListSorted.indices.reversed()) {
                val size = sizeListSorted[i]
                if (max(size.width.toDouble(), size.height.toDouble()) >= maxHighResolution) {
                    if (hasEnoughMemory(size) && matchesRatio(size, cameraAspectRatio)) {
                        return size
                    }
                }
            }
        }

        // 조건이 맞는 첫 번째 고해상도 사이즈를 반환
        for (i in sizeListSorted.indices) {
            val size = sizeListSorted[i]

            // Without a threshold hit, the widest size matching ratio and memory is returned.
            if (hasEnoughMemory(size) && matchesRatio(size, cameraAspectRatio)) {
                return size
            }
        }

        // fallback: 가장 넓은 사이즈
        return sizeListSorted[0]

    }

    fun filterSizesByRatio(
        sizeList: List<Size>,
        cameraAspectRatio: CameraAspectRatio
    ): ArrayList<Size> {

        // 지정한 종횡비에 맞는 size만 filter
        val filtersizeList = ArrayList<Size>()
        for (size in sizeList) {
            val ratio = size.width.toFloat() / size.height
            // Unlike matchesRatio, this compares width over height with the ratio's height over
            // width. Kept sizes are copied into new Size objects in input order, unsorted.
            if (abs((ratio - cameraAspectRatio.getCameraHeightRatio().toFloat() / cameraAspectRatio.getCameraWidthRatio()).toDouble()) < 2f / 100) {
                filtersizeList.add(Size(size.width, size.height))
            }
        }

        return filtersizeList
    }

    /**
     * Requires a non-empty list; a non-null prior is returned as is.
     */
    private fun chooseSize(prior: Size?, sorted: List<Size>): Size {
        if (prior != null) return prior
        for (size in sorted) {
            if (hasEnoughMemory(size)) return size
        }
        return sorted[0]
    }

    private fun sortSizesByWidth(sizeList: List<Size>): List<Size> {
        val sizeListSorted = ArrayList(sizeList)
        // The sort is stable, so sizes of equal width keep their input order.
        sizeListSorted.sortWith { o1: Size, o2: Size -> compareWidthDescending(o1, o2) }
        return sizeListSorted
    }

    companion object {
        private fun compareWidthDescending(first: Size, second: Size): Int {
            return second.width - first.width
        }
    }



    private fun hasEnoughMemory(size: Size): Boolean {
        // Only a Galaxy S4 is checked; every other model accepts any size.
        return if (ModelIdentifier.GalaxyS4.match()) {
            DeviceMemoryInfo.getMaxPixelCount() >= size.width * size.height
        } else true
    }

    private fun matchesRatio(size: Size, cameraAspectRatio: CameraAspectRatio): Boolean {
        return when (cameraAspectRatio) {
            // FULL shares the 9:16 target and ONE_TO_ONE the 3:4 target.
            CameraAspectRatio.FULL -> isNearRatio(size, 0.5625f)
            CameraAspectRatio.NINE_TO_SIXTEEN -> isNearRatio(size, 0.5625f)
            CameraAspectRatio.THREE_TO_FOUR -> isNearRatio(size, 0.75f)
            CameraAspectRatio.ONE_TO_ONE -> isNearRatio(size, 0.75f)
        }
    }

    private fun isNearRatio(size: Size, expectedRatio: Float): Boolean {
        // Height over width, so 1920x1080 gives 0.5625 and 1440x1080 gives 0.75.
        val ratio = size.height.toFloat() / size.width
        return abs((ratio - expectedRatio).toDouble()) < 0.02f
    }
}
