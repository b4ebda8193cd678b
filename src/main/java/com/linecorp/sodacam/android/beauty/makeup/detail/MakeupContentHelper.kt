/*
 * Turns makeup scheme data and user selections into applied makeups and UI item lists, and
 * downloads the assets those items need. Scheme key names are resolved against a Makeup by the
 * two-argument createAppliedMakeupFromScheme, and createContentUiModelsFromScheme splits the
 * result into selected UI items. downloadItems passes each item that needToDownload flags to
 * MakeupViewModel.downloadManually. pickItemsOnSelectItem adds at most one companion item to a
 * selection, reading the current choices from MakeupViewModel. The object keeps no state of its
 * own.
 */
package com.linecorp.sodacam.android.beauty.makeup.detail

import com.linecorp.sodacam.android.beauty.makeup.AppliedMakeup
import com.linecorp.sodacam.android.beauty.makeup.MakeupViewModel
import com.linecorp.sodacam.android.beauty.makeup.findContentByKeyName
import com.linecorp.sodacam.android.beauty.makeup.findContentStyleByKeyName
import com.linecorp.sodacam.android.beauty.makeup.findSubContentByKeyName
import com.linecorp.sodacam.android.scp.CommonScpAssetHelper
import com.linecorp.sodacam.android.scp.ScpAssetProvider
import com.fendezo.common.beauty.domain.LipMakeupType
import com.fendezo.common.beauty.domain.model.Content
import com.fendezo.common.beauty.domain.model.LipContent
import com.fendezo.common.beauty.domain.model.Makeup
import com.fendezo.common.beauty.domain.model.SubContent
import com.fendezo.common.scp.model.ScpAssetModel
import unnamed.AppContainer
import unnamed.MakeupSchemeData
import io.reactivex.Observable as l08
import io.reactivex.Single as m8a

object MakeupContentHelper {
    /** A scheme already resolved on its makeup (camera deep link): its style, content and sub content; NONE for an empty makeup or nothing named. */
    fun createAppliedMakeupFromScheme(scheme: unnamed.MakeupScheme): AppliedMakeup {
        val style = scheme.style ?: Content.NONE
        val content = scheme.content ?: Content.NONE
        // Either condition gives NONE, so a scheme that names only a sub content still yields an
        // AppliedMakeup.
        if (scheme.isEmptyMakeup || (style.isNone() && content.isNone() && scheme.subContent == null)) return AppliedMakeup.NONE
        return AppliedMakeup(style = style, content = content, subContent = scheme.subContent, power = null)
    }

    /** The scheme's style, content and sub content on its makeup, as selected UI items in that order (none left out). */
    fun createContentUiModelsFromScheme(data: MakeupSchemeData): List<ContentUiModel> {
        // Uses the two-argument overload below, so the key names in data are resolved against
        // data.makeup.
        val applied = createAppliedMakeupFromScheme(data.makeup, data)
        if (applied == AppliedMakeup.NONE) return emptyList()
        return buildList {
            if (!applied.style.isNone()) add(ContentUiModel.ContentStyleItem(applied.style, isSelected = true, isModified = false))
            if (!applied.content.isNone()) add(ContentUiModel.ContentItem(applied.content, isSelected = true))
            applied.subContent?.takeUnless { it.isNone }?.let { add(ContentUiModel.SubContentItem(it, isSelected = true)) }
        }
    }

    /**
     * Lip makeups and other makeups follow separate rules. For a non-lip makeup, a content key
     * that finds nothing gives NONE even when the sub-content key matches. A lip makeup gives NONE
     * only when all three lookups miss.
     */
    fun createAppliedMakeupFromScheme(makeup: Makeup, data: MakeupSchemeData): AppliedMakeup {
        return if (LipMakeupType.hasKeyName(makeup.keyName)) {
            // applyAll is true only when a content key name is present, and it only changes the
            // sub-content fallback below.
            val applyAll = data.contentKeyName.isNotEmpty()
            val isNoneSubContent = data.subContentKeyName.isNullOrEmpty()

            val contentStyle = makeup.findContentStyleByKeyName(data.contentStyleKeyName)
            // When a sub-content key is given and the content key finds nothing, the first non-none
            // content is used, so the pair is never half empty.
            val content = if (!isNoneSubContent) {
                makeup.findContentByKeyName(data.contentKeyName).takeUnless { it.isNone() }
                    ?: makeup.contents.find { !it.isNone() } ?: Content.NONE
            } else {
                makeup.findContentByKeyName(data.contentKeyName)
            }
            val subContent = when {
                // With a non-empty content key, a sub-content key that finds nothing falls back to
                // the first sub-content, or NONE if the list is empty.
                applyAll -> makeup.findSubContentByKeyName(data.subContentKeyName ?: "").takeUnless { it.isNone }
                    ?: makeup.subContents.firstOrNull() ?: SubContent.NONE
                else -> makeup.findSubContentByKeyName(data.subContentKeyName ?: "")
            }

            // Any single match keeps the result, with the lookups that missed left as NONE
            // placeholders.
            if (content.isNone() && subContent.isNone && contentStyle.isNone()) {
                AppliedMakeup.NONE
            } else {
                AppliedMakeup(
                    style = contentStyle,
                    content = content,
                    subContent = subContent,
                    power = data.power,
                )
            }
        } else {
            val content = makeup.findContentByKeyName(data.contentKeyName)
            // Outside lips the content lookup decides the result: style is always NONE, and a
            // missing sub content falls back to the first entry in the list.
            if (!content.isNone()) {
                val subContent = makeup.findSubContentByKeyName(data.subContentKeyName ?: "")
                    .let { if (it.isNone) makeup.subContents.firstOrNull() ?: SubContent.NONE else it }

                AppliedMakeup(
                    style = Content.NONE,
                    content = content,
                    subContent = subContent,
                    power = data.power,
                )
            } else {
                AppliedMakeup.NONE
            }
        }
    }

