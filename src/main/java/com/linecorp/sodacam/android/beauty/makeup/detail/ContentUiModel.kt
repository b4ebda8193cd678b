/*
 * Wraps makeup Content and SubContent objects as list items that report the same set of
 * properties, so a detail screen can treat the three variants alike. Whether an item is builtin
 * decides most of the rest: builtin items get their label from a string resource and never check
 * download state, while other items get their name from BeautyResources and read their download
 * state from AppContainer. Download state is worked out once, when the item is built, and kept in
 * the mutable isDownloading field.
 */
package com.linecorp.sodacam.android.beauty.makeup.detail

import com.linecorp.sodacam.android.scp.AssetContent
import com.linecorp.sodacam.android.scp.AssetSubContent
import com.linecorp.sodacam.android.scp.ScpAssetProvider
import com.fendezo.common.beauty.domain.BeautyResources
import com.fendezo.common.beauty.domain.model.Content
import com.fendezo.common.beauty.domain.model.ContentCategoryType
import com.fendezo.common.beauty.domain.model.Makeup
import com.fendezo.common.beauty.domain.model.SubContent
import com.fendezo.common.scp.model.ScpAssetModel

import unnamed.AppContainer
import unnamed.MakeupChecker as BuiltinChecker
import unnamed.ResourceUtils

/**
 * Because the class is sealed, a when over ContentUiModel only has to cover ContentItem,
 * ContentStyleItem and SubContentItem. categoryType returns CONTENT, STYLE or SUB_CONTENT so the
 * variant can also be told apart without a type check.
 */
sealed class ContentUiModel {
    abstract val id : Long
    abstract val keyName: String // 리소스 키값
    abstract val isNone: Boolean
    abstract val isSelected: Boolean
    abstract val isVipOnly: Boolean
    abstract var isDownloading: Boolean
    /**
     * Non-asset content falls back to ScpAssetModel.default, so this value is never null even when
     * there is nothing to download.
     */
    abstract val asset: ScpAssetModel
    abstract val isDownloadable :Boolean
    abstract val isBuiltin : Boolean
    abstract val isModified: Boolean
    abstract val categoryType : ContentCategoryType
    abstract val thumbnail: String?
    abstract val scpContentInterface: ScpAssetProvider?

    abstract fun getText(makeup: Makeup, beautyHelper: BeautyResources): String
    abstract fun getImageId(makeup: Makeup, beautyHelper: BeautyResources): Int

    /**
     * && short-circuits, so a builtin item is set to false without any call to AppContainer. Only
     * non-builtin items have their asset's status looked up.
     */
    fun checkIsDownloading() {
        isDownloading = !isBuiltin && AppContainer.getInstance().getStatus(asset).state().downloading()
    }

    /**
     * Being a data class, equals and hashCode use content, isSelected and isDownloading. Two items
     * that wrap the same content but differ in selection are therefore not equal.
     */
    data class ContentItem(val content: Content,
                           override val isSelected: Boolean = false,
                           override var isDownloading: Boolean = false) : ContentUiModel() {

        /**
         * This must run in the subclass and not in the base init, because isBuiltin and asset read
         * content, which is only assigned once the subclass constructor starts. The value it
         * computes overwrites any isDownloading passed in, and copy() runs this again.
         */
        init {
            checkIsDownloading() // MEMO :생성자에서 처리하기위함.
        }

        override val id : Long
            get() = content.id
        override val keyName: String
            get() = content.keyName

        override val thumbnail: String?
            get() = content.thumbnail

        /**
         * For a builtin item the string id is resolved through ResourceUtils, and !! throws if
         * that lookup gives null. For any other item the name comes straight from BeautyResources.
         */
        override fun getText(makeup: Makeup, beautyHelper: BeautyResources): String {
            return if (isBuiltin) {
                ResourceUtils.getString(beautyHelper.getMakeupContentStringId(makeup, content))!!
            } else {
                beautyHelper.getMakeupContentName(makeup, content)
            }
        }

        override fun getImageId(makeup: Makeup, beautyHelper: BeautyResources): Int {
            return beautyHelper.getMakeupContentDrawableId(makeup, content)
        }

        override val isNone: Boolean
            get() = content.isNone()
        override val isVipOnly: Boolean
            get() = content.isVipOnly


        /**
         * Plain content items always report unmodified. Only the style variant takes this flag
         * from its caller.
         */
        override val isModified: Boolean
            get() = false


        override val isBuiltin: Boolean
            get() = BuiltinChecker.isBuiltin(content)

        override val categoryType: ContentCategoryType
            get() = ContentCategoryType.CONTENT

        override val scpContentInterface : ScpAssetProvider?
            get() = content as? ScpAssetProvider

        override val asset: ScpAssetModel
            get() = (content as? AssetContent)?.assetModel ?: ScpAssetModel.default

        /**
         * Requires both a non-builtin item and content that implements ScpAssetProvider. It does
         * not depend on whether asset fell back to the default.
         */
        override val isDownloadable: Boolean
            get() = !isBuiltin && content is ScpAssetProvider
    }

