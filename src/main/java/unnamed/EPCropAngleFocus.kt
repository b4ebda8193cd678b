package unnamed

import com.linecorp.sodacam.android.ep.photo.tools.feature.crop.model.EPCropPage
import com.linecorp.sodacam.android.ep.photo.tools.feature.crop.model.EPSkewType

/**
 *  크롭 편집 화면의 페이지와 기울기 방향을 지정
 */
internal data class EPCropAngleFocus(
    val page: EPCropPage = EPCropPage.CROP,
    val skewType: EPSkewType = EPSkewType.HORIZONTAL,
)
