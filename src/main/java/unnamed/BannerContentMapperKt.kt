/*
 * Converts a remote banner DTO into the floating-banner model by copying text, link type, colors,
 * schema and link unchanged.
 */
package unnamed

import com.fendezo.common.san.data.remote.BannerContentDto
import com.fendezo.common.san.feature.floatingbanner.model.BannerContentModel

internal fun BannerContentDto.toBannerContentModel(): BannerContentModel {
    return BannerContentModel(
        text = this.text,
        linkType = this.linkType,
        backgroundColor = this.backgroundColor,
        schema = this.schema,
        link = this.link,
        textColor = this.textColor
    )
}
