/*
 * Three kinds of content category: style, content and sub-content.
 */
package com.fendezo.common.beauty.domain.model

enum class ContentCategoryType {
    STYLE, CONTENT, SUB_CONTENT
}
