/*
 * Describes one makeup entry as a UiModel: its id and keyName, its content and optional
 * sub-content lists, and default choices and values per mode, with a separate Android default
 * value.
 */
package com.fendezo.common.beauty.domain.model.json

import com.fendezo.common.beauty.domain.model.UiModel

class MakeupJson(
    var id: Long,
    var keyName: String,
    var maxLayerCount: Int?,
    var contents: MutableList<ContentJson>,
    var subContents: MutableList<SubContentJson>?,
    var defaultContent: Long?,
    var defaultContentOriginalMode: Long?,
    var defaultSubContent: Long?,
    var defaultSubContentOriginalMode: Long?,
    var defaultContentHdMode: Long?,
    var defaultValue: Float?,
    var defaultValueHdMode: Float?,
    var defaultValueAndroid: Float?,
    var shortName: String?
) : UiModel()