    fun createLipContent(
        content: Content,
        contentStyle: Content,
        subContent: SubContent
    ): LipContent {
        // Each path is the asset's content id when the value implements ScpAssetProvider, and an
        // empty string otherwise.
        return LipContent(
            stylePath = (contentStyle as? ScpAssetProvider)?.getContentId().orEmpty(),
            colorPath = (content as? ScpAssetProvider)?.getContentId().orEmpty(),
            texturePath = (subContent as? ScpAssetProvider)?.getContentId().orEmpty(),
        )
    }

    fun downloadItems(
        makeupViewModel: MakeupViewModel,
        items: List<ContentUiModel>,
    ): m8a<Unit> {
        // Each item that needs a download gets a Single that completes from the listener callback.
        // flatMapSingle runs these concurrently, so the first onFail errors the whole result.
        // toList followed by map signals Unit once every download completes. If no item needs a
        // download, the result succeeds at once.
        return l08.fromIterable(items)
            .filter { needToDownload(it) }
            .flatMapSingle { model ->
                m8a.create<Unit> { emitter ->
                    makeupViewModel.downloadManually(model.scpContentInterface!!, object : MakeupViewModel.DownloadListener {
                            override fun onComplete(asset: ScpAssetModel) {
                                emitter.onSuccess(Unit)
                            }

                            override fun onFail(asset: ScpAssetModel, t: Throwable) {
                                emitter.onError(t)
                            }
                        })
                }
            }
            .toList()
            .map {  }
    }

    fun needToDownload(item: ContentUiModel): Boolean {
        val assetModel = item.scpContentInterface
        // Items that are not downloadable, or that have no scp content, never download.
        return if (item.isDownloadable && assetModel != null) {
            val asset = item.asset
            val isAssetReady = AppContainer.getInstance().getStatus(asset).state().ready()
            val isJsonDownloaded = CommonScpAssetHelper.getAssetJsonFile(asset).exists()

            // A download is needed when the asset status is not ready or its JSON file is missing
            // on disk. Both conditions must hold for the item to be skipped.
            !isAssetReady || !isJsonDownloaded
        } else {
            false
        }
    }

    fun pickItemsOnSelectItem(
        makeupViewModel: MakeupViewModel,
        makeup: Makeup,
        selectedItem: ContentUiModel,
    ): List<ContentUiModel> {
        // The selected item always comes first. When no non-none candidate exists,
        // return@buildList ends the builder, so the list holds only the selection.
        return buildList {
            add(selectedItem)

            val content = makeupViewModel.selectedItem ?: Content.NONE
            val contentStyle = makeupViewModel.getSelectedContentStyle(makeup) ?: Content.NONE
            val subContent = makeupViewModel.getLastSubContent(makeup)

            when (selectedItem) {
                is ContentUiModel.ContentStyleItem -> {
                    // Clearing the style leaves content and sub content paired. If only content
                    // remains, the first non-none sub content is added. If only sub content
                    // remains, the first non-none content is added. When both or neither remain,
                    // nothing is added.
                    if (selectedItem.isNone) {
                        if (!content.isNone() && subContent.isNone) {
                            val picked = makeup.subContents.find { !it.isNone } ?: return@buildList
                            add(ContentUiModel.SubContentItem(picked))
                        } else if (content.isNone() && !subContent.isNone) {
                            val picked = makeup.contents.find { !it.isNone() } ?: return@buildList
                            add(ContentUiModel.ContentItem(picked))
                        }
                    }
                }

                is ContentUiModel.ContentItem -> {
                    // Choosing a real content when no style and no sub content are applied pulls
                    // in the first non-none sub content.
                    if (!selectedItem.isNone && contentStyle.isNone() && subContent.isNone) {
                        val picked = makeup.subContents.find { !it.isNone } ?: return@buildList
                        add(ContentUiModel.SubContentItem(picked))
                    }
                }

                is ContentUiModel.SubContentItem -> {
                    // This mirrors the content case: a real sub content chosen with no style and
                    // no content pulls in the first non-none content.
                    if (!selectedItem.isNone && contentStyle.isNone() && content.isNone()) {
                        val picked = makeup.contents.find { !it.isNone() } ?: return@buildList
                        add(ContentUiModel.ContentItem(picked))
                    }
                }
            }
        }
    }
}
