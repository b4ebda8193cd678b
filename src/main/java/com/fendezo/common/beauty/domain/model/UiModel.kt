/*
 * Base for displayable models, giving nullable thumbnail, background color and display name
 * fields.
 */
package com.fendezo.common.beauty.domain.model

abstract class UiModel {
    open var thumbnail: String? = null
    open var bgColor: String? = null
    open var displayNameKey: String? = null
    open var displayName: String? = null
}
