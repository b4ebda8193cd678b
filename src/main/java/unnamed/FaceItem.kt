package unnamed

import com.linecorp.sodacam.android.edit.view.video.face.FaceClusteringViewModel

/**
 * A face row of the video-retouch face list (FaceAdapter): one unique face that clustering found, with its
 * thumbnail (data.url), and whether it is the selected face. Rows are matched by the unique face id.
 */
data class FaceItem(
    val data: FaceClusteringViewModel.ClusteringFaceData,
    val isSelected: Boolean = false,
) : RetouchItem() {
    val uniqueId: Int
        get() = data.uniqueFaceId

    override fun getId(): Int = data.uniqueFaceId
}
