/*
 * Converts parsed makeup JSON and overview models into the domain objects MakeupData, Makeup,
 * Content, SubContent, ContentLayer and BeautyMark. One path builds a full tree from
 * MakeupDataJson, passing the top-level defaultId down so each Makeup can flag itself as the
 * default. A second path builds lighter Makeup and Content objects from MakeupOverviewModel,
 * matching category asset ids to assets and building thumbnail paths from a CDN prefix. Two
 * further methods update an existing Content or SubContent in place from downloaded JSON. Most
 * mappers call Mapper.map first and then assign fields, so these later assignments win for any
 * field both set.
 */
package com.fendezo.common.beauty.domain.model.mapper

import com.fendezo.common.beauty.domain.model.BeautyMark
import com.fendezo.common.beauty.domain.model.BlendType
import com.fendezo.common.beauty.domain.model.Content
import com.fendezo.common.beauty.domain.model.ContentLayer
import com.fendezo.common.beauty.domain.model.ContentType
import com.fendezo.common.beauty.domain.model.EyelashesType
import com.fendezo.common.beauty.domain.model.FaceFitType
import com.fendezo.common.beauty.domain.model.LipMaskType
import com.fendezo.common.beauty.domain.model.Makeup
import com.fendezo.common.beauty.domain.model.MakeupData
import com.fendezo.common.beauty.domain.model.ResourceType
import com.fendezo.common.beauty.domain.model.SubContent
import com.fendezo.common.beauty.domain.model.json.BeautyMarkJson
import com.fendezo.common.beauty.domain.model.json.ContentJson
import com.fendezo.common.beauty.domain.model.json.ContentLayerJson
import com.fendezo.common.beauty.domain.model.json.DownloadedContentJson
import com.fendezo.common.beauty.domain.model.json.MakeupCategoryModel
import com.fendezo.common.beauty.domain.model.json.MakeupContentModel
import com.fendezo.common.beauty.domain.model.json.MakeupDataJson
import com.fendezo.common.beauty.domain.model.json.MakeupJson
import com.fendezo.common.beauty.domain.model.json.MakeupOverviewModel
import com.fendezo.common.beauty.domain.model.json.SubContentJson

object MakeupMapper {

    fun map(json: MakeupDataJson): MakeupData {
        return MakeupData().apply {
            this.defaultId = json.defaultId ?: 0L
            // Inside apply, defaultId is the value just assigned above, so it must be set before
            // items are mapped.
            this.items = json.items.map { map(it, defaultId) }
        }
    }

    fun map(json: MakeupJson, defaultId: Long): Makeup {
        val self = this
        return Makeup().apply {
            // Runs before the assignments below, so any field it shares with them is overwritten
            // here.
            Mapper.map(json, this)

            this.id = json.id
            this.keyName = json.keyName
            // Removes every underscore from keyName. For example, "lip_color" becomes "lipcolor".
            this.nClickKeyName = this.keyName.replace("_", "")
            this.maxLayerCount = json.maxLayerCount ?: 1
            this.contents = json.contents.map { self.map(it) }.toMutableList()
            this.subContents = json.subContents?.map { self.map(it) }?.toMutableList() ?: emptyList()
            this.defaultContent = json.defaultContent ?: 0L
            // Falls back first to defaultContent and then to 0. With defaultContent 5 and no
            // original-mode value, the result is 5.
            this.defaultContentOriginalMode = json.defaultContentOriginalMode ?: json.defaultContent ?: 0L
            this.defaultSubContent = json.defaultSubContent ?: 0L
            this.defaultSubContentOriginalMode = json.defaultSubContentOriginalMode ?: json.defaultSubContent ?: 0L
            this.defaultContentHdMode = json.defaultContentHdMode ?: 0L
            // An Android-specific value takes precedence over the generic one. If neither is
            // present, 0f is used.
            this.defaultValue = json.defaultValueAndroid ?: json.defaultValue ?: 0f
            // This raises the maxLayerCount set above to the largest layer count among
            // contents when that is larger, and keeps it when contents is empty.
            this.maxLayerCount = maxOf(this.maxLayerCount, this.contents.maxOfOrNull { it.layers.size } ?: 0)
            // Falls back to defaultValue, which is why this line must come after defaultValue is
            // resolved.
            this.defaultValueHdMode = json.defaultValueHdMode ?: this.defaultValue
            this.shortName = json.shortName ?: ""
            // Only the makeup whose id equals the data-level defaultId is marked. When that id is
            // 0 and no makeup has id 0, none is marked.
            this.isDefaultMakeup = this.id == defaultId
        }
    }

    fun map(json: ContentJson): Content {
        val self = this
        return Content().apply {
            Mapper.map(json, this)

            this.id = json.id
            this.keyName = json.keyName
            this.distortionName = json.distortionName ?: ""
            this.lipMaskType = json.lipMaskType ?: LipMaskType.NONE
            this.contentType = json.contentType ?: ContentType.ALL
            this.beautyMark = json.beautyMark?.let { self.map(it) } ?: BeautyMark.NONE
            this.eyelashesType = json.eyelashesType ?: EyelashesType.DEFAULT
            // Missing layers become one default ContentLayer. Each content therefore has at least
            // one layer, which keeps maxLayerCount at least 1 when contents exist.
            this.layers = json.layers?.map { self.map(it) }?.toMutableList() ?: listOf(ContentLayer())
            this.isVipOnly = json.isVipOnly ?: false
            this.resourceType = json.resourceType ?: ResourceType.NORMAL
        }
    }

