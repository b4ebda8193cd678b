/*
 * Mirrors the controller's body-count type as an app-side enum, with a lookup from the controller
 * value back to an entry.
 */
package com.linecorp.sodacam.android.ep.photo.portrait.feature.body.model

import com.fendezo.baobab.editor.image.controller.BodyBeautyController

enum class EPBodyCountType(protected val renderType: BodyBeautyController.BodyCountType) {
    NOT_EXIST(BodyBeautyController.BodyCountType.NOT_EXIST),
    ONE(BodyBeautyController.BodyCountType.ONE),
    MANY(BodyBeautyController.BodyCountType.MANY),
    UNSET(BodyBeautyController.BodyCountType.UNSET),
    ;

    companion object {
        fun from(renderType: BodyBeautyController.BodyCountType): EPBodyCountType = fromRenderType(renderType)

        /**
         * Scans all entries for the one wrapping the given render type; if none matches, the
         * result falls back to UNSET.
         */
        fun fromRenderType(renderType: BodyBeautyController.BodyCountType) = EPBodyCountType.values().find {
            it.renderType == renderType
        } ?: UNSET
    }
}