    /**
     * isModified has no default and comes after the defaulted isDownloading. Callers must
     * therefore pass it by name, or pass every argument in order.
     */
    data class ContentStyleItem(
        val content: Content,
        override val isSelected: Boolean,
        override var isDownloading: Boolean = false,
        override val isModified: Boolean) : ContentUiModel() {

        init {
            checkIsDownloading() // MEMO :생성자에서 처리하기위함.
        }

        override val id : Long
            get() = content.id

        override val keyName: String
            get() = content.keyName

        override val thumbnail: String?
            get() = content.thumbnail

        override fun getText(makeup: Makeup, beautyHelper: BeautyResources): String {
            return if (isBuiltin) {
                ResourceUtils.getString(beautyHelper.getMakeupContentStringId(makeup, content))!!
            } else {
                beautyHelper.getMakeupContentName(makeup, content)
            }
        }

        override fun getImageId(makeup: Makeup, beautyHelper: BeautyResources): Int {
            return beautyHelper.getMakeupContentDrawableId(makeup, content)
        }

        override val isNone: Boolean
            get() = content.isNone()
        override val isVipOnly: Boolean
            get() = content.isVipOnly


        override val isBuiltin: Boolean
            get() = BuiltinChecker.isBuiltin(content)

        override val categoryType: ContentCategoryType
            get() = ContentCategoryType.STYLE

        override val scpContentInterface : ScpAssetProvider?
            get() = content as? ScpAssetProvider

        override val asset: ScpAssetModel
            get() = (content as? AssetContent)?.assetModel ?: ScpAssetModel.default


        override val isDownloadable: Boolean
            get() = !isBuiltin && content is ScpAssetProvider
    }


    /**
     * isSelected is a var here, so it can be changed in place. It is part of equals and hashCode,
     * so changing it while the item is a key in a hash-based collection breaks lookups.
     */
    data class SubContentItem(val subContent: SubContent,
                              override var isSelected: Boolean = false,
                              override var isDownloading: Boolean = false) : ContentUiModel() {
        init {
            checkIsDownloading() // MEMO :생성자에서 처리하기위함.
        }

        override val id : Long
            get() = subContent.id

        override val keyName: String
            get() = subContent.keyName

        override val thumbnail: String?
            get() = subContent.thumbnail

        override fun getText(makeup: Makeup, beautyHelper: BeautyResources): String {
            return if (isBuiltin) {
                ResourceUtils.getString(beautyHelper.getMakeupSubContentStringId(makeup, subContent))!!
            } else {
                beautyHelper.getMakeupSubContentName(makeup, subContent)
            }
        }

        override fun getImageId(makeup: Makeup, beautyHelper: BeautyResources): Int {
            return beautyHelper.getMakeupSubContentDrawableId(makeup, subContent)
        }

        /**
         * None is found by equality with the shared SubContent.NONE value, not by a method on the
         * object.
         */
        override val isNone: Boolean
            get() = subContent == SubContent.NONE
        override val isVipOnly: Boolean
            get() = subContent.isVipOnly

        override val isModified: Boolean
            get() = false

        /**
         * Uses the checker's sub-content overload, which is separate from the Content check used
         * by the other two variants.
         */
        override val isBuiltin: Boolean
            get() = BuiltinChecker.isBuiltinSubContent(subContent)

        override val categoryType: ContentCategoryType
            get() = ContentCategoryType.SUB_CONTENT

        override val scpContentInterface : ScpAssetProvider?
            get() = subContent as? ScpAssetProvider

        /**
         * Reads the model from AssetSubContent, not AssetContent, and falls back to the default
         * model in the same way.
         */
        override val asset: ScpAssetModel
            get() = (subContent as? AssetSubContent)?.assetModel ?: ScpAssetModel.default


        override val isDownloadable: Boolean
            get() = !isBuiltin && subContent is ScpAssetProvider
    }
}