    fun map(json: ContentLayerJson): ContentLayer {
        return ContentLayer().apply {
            this.resourcePath = json.resourcePath ?: ""
            this.intensityRatio = json.intensityRatio ?: 1.0f
            this.blendType = json.blendType ?: BlendType.NORMAL
            this.color = json.color ?: ""
        }
    }

    fun map(json: SubContentJson): SubContent {
        return SubContent().apply {
            Mapper.map(json, this)

            this.id = json.id
            this.keyName = json.keyName
            this.blendType = json.blendType ?: BlendType.NORMAL
            this.intensityRatio = json.intensityRatio ?: 1.0f
            this.resourcePath = json.resourcePath ?: ""
            this.additionalPath = json.additionalPath ?: ""
            this.contentType = json.contentType ?: ContentType.ALL
            this.color = json.color ?: ""
            this.isVipOnly = json.isVipOnly ?: false
            // Unlike Content.layers, lipLayer stays null when the JSON has no layers. No default
            // layer is added.
            this.lipLayer = json.layers?.map { this@MakeupMapper.map(it) }?.toMutableList()
        }
    }

    fun map(json: BeautyMarkJson): BeautyMark {
        return BeautyMark().apply {
            this.faceFitType = json.faceFitType ?: FaceFitType.FACE_FITTING
            this.scale = json.scale ?: 1.0f
            this.rotateZ = json.rotateZ ?: 0f
        }
    }

    fun map(makeupOverviewModel: MakeupOverviewModel): MakeupData {
        return MakeupData().let {
            it.items = makeupOverviewModel.categories
                .map { category ->
                    category to category.assetIds.map { id -> makeupOverviewModel.assets.first { it.id == id }}
                }
                .map {
                    map(
                        arg = it,
                        cdnPrefix = makeupOverviewModel.cdnPrefix
                    )
                }
            it
        }
    }

    /**
     * Builds the category's Makeup and then replaces its contents with the mapped asset list.
     */
    private fun map(
        arg: Pair<MakeupCategoryModel, List<MakeupContentModel>>,
        cdnPrefix: String = ""
    ): Makeup {
        return map(
            makeupCategoryModel = arg.first
        ).apply {
            contents = map(
                makeupContentModels = arg.second,
                cdnPrefix = cdnPrefix
            )
        }
    }

    /**
     * Sets only id, displayName and keyName. Every other field keeps the value Makeup() starts
     * with.
     */
    fun map(makeupCategoryModel: MakeupCategoryModel): Makeup {
        return Makeup().apply {
            id = makeupCategoryModel.id
            displayName = makeupCategoryModel.title
            keyName = makeupCategoryModel.makeupType
        }
    }

    fun map(makeupContentModels: List<MakeupContentModel>, cdnPrefix: String = ""): List<Content> {
        return makeupContentModels.map {
            Content().apply {
                id = it.id
                // Here id is the Content's id just assigned. The prefix is joined with no
                // separator added, so prefix "p/", id 7 and thumbnail "t.png" give
                // "p/sticker/asset/7/t.png".
                thumbnail = cdnPrefix + "sticker/asset/" + id + "/" + it.thumbnail
                displayName = it.name
            }
        }
    }

    fun map(makeup: Makeup, json: DownloadedContentJson, content: Content) {
        val self = this
        // Read before Mapper.map runs so the earlier value can be restored below.
        val bgColor = content.bgColor

        Mapper.map(
            json = json,
            model = content
        )

        // Keep the previous background color when the downloaded one is missing
        if (content.bgColor.isNullOrEmpty()) {
            content.bgColor = bgColor
        }
        // The key name comes from makeupType here, not from a keyName field.
        content.keyName = json.makeupType
        content.distortionName = json.distortionName ?: ""
        content.lipMaskType = json.lipMaskType ?: LipMaskType.NONE
        content.contentType = json.contentType ?: ContentType.ALL
        content.beautyMark = json.beautyMark?.let { self.map(it) } ?: BeautyMark.NONE
        content.eyelashesType = json.eyelashesType ?: EyelashesType.DEFAULT
        content.layers = json.layers?.map { self.map(it) }?.toMutableList() ?: listOf(ContentLayer())
        content.isVipOnly = json.isVipOnly ?: false
        content.resourcePath = json.resourcePath ?: ""
        // Replaces the makeup's count with this content's layer count instead of taking the larger
        // value as the JSON mapper does. The result can therefore go down.
        makeup.maxLayerCount = content.layers.size
    }

    /**
     * Updates subContent in place using the same defaults as the SubContent mapper, but does not
     * reassign id.
     */
    fun map(json: SubContentJson, subContent: SubContent) {
        val self = this
        Mapper.map(json, subContent)

        subContent.keyName = json.keyName
        subContent.blendType = json.blendType ?: BlendType.NORMAL
        subContent.intensityRatio = json.intensityRatio ?: 1.0f
        subContent.resourcePath = json.resourcePath ?: ""
        subContent.additionalPath = json.additionalPath ?: ""
        subContent.contentType = json.contentType ?: ContentType.ALL
        subContent.color = json.color ?: ""
        subContent.isVipOnly = json.isVipOnly ?: false
        // Stays null when layers are absent, matching the SubContent mapper above.
        subContent.lipLayer = json.layers?.map { self.map(it) }?.toMutableList()
    }
}
