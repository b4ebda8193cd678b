/*
 * Extension helpers over makeup data: picking default style and content ids per quality mode, and
 * finding contents, sub-contents, styles or categories by id or by key name ignoring case. Lookups
 * fall back to the matching NONE placeholder rather than null, and the default-id helpers fall
 * back to 0.
 */
@file:JvmName("MakeupViewModelKt")

package com.linecorp.sodacam.android.beauty.makeup

import com.linecorp.sodacam.android.camera.view.bottomlayout.qualitymode.QualityMode
import com.fendezo.common.beauty.domain.model.Content
import com.fendezo.common.beauty.domain.model.ContentCategory
import com.fendezo.common.beauty.domain.model.ContentCategoryType
import com.fendezo.common.beauty.domain.model.Makeup
import com.fendezo.common.beauty.domain.model.SubContent

/**
 * Takes the first non-zero default among STYLE categories in list order: defaults [0, 42, 7] give
 * 42, and no STYLE category or all zeros give 0. The CONTENT version below uses the same rule.
 */
fun Makeup.getDefaultContentStyleId(qualityMode: QualityMode) =
    contentCategories
        .filter { it.categoryType == ContentCategoryType.STYLE }
        .map { it.getDefaultContentId(qualityMode) }
        .find { it != 0L }
        ?: 0L

fun Makeup.getDefaultContentId(qualityMode: QualityMode) =
    contentCategories
        .filter { it.categoryType == ContentCategoryType.CONTENT }
        .map { it.getDefaultContentId(qualityMode) }
        .find { it != 0L }
        ?: 0L

fun ContentCategory.getDefaultContentId(qualityMode: QualityMode) =
    when (qualityMode) {
        // I_PHONE never consults the category and yields Content.NONE's id. Other modes become the
        // two flags, and both flags are false for any mode other than ORIGINAL or HIGH_QUALITY.
        QualityMode.I_PHONE -> Content.NONE.id
        else -> getDefaultContent(
            isOriginalModel = qualityMode == QualityMode.ORIGINAL,
            isHighQualityModel = qualityMode == QualityMode.HIGH_QUALITY
        )
    }

fun Makeup.findContentById(id: Long) =
    contents.find { it.id == id } ?: Content.NONE

/**
 * Key names "Matte" and "MATTE" match, and the first hit in list order wins.
 */
fun Makeup.findContentByKeyName(keyName: String) =
    contents.find { it.keyName.equals(keyName, ignoreCase = true) } ?: Content.NONE

fun Makeup.findSubContentById(id: Long) =
    subContents.find { it.id == id } ?: SubContent.NONE

fun Makeup.findSubContentByKeyName(keyName: String) =
    subContents.find { it.keyName.equals(keyName, ignoreCase = true) } ?: SubContent.NONE

fun Makeup.findContentCategoryByType(contentCategoryType: ContentCategoryType) =
    contentCategories.find { it.categoryType == contentCategoryType } ?: ContentCategory.NONE

fun Makeup.findContentStyleById(id: Long) =
    styles.find { it.id == id } ?: Content.NONE

fun Makeup.findContentStyleByKeyName(keyName: String) =
    styles.find { it.keyName.equals(keyName, ignoreCase = true) } ?: Content.NONE

/** The applied makeup entry the nclick logs take (AppliedMakeup), under the name this file uses. */
typealias AppliedMakeup2 = AppliedMakeup
