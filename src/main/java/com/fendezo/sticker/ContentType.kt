/*
 * Classifies content as HAIR when the content models include SENSE_HAIR, and as STYLE otherwise,
 * including for an empty list.
 */
package com.fendezo.sticker

import com.linecorp.kale.android.camera.shooting.sticker.ContentModel

enum class ContentType {
    STYLE,
    HAIR;

    companion object {
        @JvmStatic
        fun fromContentModels(contentModel: List<ContentModel>): ContentType =
            if (contentModel.contains(ContentModel.SENSE_HAIR)) HAIR else STYLE
    }
}
