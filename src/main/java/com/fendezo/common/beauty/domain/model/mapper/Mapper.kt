package com.fendezo.common.beauty.domain.model.mapper

import com.fendezo.common.beauty.domain.model.UiModel

/**
 * Copies the display fields that every JSON entry and domain model share (UiModel) from the JSON
 * onto the model. The mappers call it first and then assign their own fields.
 */
object Mapper {

    fun map(json: UiModel, model: UiModel) {
        model.thumbnail = json.thumbnail
        model.bgColor = json.bgColor
        model.displayNameKey = json.displayNameKey
        model.displayName = json.displayName
    }
}
